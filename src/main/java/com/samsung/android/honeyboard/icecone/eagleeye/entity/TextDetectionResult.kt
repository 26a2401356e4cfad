package com.samsung.android.honeyboard.icecone.eagleeye.entity

import com.samsung.android.app.sdk.deepsky.textextraction.result.OcrResult

/** What a capture gave: its text, and a second result that no reader fills yet. */
data class TextDetectionResult(val ocrResult: OcrResult?, val extra: Any?)
