/*
 * Maps integer language ids to enum constants, and each constant to a k_2 value through its own
 * getConvertedId override.
 */
package com.samsung.android.app.sdk.deepsky.visiontext.ocrwrapper

import com.samsung.android.sdk.ocr.k_2

enum class VisionOCRLanguage(val id: Int) {

    All(-1) {
        override fun getConvertedId(): k_2 {
            return k_2.AUTO
        }
    },
    English(0) {
        override fun getConvertedId(): k_2 {
            return k_2.ENGLISH
        }
    },
    Korean(1) {
        override fun getConvertedId(): k_2 {
            return k_2.KOREAN
        }
    };

    internal abstract fun getConvertedId(): k_2

    companion object {
        /**
         * Does a linear scan over all constants. Any unmatched id falls back to All; for example,
         * 1 gives Korean and 5 gives All.
         */
        fun getByValue(id: Int): VisionOCRLanguage {
            values().forEach {
                if (it.id == id) {
                    return it
                }
            }
            return All
        }
    }
}
