package render

import android.graphics.Bitmap

/** The bitmaps of the recognized strokes, by stroke id, drawn under the strokes being written. */
object Registry {
    val layers = linkedMapOf<Int, Bitmap>()
}
