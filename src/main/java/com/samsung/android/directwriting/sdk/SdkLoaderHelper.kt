package com.samsung.android.directwriting.sdk

import android.content.Context

/**
 * Keeps the application context for the pen SDK's helpers that have none of their own.
 */
object SdkLoaderHelper {
    var appContext: Context? = null
        private set

    @JvmStatic
    fun init(context: Context) {
        appContext = context.applicationContext
    }
}
