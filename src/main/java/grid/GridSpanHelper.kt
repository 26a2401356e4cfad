/*
 * Passes span count requests straight to SpanCalculator with the given context.
 */
package grid

import adapter.SpanCalculator
import android.content.Context

object GridSpanHelper {
    fun getSpanCount(context: Context): Int = SpanCalculator.getSpanCount(context)
}
