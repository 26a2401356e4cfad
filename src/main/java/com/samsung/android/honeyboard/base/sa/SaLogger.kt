package com.samsung.android.honeyboard.base.sa

import com.samsung.android.honeyboard.common.logging.Logger

/** The usage log: a status goes to the latest statuses, an event is logged with its detail and value. */
object SaLogger {
    private val logger = Logger.create(SaLogger::class.java)

    @JvmStatic
    fun insert(key: String, value: Boolean) {
        SaStatusLogger.update(key, value)
    }

    @JvmStatic
    fun log(event: SaEvent, detail: String, value: String) {
        logger.info("${event.id} $detail: $value")
        SaStatusLogger.update(event.id, value)
    }
}
