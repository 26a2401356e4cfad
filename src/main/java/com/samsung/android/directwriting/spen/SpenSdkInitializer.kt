package com.samsung.android.directwriting.spen

import android.content.Context
import com.samsung.android.directwriting.sdk.SdkLoader

/**
 * Brings the pen SDK up for the service: ready once the SDK loader has loaded it.
 */
class SpenSdkInitializer {
    var isInitialized: Boolean = false
        private set

    fun init(context: Context): Boolean {
        isInitialized = SdkLoader.getInstance(context).awaitLoaded(LOAD_TIMEOUT_MS)
        return isInitialized
    }

    fun release(context: Context) {
        isInitialized = false
    }

    private companion object {
        const val LOAD_TIMEOUT_MS = 5000L
    }
}
