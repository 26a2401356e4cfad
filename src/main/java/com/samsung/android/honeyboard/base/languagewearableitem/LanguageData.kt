/*
 * Describes one language by id, code and two names, plus several Int flags that default to 0 and a
 * currentInputType string with no default.
 */
package com.samsung.android.honeyboard.base.languagewearableitem

import androidx.annotation.Keep

/**
 * Because currentInputType has no default, every construction must supply it, either positionally
 * after the flags before it or as a named argument.
 */
@Keep
data class LanguageData(val languageId: Int,
                   val languageCode: String,
                   val localName: String,
                   val displayName: String,
                   val isUpdatable: Int = 0,
                   val isDownloaded: Int = 0,
                   val isPreloaded: Int = 0,
                   val supportsAutoSpace: Int = 0,
                   val supportsAutoReplace: Int = 0,
                   val currentInputType: String,
                   val supportHandwriting: Int = 0,
                   val supportVoiceInput: Int = 0)
