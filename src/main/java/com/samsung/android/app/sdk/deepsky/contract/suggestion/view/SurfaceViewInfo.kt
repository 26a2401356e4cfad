package com.samsung.android.app.sdk.deepsky.contract.suggestion.view

import android.os.IBinder

/**
 * The host SurfaceView that embeds the suggestion view: its host token, display and size.
 */
data class SurfaceViewInfo(
    val surfaceHash: Int,
    val hostToken: IBinder?,
    val displayId: Int?,
    val width: Int?,
    val height: Int?
)
