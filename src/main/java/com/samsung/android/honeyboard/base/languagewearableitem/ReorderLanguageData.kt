/*
 * Holds the from and to strings of one reordering, and @Keep retains the class through code
 * shrinking.
 */
package com.samsung.android.honeyboard.base.languagewearableitem

import androidx.annotation.Keep

@Keep
data class ReorderLanguageData(val from: String, val to: String)
