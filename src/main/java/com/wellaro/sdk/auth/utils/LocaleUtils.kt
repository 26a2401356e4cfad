package com.wellaro.sdk.auth.utils

import android.content.Context
import androidx.core.os.ConfigurationCompat
import java.util.Locale

/**
 * The locale the user runs the device in.
 */
class LocaleUtils(private val context: Context) {
    fun getCurrentLocale(): Locale =
        ConfigurationCompat.getLocales(context.resources.configuration)[0] ?: Locale.getDefault()
}
