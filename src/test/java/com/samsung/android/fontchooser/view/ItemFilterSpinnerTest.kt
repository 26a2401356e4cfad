/*
 * Checks that ItemFilterSpinner lists All, Korean, Chinese and Japanese and reports a language
 * code to its setup listener. With real selection turned on, the listener is told of changes only.
 * So the three codes are one reported before either setSelection call, then "ja" for item 3 and
 * "ch" for item 2. Idling after each selection lets the posted selection callbacks run before the
 * next step.
 */
package com.samsung.android.fontchooser.view

import android.app.Activity
import android.os.Looper
import androidx.appcompat.view.ContextThemeWrapper
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ItemFilterSpinnerTest {
    @Test
    fun choosingALanguageReportsItsCode() {
        // selection as on a device: a listener is told of changes only
        System.setProperty("robolectric.useRealSpinnerSelection", "true")
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val spinner = ItemFilterSpinner(ContextThemeWrapper(activity, androidx.appcompat.R.style.Theme_AppCompat), null)
        val codes = mutableListOf<String>()
        spinner.setup { codes += it }
        activity.setContentView(spinner)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("All", "Korean", "Chinese", "Japanese"), (0 until spinner.count).map { spinner.getItemAtPosition(it).toString() })
        spinner.setSelection(3)
        shadowOf(Looper.getMainLooper()).idle()
        spinner.setSelection(2)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("en", "ja", "ch"), codes)
        System.clearProperty("robolectric.useRealSpinnerSelection")
    }
}
