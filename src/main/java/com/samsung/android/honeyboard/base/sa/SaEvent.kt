package com.samsung.android.honeyboard.base.sa

/** A usage event, by its id. */
class SaEvent(val id: String)
