package com.samsung.android.honeyboard.icecone.eagleeye.graphic

import android.graphics.Canvas
import android.graphics.Color

/** The dim over the camera picture: darker over a capture than over the live preview. */
class DimGraphic(private val overlay: GraphicOverlay) {
    enum class Mode(val color: Int) {
        NONE(Color.TRANSPARENT),
        PREVIEW(Color.argb(0x33, 0, 0, 0)),
        CAPTURE(Color.argb(0x99, 0, 0, 0))
    }

    private var mode = Mode.NONE

    fun setMode(mode: Mode) {
        this.mode = mode
        overlay.postInvalidate()
    }

    fun clear() {
        setMode(Mode.NONE)
    }

    fun draw(canvas: Canvas) {
        if (mode != Mode.NONE) {
            canvas.drawColor(mode.color)
        }
    }
}
