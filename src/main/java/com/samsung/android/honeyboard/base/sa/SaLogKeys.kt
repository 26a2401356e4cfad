package com.samsung.android.honeyboard.base.sa

/** Keys of the usage statuses that the settings screens log. */
class SaLogKeys {
    fun toggleKey() = "writing_assist_style_and_grammar"

    fun deviceModeKey() = "writing_assist_on_device_mode"

    companion object {
        val keys = SaLogKeys()
    }
}
