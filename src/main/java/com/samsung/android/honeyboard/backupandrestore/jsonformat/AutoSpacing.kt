/*
 * Pairs a language id with an auto-space value, 0 by default; @Keep protects it from shrinking.
 */
package com.samsung.android.honeyboard.backupandrestore.jsonformat

import androidx.annotation.Keep

@Keep
data class AutoSpacing (val languageId : Int, val autoSpaceUsed : Int = 0)
