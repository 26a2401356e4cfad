package com.samsung.android.honeyboard.base.sa

/** Key counts of one language's keyboard, by key name; stored as JSON inside LanguageStatistics. */
class KeyboardStatistics {
    val keyCounts = HashMap<String, Long>()
}
