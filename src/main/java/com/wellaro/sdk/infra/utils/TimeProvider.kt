package com.wellaro.sdk.infra.utils

import java.util.concurrent.TimeUnit

/**
 * hourSinceTime calls currentTimeMillis, so overriding it shifts both; toHours truncates, so 119
 * minutes gives 1.
 */
interface TimeProvider {
    /**
     * Get current UTC time in millisecond
     */
    fun currentTimeMillis(): Long = System.currentTimeMillis()
    /**
     * Zero is the epoch start, so hourSinceTime(defaultTime()) counts hours since 1970.
     */
    fun defaultTime(): Long = 0L

    /**
     * Returns the hours difference between the current time and the specified timestamp.
     *
     * @param timeStampInMillis The timestamp in milliseconds.
     * @return The hours difference between the two times.
     */
    fun hourSinceTime(timeStampInMillis: Long): Long =
        TimeUnit.MILLISECONDS.toHours(currentTimeMillis() - timeStampInMillis)

    fun oneHourInMillis(): Long = TimeUnit.HOURS.toMillis(1)

    fun oneMinuteInMillis(): Long = TimeUnit.MINUTES.toMillis(1)

    fun tenMinutesInMillis(): Long = TimeUnit.MINUTES.toMillis(10)
}
