/*
 * Holds the shared constants for settings backup and restore: the log tag, request actions, result
 * codes, directory and file names, and the intent actions for standalone and watch language backup
 * and restore.
 */
package com.samsung.android.honeyboard.backupandrestore.smartswitch

object SmartSwitchConstants {

    const val TAG: String = "SmartSwitchSettingsBackupRestore"

    /**
     * Request action values that SmartSwitchManager.setRequestAction stores and passes to the
     * backup and restore calls.
     */
    const val REQUEST_ACTION_START = 0
    const val REQUEST_ACTION_CANCEL = 2

    /**
     * Result codes, where zero means success.
     */
    const val OK_SUCCESS = 0
    const val FAIL_UNKNOWN_ERROR = 1
    const val STORAGE_FULL  = 2
    const val INVALID_DATA = 3
    const val NO_PERMISSION = 4

    const val BACKUP_FILE_DIRECTORY_NAME = "backup"
    const val RESTORE_FILE_DIRECTORY_NAME = "restore"

    /**
     * Request and response actions come in matching pairs, one set for standalone use and one for
     * the watch.
     */
    const val REQUEST_BACKUP_STANDALONE = "com.samsung.android.intent.action.REQUEST_BACKUP_LANGUAGE_STAND_ALONE"
    const val REQUEST_RESTORE_STANDALONE = "com.samsung.android.intent.action.REQUEST_RESTORE_LANGUAGE_STAND_ALONE"
    const val RESPONSE_BACKUP_STANDALONE = "com.samsung.android.intent.action.RESPONSE_BACKUP_LANGUAGE_STAND_ALONE"
    const val RESPONSE_RESTORE_STANDALONE = "com.samsung.android.intent.action.RESPONSE_RESTORE_LANGUAGE_STAND_ALONE"

    const val REQUEST_BACKUP_COMPANION_STANDALONE = "com.samsung.android.intent.action.REQUEST_BACKUP_LANGUAGE_FOR_WATCH"
    const val REQUEST_RESTORE_COMPANION_STANDALONE = "com.samsung.android.intent.action.REQUEST_RESTORE_LANGUAGE_FOR_WATCH"
    const val RESPONSE_BACKUP_COMPANION_STANDALONE = "com.samsung.android.intent.action.RESPONSE_BACKUP_LANGUAGE_FOR_WATCH"
    const val RESPONSE_RESTORE_COMPANION_STANDALONE = "com.samsung.android.intent.action.RESPONSE_RESTORE_LANGUAGE_FOR_WATCH"

    const val RESPONSE_PERMISSION = "com.wssnps.permission.COM_WSSNPS"

    const val BACKUP_FILE = "honeyboard_settings.json"
}
