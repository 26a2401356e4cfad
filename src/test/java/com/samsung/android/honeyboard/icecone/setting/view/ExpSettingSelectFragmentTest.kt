/*
 * Robolectric tests for the sticker and AR emoji pack switch screen on a 454dp round watch. Each
 * switch's key is "IS_SHOWN_" plus the pack's package name. Turning two packs off should store
 * false under those keys, and the content picker should then list only its Emoji and GIFs rows.
 * With an AR emoji pack installed, the activity's own screen should list that pack. A fresh
 * fragment's AR emoji row should start the same activity again.
 */
package com.samsung.android.honeyboard.icecone.setting.view

import android.content.Intent
import android.os.Looper
import android.widget.TextView
import androidx.preference.PreferenceManager
import androidx.preference.SeslwSwitchPreferenceScreen
import androidx.preference.SwitchPreferenceCompat
import androidx.recyclerview.widget.RecyclerView
import com.samsung.android.honeyboard.R
import com.samsung.android.honeyboard.richcontent.activity.RichContentPickActivity
import com.samsung.android.honeyboard.richcontent.activity.installArEmojiPack
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w454dp-h454dp-round-watch")
class ExpSettingSelectFragmentTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun turningPacksOffStoresThemAndThePickerLeavesThemOut() {
        val controller = Robolectric.buildActivity(ArEmojiSettingSelectActivity::class.java).setup()
        val fragment = ExpSettingSelectFragment()
        // commitNow adds the fragment at once, so its preferences can be looked up on the next
        // line.
        controller.get().supportFragmentManager.beginTransaction().replace(android.R.id.content, fragment).commitNow()
        val packages = listOf("com.samsung.android.honeyboard.stickers.shapes", "com.samsung.android.honeyboard.stickers.colors")
        // A switch that defaults to on is turned off by one click, so each key should read false
        // below even with true as the default.
        packages.forEach { fragment.findPreference<SwitchPreferenceCompat>("IS_SHOWN_$it")!!.performClick() }
        // The stored values are checked only after the activity is paused and stopped.
        controller.pause().stop()
        val prefs = PreferenceManager.getDefaultSharedPreferences(app)
        packages.forEach { assertFalse(prefs.getBoolean("IS_SHOWN_$it", true)) }

        // The picker is asked for image types only.
        val intent = Intent(app, RichContentPickActivity::class.java).putStringArrayListExtra("allowed_data_types", arrayListOf("image/*"))
        val picker = Robolectric.buildActivity(RichContentPickActivity::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        // measure(0, 0) passes unspecified specs, and the 454 px layout makes the list create its
        // rows so they can be read.
        val list = picker.findViewById<RecyclerView>(R.id.rv_view)!!.apply { measure(0, 0); layout(0, 0, 454, 454) }
        assertEquals(listOf("Emoji", "GIFs"), (0 until list.childCount).map { (list.getChildAt(it) as TextView).text.toString() })
    }

    @Test
    fun anArEmojiRowOpensTheArEmojiScreenWhichListsTheArEmojiPacks() {
        // Installing the pack first lets the activity's own screen list it, with the single title
        // "me".
        installArEmojiPack()
        val activity = Robolectric.buildActivity(ArEmojiSettingSelectActivity::class.java).setup().get()
        val arEmojiScreen = activity.supportFragmentManager.findFragmentById(android.R.id.content) as ExpSettingSelectFragment
        assertEquals(listOf("me"), (0 until arEmojiScreen.preferenceScreen.preferenceCount).map { arEmojiScreen.preferenceScreen.getPreference(it).title.toString() })

        val fragment = ExpSettingSelectFragment()
        activity.supportFragmentManager.beginTransaction().replace(android.R.id.content, fragment).commitNow()
        assertNotNull(fragment.findPreference<SwitchPreferenceCompat>("IS_SHOWN_com.samsung.android.honeyboard.stickers.shapes"))
        // The AR emoji row's key is "IS_SHOWN_" plus its package, and clicking it starts
        // ArEmojiSettingSelectActivity.
        fragment.findPreference<SeslwSwitchPreferenceScreen>("IS_SHOWN_com.example.avatar.me")!!.performClick()
        assertEquals(ArEmojiSettingSelectActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }
}
