/*
 * Logs each intent delivered through the PendingIntentService base and hands it to the shared
 * multimodal pending-intent handler. The handler receives it only while it reports itself
 * available; otherwise the intent is dropped.
 */
package com.samsung.android.honeyboard.icecone.multimodal

import android.content.Intent

import com.samsung.android.honeyboard.base.intentservice.PendingIntentService

import core.MultiModalComponents

import com.samsung.android.honeyboard.common.logging.Logger

class MultiModalPendingIntentService : PendingIntentService() {

    private val logger = Logger.create(MultiModalPendingIntentService::class.java)

    override fun onPendingIntent(intent: Intent) {
        logger.info("onPendingIntent: $intent")
        with(MultiModalComponents.pendingIntentHandler) {
            if (isAvailable()) handleIntent(intent)
        }
    }

}
