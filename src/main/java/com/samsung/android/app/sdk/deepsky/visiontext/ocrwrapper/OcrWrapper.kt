/*
 * The deprecated isSupported delegates its support check to n.f, with ocrType defaulting to
 * m.OCR_ALL.
 */
package com.samsung.android.app.sdk.deepsky.visiontext.ocrwrapper

import android.content.Context
import com.samsung.android.sdk.ocr.m
import com.samsung.android.sdk.ocr.n

@Deprecated(level = DeprecationLevel.WARNING, message = "Use Recognizer interface")
object OcrWrapper {

    fun isSupported(context: Context, ocrType: m = m.OCR_ALL): Boolean {
        return n.f(context, ocrType)
    }
}
