/*
 * Pairs a language id with an auto-replace value, 0 by default; @Keep protects it from shrinking.
 */
package com.samsung.android.honeyboard.backupandrestore.jsonformat

import androidx.annotation.Keep

@Keep
data class AutoReplace (val languageId : Int, val autoReplaceUsed : Int = 0)
