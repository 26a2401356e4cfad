/*
 * A RelativeLayout holding an ImageButton child, which it finds by R.id.image_button once
 * inflation ends, plus an integer action that callers set and read.
 */
package com.samsung.android.honeyboard.svoiceinput.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageButton
import android.widget.RelativeLayout

import com.samsung.android.honeyboard.svoiceinput.R

class ActionButtonWear(context: Context?, attrs: AttributeSet?) : RelativeLayout(context, attrs) {
    var action = 0
    /**
     * Assigned only in onFinishInflate, so reading it before inflation finishes throws.
     */
    lateinit var imageButton: ImageButton

    override fun onFinishInflate() {
        super.onFinishInflate()
        // Throws if the layout has no such child or the child is not an ImageButton.
        imageButton = findViewById<View>(R.id.image_button) as ImageButton
    }
}
