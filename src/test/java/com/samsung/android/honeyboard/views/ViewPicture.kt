/*
 * Renders a view off screen at a fixed pixel size into a bitmap and saves it as a PNG, and builds
 * bare touch events for the view tests.
 */
package com.samsung.android.honeyboard.views

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.MotionEvent
import android.view.View
import java.io.File

/** Lays a view out at the watch's size, draws it and writes target/views-<name>.png. */
fun drawPicture(view: View, name: String, width: Int = 454, height: Int = 454): Bitmap {
    view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY))
    view.layout(0, 0, width, height)
    val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
    view.draw(Canvas(bitmap))
    // The path is relative to the working directory, so the target folder must already exist there
    // or opening the output stream throws.
    File("target/views-$name.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    return bitmap
}

/**
 * Down time and event time are both 0 and no meta state is set, so only the action and the
 * coordinates vary between events.
 */
fun touch(action: Int, x: Float, y: Float): MotionEvent = MotionEvent.obtain(0L, 0L, action, x, y, 0)
