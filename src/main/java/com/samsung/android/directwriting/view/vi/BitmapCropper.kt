package com.samsung.android.directwriting.view.vi

import android.graphics.Bitmap
import android.graphics.RectF

/**
 * Cuts the drawn area out of a captured page, kept inside the bitmap.
 */
object BitmapCropper {
    @JvmStatic
    fun crop(bitmap: Bitmap, rect: RectF): Bitmap {
        val left = rect.left.toInt().coerceIn(0, bitmap.width - 1)
        val top = rect.top.toInt().coerceIn(0, bitmap.height - 1)
        val right = kotlin.math.ceil(rect.right).toInt().coerceIn(left + 1, bitmap.width)
        val bottom = kotlin.math.ceil(rect.bottom).toInt().coerceIn(top + 1, bitmap.height)
        return Bitmap.createBitmap(bitmap, left, top, right - left, bottom - top)
    }
}
