/*
 * Uses a Set, so repeated language strings collapse and equality ignores their order.
 */
package com.samsung.android.honeyboard.base.languagewearableitem

import androidx.annotation.Keep

@Keep
data class UpdateLanguageData(val updateLanguages: Set<String>)
