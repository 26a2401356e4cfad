/*
 * Wraps the deleteLanguages list of strings, and @Keep retains the class through code shrinking.
 */
package com.samsung.android.honeyboard.base.languagewearableitem

import androidx.annotation.Keep

@Keep
data class DeleteLanguageData(val deleteLanguages: List<String>)
