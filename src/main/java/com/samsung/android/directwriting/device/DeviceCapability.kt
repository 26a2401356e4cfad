package com.samsung.android.directwriting.device

import com.samsung.android.directpeninput.SemDirectPenInput
import com.samsung.android.honeyboard.common.logging.Logger
import com.samsung.android.spen.libse.SeDirectPenInput

/**
 * Whether this device's framework offers direct pen input, asked through the pen input probe.
 */
object DeviceCapability {
    private val logger = Logger.create(DeviceCapability::class.java)

    @JvmStatic
    fun isSupported(): Boolean = try {
        SeDirectPenInput(SemDirectPenInput()).isFrameworkSupportDirectPenInput()
    } catch (e: Exception) {
        logger.error(e, "no direct pen input in this framework")
        false
    }
}
