/*
 * Opens the ModelSettings screen and checks picking the Scs language option. The choice must be
 * stored in default preferences and announced once through SettingsChangeNotifier.changedCodes. It
 * must reveal the Scs model groups and show as checked when the screen opens again. choice finds a
 * radio option by its title inside a named preference group.
 */
package com.samsung.android.honeyboard.settings

import androidx.preference.PreferenceFragmentCompat
import androidx.preference.PreferenceGroup
import androidx.preference.PreferenceManager
import org.robolectric.RuntimeEnvironment
import com.samsung.android.honeyboard.settings.aiwriter.ModelSettings
import com.samsung.android.honeyboard.settings.common.RadioButtonPreference
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import settingsnotify.SettingsChangeNotifier

@RunWith(RobolectricTestRunner::class)
class ModelSettingsTest {
    private fun open(): PreferenceFragmentCompat {
        val activity = Robolectric.buildActivity(ModelSettings::class.java).setup().get()
        // single throws unless the activity holds exactly one fragment.
        return activity.supportFragmentManager.fragments.single() as PreferenceFragmentCompat
    }

    private fun choice(fragment: PreferenceFragmentCompat, key: String, title: String): RadioButtonPreference {
        val group = fragment.findPreference<PreferenceGroup>(key)!!
        // Casts every child of the group to RadioButtonPreference. single throws unless exactly
        // one option has the given title.
        return (0 until group.preferenceCount).map { group.getPreference(it) as RadioButtonPreference }.single { it.title == title }
    }

    @Test
    fun pickedLanguageIsStoredAnnouncedAndShownAgain() {
        // test() subscribes before the screen opens, so every code emitted during the test is
        // recorded.
        val codes = SettingsChangeNotifier.changedCodes.test()
        val fragment = open()
        // The Scs model type group must stay hidden until the Scs language is picked.
        assertFalse(fragment.findPreference<PreferenceGroup>("settings_scs_ai_model_type")!!.isVisible)

        choice(fragment, "settings_gen_ai_model_language", "Scs").performClick()
        // Idling runs the work posted by the click, so the store, the notification and the
        // visibility change all happen before the asserts.
        ShadowLooper.idleMainLooper()

        val prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
        assertEquals("Scs", prefs.getString("settings_gen_ai_model_language", null))
        // assertValue requires exactly one emitted code, equal to 31.
        codes.assertValue(31)
        assertTrue(fragment.findPreference<PreferenceGroup>("settings_scs_ai_model_type")!!.isVisible)

        val again = open()
        assertTrue(choice(again, "settings_gen_ai_model_language", "Scs").isChecked)
        assertFalse(choice(again, "settings_gen_ai_model_language", "Default").isChecked)
        // On the new screen the Scs translate model group must be visible as well, driven by the
        // stored language.
        assertTrue(again.findPreference<PreferenceGroup>("settings_scs_translate_model_type")!!.isVisible)
    }
}
