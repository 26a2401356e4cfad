package com.samsung.android.honeyboard.svoiceinput.settings

/** The terms state of this process, next to the stored one. */
object TosState {
    @JvmStatic
    var accepted: Boolean = false
}
