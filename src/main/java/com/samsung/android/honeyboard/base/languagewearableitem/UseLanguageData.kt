/*
 * Holds the list of language strings that a wearable item uses.
 */
package com.samsung.android.honeyboard.base.languagewearableitem

import androidx.annotation.Keep

@Keep
data class UseLanguageData(val useLanguages: List<String>) {

}
