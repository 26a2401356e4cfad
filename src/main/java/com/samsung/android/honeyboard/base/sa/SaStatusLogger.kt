package com.samsung.android.honeyboard.base.sa

/** The latest value of each usage status, by key. */
object SaStatusLogger {
    private val statuses = mutableMapOf<String, Any>()

    fun update(key: String, value: Any) {
        statuses[key] = value
    }

    fun get(key: String): Any? = statuses[key]
}
