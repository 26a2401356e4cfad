package com.samsung.android.honeyboard.base.honeyvoice.offline

/** Told each time a pack row has been bound. */
fun interface LangPackBindListener {
    fun onChanged()
}
