/*
 * Robolectric tests for the style-and-grammar settings screen and a few nearby settings pieces.
 * The screen tests cover the switch bar and its stored flag, the on-device mode preference when
 * the system prevents online processing, and the notice links. The others cover the live-translate
 * forwarding activity, the statistics kept by StatusLogForKpiManagerUtils and ThemeStatus
 * parcelling. Each screen test goes through open(), which builds the activity, idles it and
 * returns its one preference fragment. Steps talk to each other only through default shared
 * preferences and System settings written before open(). The @Before hook replaces the
 * LanguageRepository in Koin.
 */
package com.samsung.android.honeyboard.settings

import android.content.ComponentName
import android.content.Intent
import android.os.Parcel
import android.provider.Settings
import android.text.Spanned
import android.text.style.ClickableSpan
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SeslSwitchBar
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.PreferenceManager
import androidx.preference.SwitchPreferenceCompat
import androidx.recyclerview.widget.RecyclerView
import com.samsung.android.honeyboard.R
import com.samsung.android.honeyboard.base.sa.StatusLogForKpiManagerUtils
import com.samsung.android.honeyboard.settings.aiwriter.styleandgrammar.WritingAssistStyleAndGrammarSettings
import com.samsung.android.honeyboard.settings.livetranslate.LiveTranslateSettingActivity
import com.samsung.android.honeyboard.settings.styleandlayout.theme.ThemeStatus
import languagemanager.LanguageManagerImpl
import navigation.LiveTranslateIntentProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.loadKoinModules
import org.koin.dsl.module
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import repository.LanguageRepository

