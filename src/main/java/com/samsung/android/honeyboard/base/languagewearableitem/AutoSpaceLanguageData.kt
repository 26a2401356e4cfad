/*
 * Holds a language id with an Int useAutoSpace value that defaults to 0 when omitted.
 */
package com.samsung.android.honeyboard.base.languagewearableitem

import androidx.annotation.Keep

@Keep
data class AutoSpaceLanguageData(val languageId: Int,
                                 val useAutoSpace: Int = 0)
