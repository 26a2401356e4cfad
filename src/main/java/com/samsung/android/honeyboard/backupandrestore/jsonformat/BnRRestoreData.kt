/*
 * Every field is mutable, nullable and null by default, so the record can be filled in step by
 * step; toString puts a fixed tag before the fields for logging.
 */
package com.samsung.android.honeyboard.backupandrestore.jsonformat

import androidx.annotation.Keep

/**
 * One restore record with uri, key, value and valueType.
 */
@Keep
data class BnRRestoreData(
    var uri: String? = null,
    var key: String? = null,
    var value: Any? = null,
    var valueType: String? = null) {

    companion object {
        private val TAG = "com.samsung.android.honeyboard.base.backuprestore.BnRRestoreData"
    }

    override fun toString(): String {
        return "$TAG : uri($uri), key($key), value($value), valueType($valueType)"
    }
}
