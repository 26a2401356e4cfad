/*
 * Holds one key for the whole process. getKey replaces it with a new random UUID string on each
 * call. getStoredKey returns the latest one, which stays empty until getKey runs.
 */
package com.samsung.android.honeyboard.backupandrestore.dlm

import java.util.UUID
import com.samsung.android.honeyboard.common.logging.Logger

object KeyHolder {
    private var storedKey : String = ""
    private val log = Logger.create(KeyHolder::class.java)
    private const val maxLen = 100

    fun getKey() : String {
        storedKey = UUID.randomUUID().toString()
        return storedKey
    }

    fun getStoredKey() : String {
        log.debug("storedKey : $storedKey")
        return storedKey
    }
}
