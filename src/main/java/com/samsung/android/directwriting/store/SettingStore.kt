/*
 * Holds the writing language for the process as a BCP 47 tag. Until load runs it is the JVM's
 * default locale; load replaces it with the first locale of the app's resource configuration.
 * While started, a locale change broadcast calls load again.
 */
package com.samsung.android.directwriting.store

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import java.util.Locale

/**
 * The writing settings the recognition reads: the language written in, following the device
 * locale while started.
 */
class SettingStore private constructor(private val context: Context) {
    @Volatile
    var languageCode: String = Locale.getDefault().toLanguageTag()
        private set
    /**
     * Non-null only between start and stop, which lets start skip registering twice and lets stop
     * do nothing when the store was never started.
     */
    private var receiver: BroadcastReceiver? = null

    fun load() {
        languageCode = context.resources.configuration.locales[0].toLanguageTag()
    }

    fun start() {
        if (receiver != null) {
            return
        }
        receiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                load()
            }
        }.also { context.registerReceiver(it, IntentFilter(Intent.ACTION_LOCALE_CHANGED)) }
    }

    fun stop() {
        receiver?.let { context.unregisterReceiver(it) }
        receiver = null
    }

    companion object {
        @Volatile
        private var instance: SettingStore? = null

        @JvmStatic
        fun getInstance(context: Context): SettingStore =
            instance ?: synchronized(this) {
                // Stores the application context, so the receiver is registered on the
                // process-wide context and not on a caller's activity.
                instance ?: SettingStore(context.applicationContext).also { instance = it }
            }
    }
}
