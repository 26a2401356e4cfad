/*
 * Exercises three developer screens under Robolectric: DevOptActivity, KeyboardLayoutTestActivity
 * and WritingAssistantTestActivity. Persistence is checked by building a second instance of a
 * screen, or recreating it, and reading its state there instead of the state of the view that was
 * clicked. Stored picks are read from the default shared preferences.
 */
package com.samsung.android.honeyboard.settings

import android.content.Intent
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.Spinner
import androidx.preference.PreferenceManager
import com.samsung.android.honeyboard.R
import com.samsung.android.honeyboard.developeroptions.DevOptActivity
import com.samsung.android.honeyboard.developeroptions.KeyboardLayoutTestActivity
import com.samsung.android.honeyboard.settings.writingassistant.WritingAssistantTestActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class DeveloperScreensTest {
    /**
     * A getter, so every access fetches the default preferences of the current test application.
     */
    private val prefs get() = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())

    @Test
    fun devOptionsKeepTheCheckBoxAndOpenTheLayoutTest() {
        val activity = Robolectric.buildActivity(DevOptActivity::class.java).setup().get()
        // A fresh DevOptActivity must show the box checked, so the click has to be stored, not
        // just change the view.
        activity.requireViewById<CheckBox>(R.id.visibleKeyInfo).performClick()
        assertTrue(Robolectric.buildActivity(DevOptActivity::class.java).setup().get().requireViewById<CheckBox>(R.id.visibleKeyInfo).isChecked)

        activity.requireViewById<Button>(R.id.layoutEventTestBtn).performClick()
        // nextStartedActivity pops the intent the button started, which must target
        // KeyboardLayoutTestActivity.
        assertEquals(KeyboardLayoutTestActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun layoutTestStepsThroughLanguagesAndKeepsThePick() {
        val activity = Robolectric.buildActivity(KeyboardLayoutTestActivity::class.java).setup().get()
        val spinner = activity.requireViewById<Spinner>(R.id.layout_test_spinner)
        // Previous at position 0 must keep the selection at 0, so stepping back does not wrap
        // around.
        activity.requireViewById<Button>(R.id.layout_test_prev_btn).performClick()
        assertEquals(0, spinner.selectedItemPosition)
        activity.requireViewById<Button>(R.id.layout_test_next_btn).performClick()
        // Idling lets the spinner's selection callback run, which stores the chosen language.
        ShadowLooper.idleMainLooper()
        assertEquals(1, spinner.selectedItemPosition)
        // -1 is the default for a missing key, so any other value shows a language id was stored.
        val picked = prefs.getInt("layout_test_language_id", -1)

        val again = Robolectric.buildActivity(KeyboardLayoutTestActivity::class.java).setup().get()
        assertEquals(1, again.requireViewById<Spinner>(R.id.layout_test_spinner).selectedItemPosition)
        assertTrue(picked != -1)
    }

    @Test
    fun writingAssistantTestFieldHasFocusAndKeepsItsText() {
        // An empty Intent is passed, so the screen starts without any extras.
        val controller = Robolectric.buildActivity(WritingAssistantTestActivity::class.java, Intent()).setup()
        val field = controller.get().requireViewById<EditText>(R.id.wa_test_edit_text)
        assertTrue(field.hasFocus())
        field.setText("draft")
        // recreate goes through saving and restoring the instance state, so the text must survive
        // a configuration change.
        val restored = controller.recreate().get().requireViewById<EditText>(R.id.wa_test_edit_text)
        assertEquals("draft", restored.text.toString())
    }
}
