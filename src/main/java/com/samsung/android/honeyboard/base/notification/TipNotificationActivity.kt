/*
 * Shows the tip notification layout and brings up the soft keyboard on its dummy edit text.
 * TipState.isTipShowing is true from onCreate until finish. onCreate sets the window's soft-input
 * mode and fetches the input method service. On each resume while imeShown is false, onResume
 * schedules ShowImeRunnable and registers ImeLayoutListener on the root view.
 */
package com.samsung.android.honeyboard.base.notification

import B1.TipState

import com.samsung.android.honeyboard.common.logging.Logger


import Z2.ImeLayoutListener
import Z2.ShowImeRunnable

import android.os.Bundle
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.EditText

import androidx.appcompat.app.AppCompatActivity

import com.samsung.android.honeyboard.base.R

class TipNotificationActivity : AppCompatActivity() {

    @JvmField
    val logger: Logger = Logger.create(TipNotificationActivity::class.java)
    lateinit var inputMethodManager: InputMethodManager
    @JvmField
    var imeShown = false

    override fun onCreate(savedInstanceState: Bundle?) {
        setContentView(R.layout.tip_notification_activity)
        TipState.isTipShowing = true
        // The flags are ORed into the window's current mode, so soft-input bits that were already
        // set stay set.
        window.setSoftInputMode(window.attributes.softInputMode
            or WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE
            or WindowManager.LayoutParams.SOFT_INPUT_IS_FORWARD_NAVIGATION)
        inputMethodManager = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager

        super.onCreate(savedInstanceState)
    }

    override fun onResume() {

        if (imeShown == false) {
            logger.info("showIme() call")
            val editText = requireViewById<EditText>(R.id.dummy_edittext)
            // Runs on the edit text's message queue after 200 ms; the same edit text is passed
            // twice, along with this activity.
            editText.postDelayed(ShowImeRunnable(editText, this, editText), 200)

            val layout = window.decorView.rootView
            layout.viewTreeObserver.addOnGlobalLayoutListener(ImeLayoutListener(layout, this, 0))
        }

        super.onResume()
    }

    override fun finish() {
        TipState.isTipShowing = false
        super.finish()
        // Passing 0 for both the enter and exit animation resources means no transition animation
        // is played.
        overridePendingTransition(DEFAULT_INT, DEFAULT_INT)
    }

    companion object {
        const val DEFAULT_INT = 0
    }
}
