/*
 * Robolectric test that TipNotificationActivity marks a tip as showing, focuses its dummy EditText
 * with the soft keyboard visible, and clears the tip state when it finishes.
 */
package com.samsung.android.honeyboard.base.notification

import B1.TipState
import android.widget.EditText
import com.samsung.android.honeyboard.base.R
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class TipNotificationActivityTest {
    @Test
    fun bringsTheKeyboardUpAndClearsTheTipOnFinish() {
        val activity = Robolectric.buildActivity(TipNotificationActivity::class.java).setup().get()
        assertTrue(TipState.isTipShowing)

        // Advances the main looper by 200 ms. The focus and keyboard checks need the work posted
        // within that time to have run.
        ShadowLooper.idleMainLooper(200, java.util.concurrent.TimeUnit.MILLISECONDS)
        assertTrue(activity.requireViewById<EditText>(R.id.dummy_edittext).hasFocus())
        assertTrue(shadowOf(activity.inputMethodManager).isSoftInputVisible)

        // TipState is read again right after finish(), with no looper idle in between.
        activity.finish()
        assertFalse(TipState.isTipShowing)
    }
}
