/*
 * Integer result codes for backup and restore: negative values mark errors, and the one positive
 * value marks success.
 */
package com.samsung.android.honeyboard.backupandrestore.engine

object ResultCode {
    const val RESULT_ERROR_SKIP_RESTORE = -1
    const val RESULT_ERROR_ZIP_DIR_ERROR = -2
    const val RESULT_ERROR_FAIL_TO_DECRYPT_FILE = -3
    const val RESULT_ERROR_UNZIP_DIR = -4
    const val RESULT_OK_RESTORE_LM = 1
}