@RunWith(RobolectricTestRunner::class)
class StyleAndGrammarSettingsTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * A getter rather than a stored value, so every read calls getDefaultSharedPreferences for the
     * application again.
     */
    private val prefs get() = PreferenceManager.getDefaultSharedPreferences(app)

    @Before
    fun languages() {
        // Downloaded languages are whatever LanguageManagerImpl reports as selected, and the
        // available list is empty; the first test expects the device-mode summary to end with that
        // selected language.
        loadKoinModules(module {
            single<LanguageRepository> {
                object : LanguageRepository {
                    /**
                     * get() runs inside the Koin definition, so LanguageManagerImpl is resolved on
                     * each call, not when the repository is built.
                     */
                    override fun downloadedLanguages() = get<LanguageManagerImpl>().getSelectedLanguages()
                    override fun availableLanguages() = emptyList<com.samsung.android.honeyboard.base.language.Language>()
                }
            }
        })
    }

    private fun open(): PreferenceFragmentCompat {
        // setup() takes the activity through create, start and resume, and idling the main looper
        // runs posted work so the fragment is attached; single() fails the test if there is not
        // exactly one fragment.
        val activity = Robolectric.buildActivity(WritingAssistStyleAndGrammarSettings::class.java).setup().get()
        ShadowLooper.idleMainLooper()
        return activity.supportFragmentManager.fragments.single() as PreferenceFragmentCompat
    }

    /**
     * The !! fails the test at once if the screen has no preference with this key.
     */
    private fun PreferenceFragmentCompat.deviceMode() = findPreference<SwitchPreferenceCompat>("SETTINGS_WRITING_ASSIST_ON_DEVICE_MODE")!!

    @Test
    fun switchBarTurnsTheFeatureOnStoredAndShownAgainWithDeviceModeEnabled() {
        val fragment = open()
        val bar = fragment.requireView().findViewById<SeslSwitchBar>(R.id.switch_bar)!!
        // Starting state: switch off, device mode shown but disabled until the feature is on.
        assertFalse(bar.isChecked)
        assertFalse(fragment.deviceMode().isEnabled)
        assertTrue(fragment.deviceMode().isVisible)
        assertTrue(fragment.deviceMode().summary.toString().endsWith("Languages: English (US)"))

        // One click must both store true under the feature key and enable the device-mode
        // preference.
        bar.performClick()
        assertTrue(prefs.getBoolean("SETTINGS_WRITING_ASSIST_STYLE_AND_GRAMMAR", false))
        assertTrue(fragment.deviceMode().isEnabled)

        // A second, fresh activity proves the checked state is read back from preferences, not
        // kept in the first fragment.
        val again = open()
        assertTrue(again.requireView().findViewById<SeslSwitchBar>(R.id.switch_bar)!!.isChecked)
        assertTrue(again.deviceMode().isEnabled)
    }

    @Test
    fun withOnlineProcessingPreventedDeviceModeIsForcedOnAndTurningItOffAsksConsent() {
        // Written before open() so the screen sees the setting as it builds.
        Settings.System.putInt(app.contentResolver, "prevent_online_processing", 1)
        val fragment = open()
        fragment.requireView().findViewById<SeslSwitchBar>(R.id.switch_bar)!!.performClick()
        assertTrue(prefs.getBoolean("SETTINGS_WRITING_ASSIST_STYLE_AND_GRAMMAR", false))

        // agreeing to online processing turns device mode off with the cloud mode
        val deviceMode = fragment.deviceMode()
        // With online processing prevented, turning the feature on leaves device mode checked.
        assertTrue(deviceMode.isChecked)
        // The listener is called directly with false, so the switch changes only through the
        // consent dialog it raises.
        deviceMode.onPreferenceChangeListener!!.onPreferenceChange(deviceMode, false)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // Idling runs whatever the positive button posts before the stored mode and the switch are
        // checked.
        ShadowLooper.idleMainLooper()
        assertEquals("Cloud", prefs.getString("SETTINGS_WRITING_ASSIST_MODE", null))
        assertFalse(deviceMode.isChecked)
    }

    @Test
    fun withoutDeviceModeAndWithOnlineProcessingPreventedTheSwitchStaysOffAndLeadsToTheIntelligenceSettings() {
        // Without this service the device mode is not offered, so its preference is hidden.
        shadowOf(app.packageManager).removeService(ComponentName(app, "com.google.android.apps.aicore.service.AiCoreService"))
        Settings.System.putInt(app.contentResolver, "prevent_online_processing", 1)
        val fragment = open()
        assertFalse(fragment.deviceMode().isVisible)
        val bar = fragment.requireView().findViewById<SeslSwitchBar>(R.id.switch_bar)!!
        bar.performClick()
        assertFalse(bar.isChecked)
        // contains() rather than getBoolean(), so the refused click must not write the key at all,
        // not even false.
        assertFalse(prefs.contains("SETTINGS_WRITING_ASSIST_STYLE_AND_GRAMMAR"))
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        ShadowLooper.idleMainLooper()
        // Confirming the dialog starts an activity with this action instead of turning the feature
        // on.
        assertEquals("com.samsung.android.settings.action.INTELLIGENCE_SERVICE_GLOBAL_SETTINGS", shadowOf(app).nextStartedActivity.action)
    }

    @Test
    fun noticeLinksOpenThePrivacyNoticeAndTheTerms() {
        val fragment = open()
        // The notice row is an item of the preference RecyclerView, so it is looked up among the
        // list's laid-out children.
        val list = fragment.listView as RecyclerView
        val contents = list.findViewById<TextView>(R.id.writing_assist_style_and_grammar_contents)!!
        val text = contents.text as Spanned
        assertEquals("Read the privacy notice and the terms", text.toString())
        // Spans are sorted by start, since getSpans gives no order: links[0] is "privacy notice"
        // and links[1] is the terms.
        val links = text.getSpans(0, text.length, ClickableSpan::class.java).sortedBy { text.getSpanStart(it) }
        assertEquals("privacy notice", text.substring(text.getSpanStart(links[0]), text.getSpanEnd(links[0])))
        // Clicking the second link must start ACTION_VIEW with the terms URL string as its data.
        links[1].onClick(contents)
        val opened = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals(app.getString(R.string.writing_assist_agreement_url_tc), opened.dataString)
    }

    @Test
    fun liveTranslateOpensItsSettingsAndCloses() {
        // Setting up the activity alone is enough for it to start the live-translate settings and
        // finish.
        val activity = Robolectric.buildActivity(LiveTranslateSettingActivity::class.java).setup().get()
        assertEquals(LiveTranslateIntentProvider.ACTION_LIVE_TRANSLATE_SETTINGS, shadowOf(activity).nextStartedActivity.action)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun languageStatisticsAndBackspaceUsesAreKeptInPreferences() {
        // 12 alpha keys, 3 delete keys and a keyboard type, stored under the language name.
        val stats = StatusLogForKpiManagerUtils.LanguageStatistics().apply { alphaKeyCount = 12; deleteKeyCount = 3; keyboardType = "qwerty" }
        StatusLogForKpiManagerUtils.putStats("English (US)", stats)
        StatusLogForKpiManagerUtils.saveStatsToPreferences()
        // Clearing the in-memory map means the 12 read back can only have come from preferences.
        StatusLogForKpiManagerUtils.statsMap.clear()
        StatusLogForKpiManagerUtils.loadStatsFromPreferences()
        assertEquals(12L, StatusLogForKpiManagerUtils.statsMap["English (US)"]!!.alphaKeyCount)

        val english = GlobalContext.get().get<LanguageManagerImpl>().getSelectedLanguages().first()
        // Two identical saves must give two list entries, not one merged entry.
        repeat(2) { StatusLogForKpiManagerUtils.saveBackspaceInfo(app, 4, "delete", 0, "abc", "ab", english) }
        val uses = StatusLogForKpiManagerUtils.getBackspaceInfoList(app)
        assertEquals(2, uses.size)
        assertEquals("English (US)", uses[1].language)
        // The second entry records the language name and the active options as one comma-joined
        // string.
        assertEquals("auto_replace,auto_spacing", uses[1].activeOption)
    }

    @Test
    fun themeStatusComesBackFromAParcelInItsFieldOrder() {
        val parcel = Parcel.obtain()
        // The values are written in the order CREATOR reads them: int, byte, byte, int, byte.
        parcel.writeInt(3); parcel.writeByte(1); parcel.writeByte(0); parcel.writeInt(5); parcel.writeByte(1)
        // Rewinding is needed, otherwise createFromParcel reads from the end of the data.
        parcel.setDataPosition(0)
        val status = ThemeStatus.CREATOR.createFromParcel(parcel)
        // Writes the rebuilt status to a second parcel and rewinds it, so equality checks the full
        // round trip.
        val copy = Parcel.obtain().also { status.writeToParcel(it, 0); it.setDataPosition(0) }
        assertEquals(status, ThemeStatus.CREATOR.createFromParcel(copy))
        // The leading int 3 shows up as the bracketed index after the theme name.
        assertEquals("{Main theme name : High contrast white[3], IsUsingKeyCap :false, IsUsingCoverDisplayKeyCap :true, IsHomeThemeLastUsed :true", status.toString())
    }
}
