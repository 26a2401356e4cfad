package com.samsung.android.directwriting.service

import android.app.UiModeManager
import android.content.Context
import android.content.res.Configuration

/**
 * Desktop mode: the device drives a desk display, where pen writing into fields is off.
 */
object DexChecker {
    @JvmStatic
    fun isDexMode(context: Context): Boolean {
        val uiModeManager = context.getSystemService(Context.UI_MODE_SERVICE) as UiModeManager?
        return uiModeManager?.currentModeType == Configuration.UI_MODE_TYPE_DESK
    }
}
