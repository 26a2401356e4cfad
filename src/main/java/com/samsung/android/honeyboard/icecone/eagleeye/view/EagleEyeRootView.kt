/*
 * A root layout that reports the start of each touch gesture inside it to the injected
 * EagleEyeManager before normal dispatch.
 */
package com.samsung.android.honeyboard.icecone.eagleeye.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.constraintlayout.widget.ConstraintLayout
import com.samsung.android.honeyboard.icecone.ocr.EagleEyeManager
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class EagleEyeRootView constructor(context: Context, attrs: AttributeSet?) : ConstraintLayout(context, attrs), KoinComponent {
    private val eagleEyeManager: EagleEyeManager by inject()

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // Only ACTION_DOWN triggers the report, so a gesture is reported once. Every event,
        // including that one, still goes on to the children.
        if (ev?.actionMasked == MotionEvent.ACTION_DOWN) {
            eagleEyeManager.onRootTouchDown()
        }
        return super.dispatchTouchEvent(ev)
    }
}
