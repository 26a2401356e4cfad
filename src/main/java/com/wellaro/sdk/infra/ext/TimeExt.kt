/*
 * Helpers for epoch-millisecond timestamps: wall-clock and monotonic time sources, plus pattern
 * formatting in the default locale.
 */
package com.wellaro.sdk.infra.ext

import android.os.SystemClock
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

fun Long.toDate() = Date(this)
/**
 * Each call creates its own SimpleDateFormat, so no formatter is shared between threads.
 */
fun String.toFormat() = SimpleDateFormat(this, Locale.getDefault())
fun Long.applyFormat(pattern: String) = toDate().format(pattern)
fun now() = System.currentTimeMillis()
fun elapsedRealtime() = SystemClock.elapsedRealtime()

fun Date.format(format: SimpleDateFormat): String = format.format(this)
fun Date.format(pattern: String): String = format(pattern.toFormat())
