package com.samsung.android.honeyboard.icecone.eagleeye.res

import com.samsung.android.honeyboard.R

/** The Lottie animations of the capture/preview toggle. */
object AnimationRes {
    val intro = R.raw.eagle_eye_intro
    val previewToCapture = R.raw.eagle_eye_preview_to_capture
    val captureToPreview = R.raw.eagle_eye_capture_to_preview
}
