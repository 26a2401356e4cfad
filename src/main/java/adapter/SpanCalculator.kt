package adapter

import android.content.Context

object SpanCalculator {
    /** One column on a watch-sized screen, two on wider ones. */
    fun getSpanCount(context: Context): Int = if (context.resources.configuration.screenWidthDp < 300) 1 else 2
}
