/*
 * Pairs a language id with an Int selectedIndex, and both must be given.
 */
package com.samsung.android.honeyboard.base.languagewearableitem

import androidx.annotation.Keep

@Keep
data class SelectedInputTypeData(val languageId:Int, val selectedIndex: Int)
