/*
 * Answers whether OCR is supported by delegating to l_2.f, passing k_2.OCR_ALL unless another type
 * is given.
 */
package com.samsung.android.app.sdk.deepsky.textextraction.ocrwrapper

import android.content.Context

import zl0.k_2
import zl0.l_2

object OcrWrapper {

    /**
     * Returns whether OCR is supported.
     */
    fun isSupported(context: Context, ocrType: k_2 = k_2.OCR_ALL): Boolean {
        return l_2.f(context, ocrType)
    }
}
