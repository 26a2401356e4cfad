/*
 * Holds a language's English name, shift flag, script type and input type, each with a default.
 */
package com.samsung.android.honeyboard.base.language

import androidx.annotation.Keep

@Keep
data class LanguageInfo(
    var engName: String = "",
    var hasShift: Boolean = true,
    var scriptType: String = "latin",
    var inputType: String = "phonepad"
)
