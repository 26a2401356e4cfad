/*
 * Opens the watch settings hub and the screens its rows lead to, each a FragmentActivity whose
 * content is a PreferenceFragmentCompat. The tests click preferences and check the default
 * SharedPreferences, system settings, language options and started intents. open records every
 * controller so that closeScreens can destroy those activities after each test. Calling hub() or
 * open again builds a new activity, which shows what a screen reads back from storage rather than
 * what the open one holds. Phone data arrives through phonePuts, which puts a data item and then
 * calls deliverWearableEvents.
 */
package com.samsung.android.honeyboard.activity

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.os.Looper
import android.provider.Settings
import android.widget.RadioButton
import androidx.fragment.app.FragmentActivity
import androidx.preference.Preference
import androidx.preference.PreferenceCategory
import com.google.android.gms.wearable.DataMap
import com.google.android.gms.wearable.PutDataMapRequest
import com.google.android.gms.wearable.Wearable
import com.samsung.android.honeyboard.backupandrestore.dlm.KeyHolder
import com.samsung.android.honeyboard.language.LanguagesActivity
import com.samsung.android.honeyboard.service.deliverWearableEvents
import com.samsung.android.honeyboard.service.phonesUserWords
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.PreferenceManager
import androidx.preference.SwitchPreferenceCompat
import androidx.appcompat.app.AlertDialog
import languagemanager.LanguageManagerImpl
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import java.io.File

