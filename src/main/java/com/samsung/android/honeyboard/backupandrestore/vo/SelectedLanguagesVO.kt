/*
 * Backup value holding a version, the chosen LanguageVO list and the current order index, which
 * defaults to -1.
 */
package com.samsung.android.honeyboard.backupandrestore.vo

import androidx.annotation.Keep

@Keep
data class SelectedLanguagesVO(
    var version: String = "",
    var currentLanguageOrder: Int = -1,
    var selected: ArrayList<LanguageVO> = arrayListOf()
)
