package com.samsung.android.honeyboard.base.sa

/** Names of the statuses kept for the usage statistics. */
object SaStatusKeys {
    const val PHONETIC_SPELL_SCROLLED_DOWN = "phonetic_spell_scrolled_down"
}
