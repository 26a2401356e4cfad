package com.samsung.android.honeyboard.svoiceinput.session

/** Whether a voice input session is active (not interrupted by a screen of its own). */
class SessionState private constructor() {
    @Volatile
    var isActive: Boolean = false
        private set

    fun setActive(active: Boolean) {
        isActive = active
    }

    companion object {
        val instance = SessionState()
    }
}