/** The settings hub and the screens that its rows open. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w454dp-h454dp-round-watch")
class HubSettingsTest {
    private val controllers = mutableListOf<ActivityController<out FragmentActivity>>()

    /** Ends this test's activities while its resources are open: Robolectric would leave their windows to the next test. */
    @After
    fun closeScreens() {
        // pause, stop and destroy walk the lifecycle back from resumed, and the idle afterwards
        // runs the teardown work posted to the main looper.
        controllers.forEach { it.pause().stop().destroy() }
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Both are getters, looked up anew on every use rather than stored when the test instance is
     * made.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    private val prefs get() = PreferenceManager.getDefaultSharedPreferences(app)

    private fun <A : FragmentActivity> open(cls: Class<A>): Pair<A, PreferenceFragmentCompat> {
        // The controller is recorded before get, so closeScreens can end this activity even if the
        // lookup below fails.
        val activity = Robolectric.buildActivity(cls).setup().also { controllers += it }.get()
        shadowOf(Looper.getMainLooper()).idle()
        // The fragment is looked up in android.R.id.content after idling, and the cast fails if
        // the screen holds anything other than a PreferenceFragmentCompat.
        return activity to activity.supportFragmentManager.findFragmentById(android.R.id.content) as PreferenceFragmentCompat
    }

    private fun hub() = open(HoneyWearSettingsActivity::class.java)

    /**
     * Presses the positive button of the newest dialog, which has to be an appcompat AlertDialog,
     * then idles so the click's effects are done before the test checks them.
     */
    private fun confirm() {
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }


    @Test
    fun switchTurnedOffIsFoundOffWhenTheScreenOpensAnew() {
        // The switch starts on, as the default true read below implies, and one click turns it
        // off. The second hub() is a new activity, so its unchecked switch shows the value read
        // back from storage.
        hub().second.findPreference<SwitchPreferenceCompat>("SETTINGS_AUTO_CAPITALIZE")!!.performClick()
        assertFalse(prefs.getBoolean("SETTINGS_AUTO_CAPITALIZE", true))
        assertFalse(hub().second.findPreference<SwitchPreferenceCompat>("SETTINGS_AUTO_CAPITALIZE")!!.isChecked)
    }

    @Test
    fun resetConfirmedPutsTheDefaultsBack() {
        // Both values are seeded opposite to what reset restores. After reset is confirmed,
        // auto-punctuate is true again and continuous input is false, and the switch on the
        // already open screen shows the change without reopening.
        prefs.edit().putBoolean("SETTINGS_AUTO_PUNCTUATE", false).putBoolean("SETTINGS_CONTINUOUS_INPUT", true).commit()
        val fragment = hub().second
        assertFalse(fragment.findPreference<SwitchPreferenceCompat>("SETTINGS_AUTO_PUNCTUATE")!!.isChecked)
        fragment.findPreference<Preference>("SETTINGS_RESET_KEYBOARD_SETTINGS")!!.performClick()
        confirm()
        assertTrue(prefs.getBoolean("SETTINGS_AUTO_PUNCTUATE", false))
        assertFalse(prefs.getBoolean("SETTINGS_CONTINUOUS_INPUT", true))
        assertTrue(fragment.findPreference<SwitchPreferenceCompat>("SETTINGS_AUTO_PUNCTUATE")!!.isChecked)
    }

    /** The phone puts a data item, which reaches the app's listener service. */
    private fun phonePuts(path: String, fill: (DataMap) -> Unit) {
        val request = PutDataMapRequest.create(path)
        fill(request.dataMap)
        Wearable.getDataClient(app).putDataItem(request.asPutDataRequest())
        deliverWearableEvents()
    }

    @Test
    fun eraseConfirmedDeletesTheWordsFromThePhone() {
        // The user-words payload is built by phonesUserWords with KeyHolder's key. The listener
        // stores it as hbd/user.lm in the SyncFiles directory, which the next line confirms before
        // the erase.
        phonePuts("/w_module_keyboard_user_data/userwords") { it.putByteArray("byteArrayUserWords", phonesUserWords(KeyHolder.getKey())) }
        val syncFiles = app.getDir("SyncFiles", Context.MODE_PRIVATE)
        assertTrue(File(syncFiles, "hbd/user.lm").exists())
        hub().second.findPreference<Preference>("SETTINGS_ERASE_PERSONALIZED_PREDICTIONS")!!.performClick()
        confirm()
        // After a confirmed erase, the SyncFiles directory must hold nothing at all, not only lack
        // user.lm.
        assertEquals(emptyList<String>(), syncFiles.list()!!.toList())
    }

    @Test
    fun textShortcutsRowShowsOnceThePhoneSharesItsShortcutsAndOpensTheirScreen() {
        // The phone's shortcuts arrive as a JSON array string, here with one entry; only then is
        // the hub's text-shortcuts row expected to be visible and to open
        // TextShortcutSettingsActivity.
        phonePuts("/w_module_keyboard_text_shortcuts") { it.putString("stringTextShortcuts", """[{"shortcut":"omw","expansion":"on my way"}]""") }
        val (activity, fragment) = hub()
        val row = fragment.findPreference<Preference>("SETTINGS_TEXT_SHORTCUTS")!!
        assertTrue(row.isVisible)
        row.performClick()
        assertEquals(TextShortcutSettingsActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun tappingARowStartsItsActivity() {
        val (activity, fragment) = hub()
        for ((key, target) in listOf("SETTINGS_CONTINUOUS_INPUT" to ContinuousInputSettingsActivity::class.java,
                "settings_key_tap_feedback" to KeyTouchSettingsActivity::class.java,
                "SETTINGS_AUTO_REPLACE" to AutoReplaceSettingsActivity::class.java)) {
            // nextStartedActivity removes the intent it returns, so each pass reads the intent of
            // its own click.
            fragment.findPreference<Preference>(key)!!.performClick()
            assertEquals(target.name, shadowOf(activity).nextStartedActivity.component!!.className)
        }
    }

    @Test
    fun keySoundSwitchSetsTheDeviceSetting() {
        // The sound switch writes the system SOUND_EFFECTS_ENABLED setting. Reading it with a
        // default of 1 means that 0 proves it was written as off, and a second screen opened
        // afterwards shows the switch off.
        open(KeyTouchSettingsActivity::class.java).second.findPreference<SwitchPreferenceCompat>("SETTINGS_SOUND")!!.performClick()
        assertEquals(0, Settings.System.getInt(app.contentResolver, Settings.System.SOUND_EFFECTS_ENABLED, 1))
        assertFalse(open(KeyTouchSettingsActivity::class.java).second.findPreference<SwitchPreferenceCompat>("SETTINGS_SOUND")!!.isChecked)
    }

    @Test
    fun continuousInputOnIsStoredAndTheHubSummaryFollows() {
        val fragment = open(ContinuousInputSettingsActivity::class.java).second
        // Adapter position 2 is the row that turns swipe-to-type on, as the stored true shows; a
        // hub opened afterwards shows "On" as that row's summary.
        fragment.listView.findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        assertTrue(prefs.getBoolean("SETTINGS_CONTINUOUS_INPUT", false))
        assertEquals("On", hub().second.findPreference<Preference>("SETTINGS_CONTINUOUS_INPUT")!!.summary)
    }

    @Test
    fun tappingTheChosenSwipeToTypeRowKeepsTheSetting() {
        val fragment = open(ContinuousInputSettingsActivity::class.java).second
        // Position 1 is the off row. After the click the setting must be false, and that row's
        // radio button, found by android.R.id.checkbox, must still be checked after idling.
        val off = fragment.listView.findViewHolderForAdapterPosition(1)!!.itemView
        off.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(prefs.getBoolean("SETTINGS_CONTINUOUS_INPUT", true))
        assertTrue(fragment.listView.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<RadioButton>(android.R.id.checkbox)!!.isChecked)
    }

    @Test
    fun textShortcutsOffHidesTheDescriptionAndIsStored() {
        val fragment = open(TextShortcutSettingsActivity::class.java).second
        // The first SwitchPreferenceCompat on the screen is the on/off switch. Once it is off, the
        // screen must list no SettingDescriptionPreference and exactly one switch, unchecked,
        // since single throws on none or several.
        val switch = (0 until fragment.preferenceScreen.preferenceCount).map { fragment.preferenceScreen.getPreference(it) }
            .first { it is SwitchPreferenceCompat }
        switch.performClick()
        assertFalse(prefs.getBoolean("SETTINGS_TEXT_SHORTCUTS", true))
        val screen = fragment.preferenceScreen
        assertFalse((0 until screen.preferenceCount).any { screen.getPreference(it) is com.samsung.android.honeyboard.preference.SettingDescriptionPreference })
        assertEquals(false, (0 until screen.preferenceCount).map { screen.getPreference(it) }.filterIsInstance<SwitchPreferenceCompat>().single().isChecked)
    }

    @Test
    fun autoReplaceOffIsStoredWithTheLanguageAndTheHubSummaryFollows() {
        val fragment = open(AutoReplaceSettingsActivity::class.java).second
        // Preference 0 is expected to be the English switch, on at first.
        // getSelectedLanguages().single() requires exactly one selected language, whose active
        // option loses auto replace while auto spacing stays on. The hub's auto-replace row then
        // shows "None" as its summary.
        val english = fragment.preferenceScreen.getPreference(0) as SwitchPreferenceCompat
        assertTrue(english.isChecked)
        english.performClick()
        val language = GlobalContext.get().get<LanguageManagerImpl>().getSelectedLanguages().single()
        assertFalse(language.checkActiveOption().hasAutoReplace())
        assertTrue(language.checkActiveOption().hasAutoSpacing())
        assertEquals("None", hub().second.findPreference<Preference>("SETTINGS_AUTO_REPLACE")!!.summary)
    }

    @Test
    fun autoSpacingOffIsShownOffWhenOpenedAnew() {
        (open(AutoSpacingSettingsActivity::class.java).second.preferenceScreen.getPreference(0) as SwitchPreferenceCompat).performClick()
        // The second open builds a new screen, so its unchecked first switch comes from storage.
        assertFalse((open(AutoSpacingSettingsActivity::class.java).second.preferenceScreen.getPreference(0) as SwitchPreferenceCompat).isChecked)
    }

    @Test
    fun languageListShowsTheSelectedLanguagesWithTheirInputTypes() {
        val languages = GlobalContext.get().get<LanguageManagerImpl>()
        // Selecting only the "en" and "fr" entries of supportedLanguages gives two rows under
        // "lang_prefs". Each row has the language's title and its input type as summary, in the
        // order asserted.
        languages.setSelectedLanguages(languages.supportedLanguages.filter { it.languageCode in setOf("en", "fr") })
        val list = open(LanguagesActivity::class.java).second.findPreference<PreferenceCategory>("lang_prefs")!!
        assertEquals(listOf("English (US)" to "Qwerty", "Français" to "Azerty"),
            (0 until list.preferenceCount).map { list.getPreference(it).run { title.toString() to summary.toString() } })
    }
}
