/*
 * Maps the SDK's integer OCR language ids to g_2 values through each constant's getConvertedId
 * override.
 */
package com.samsung.android.app.sdk.deepsky.textextraction.ocrwrapper

import zl0.g_2

enum class TextExtractionOCRLanguage(val id: Int){
    All(-1) {
        override fun getConvertedId() = g_2.AUTO
    },
    English(0) {
        override fun getConvertedId() = g_2.ENGLISH
    },
    Korean(1) {
        override fun getConvertedId() = g_2.KOREAN
    };

    internal abstract fun getConvertedId(): g_2

    companion object {
        /**
         * Unknown ids fall back to All, so getByValue(5) returns All.
         */
        fun getByValue(value: Int) = values().firstOrNull { it.id == value } ?: All
    }
}
