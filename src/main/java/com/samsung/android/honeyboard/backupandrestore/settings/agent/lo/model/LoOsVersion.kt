/*
 * Plain major, minor, patch version triple; each part defaults to zero.
 */
package com.samsung.android.honeyboard.backupandrestore.settings.agent.lo.model

import androidx.annotation.Keep

@Keep
data class LoOsVersion(
    val major: Int = 0,
    val minor: Int = 0,
    val patch: Int = 0,
)
