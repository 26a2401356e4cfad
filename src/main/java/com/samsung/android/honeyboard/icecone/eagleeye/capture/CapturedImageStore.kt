package com.samsung.android.honeyboard.icecone.eagleeye.capture

import android.graphics.Bitmap

/** The last picture the camera captured, for the views that show it. */
object CapturedImageStore {
    private var bitmap: Bitmap? = null

    fun setBitmap(bitmap: Bitmap?) {
        this.bitmap = bitmap
    }

    fun getBitmap(): Bitmap? = bitmap
}
