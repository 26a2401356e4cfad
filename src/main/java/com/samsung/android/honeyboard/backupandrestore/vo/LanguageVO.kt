/*
 * Mutable record for one language entry, whose defaults (empty list and strings, id -1, isUsed
 * true) allow construction with no arguments.
 */
package com.samsung.android.honeyboard.backupandrestore.vo

import androidx.annotation.Keep

@Keep
data class LanguageVO(
    var activeOptionList: ArrayList<String> = arrayListOf(),
    var engName: String = "",
    var id: Int = -1,
    var inputType: String = "",
    var isUsed: Boolean = true
)
