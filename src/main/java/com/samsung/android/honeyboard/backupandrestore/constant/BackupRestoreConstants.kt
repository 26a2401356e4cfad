/*
 * Shared constants for backup and restore: the restore progress key and its two stored values,
 * device-info engine names, a not-found version code, and settings entry keys with a zero default
 * time stamp.
 */
package com.samsung.android.honeyboard.backupandrestore.constant

object BackupRestoreConstants {
    const val RESTORE = "Restore"

    const val RESTORE_PREPARE = 0
    const val RESTORE_COMPLETE = 10

    object DeviceInfo {
        const val PREDICTION_ENGINE_NAME = "swk"
        const val HWR_ENGINE_NAME = "swk"
        const val NOT_FOUND_APP_VERSION_CODE: Long = -2
    }

    object Settings {
        const val BACKUP_RESTORE = "backup_restore"
        const val SETTINGS_KEY = "settings"
        const val TIME_STAMP = "time_stamp"
        const val DEFAULT_TIME_STAMP = 0L
    }
}
