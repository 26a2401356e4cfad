package com.samsung.android.honeyboard.base.screen

/** What the keyboard does when the screen goes off. */
interface ScreenOffHandler {
    fun onScreenOff()
}
