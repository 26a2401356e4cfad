/*
 * Holds a language id with an Int useAutoReplace value that defaults to 0 when omitted.
 */
package com.samsung.android.honeyboard.base.languagewearableitem

import androidx.annotation.Keep

@Keep
data class AutoReplaceLanguageData(val languageId: Int,
                                   val useAutoReplace: Int = 0)
