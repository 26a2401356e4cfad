package com.samsung.android.directwriting.service

import android.content.Intent

/**
 * Binds come only for the direct writing action.
 */
object IntentChecker {
    const val ACTION = "com.samsung.android.directwriting.service.DirectWritingService"

    @JvmStatic
    fun shouldReject(intent: Intent): Boolean = intent.action != null && intent.action != ACTION
}
