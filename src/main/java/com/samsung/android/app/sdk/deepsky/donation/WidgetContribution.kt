/*
 * Immutable value pairing a widget's ComponentName with a score, a duration, a start time and a
 * reason flag.
 */
package com.samsung.android.app.sdk.deepsky.donation

import android.content.ComponentName

data class WidgetContribution(
    val componentName: ComponentName,
    val score: Int,
    val duration: Long,
    val startTime: Long,
    val willProvideReason: Boolean
)
