package com.samsung.android.honeyboard.svoiceinput.settings

import android.content.Context

/** Which inputs the voice keyboard offers; kept in the "current_input_range" preferences. */
object InputRangeSettings {
    var currentInputRange: Int = 0
        private set

    fun refresh(context: Context) {
        currentInputRange = context.getSharedPreferences("current_input_range", Context.MODE_PRIVATE)
            .getInt("current_input_range", 0)
    }
}
