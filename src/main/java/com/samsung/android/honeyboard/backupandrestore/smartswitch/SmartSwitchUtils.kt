/*
 * Builds the broadcasts that answer Smart Switch backup and restore requests. The public helpers
 * pick the response action from the request intent's action: a watch request gets the watch
 * response, and anything else gets the stand-alone one. They then funnel into sendResponse, which
 * puts RESULT (0 for success, 1 for failure) into the intent, along with the error code, source
 * and export session time. Every broadcast is limited to receivers that hold the given permission.
 */
package com.samsung.android.honeyboard.backupandrestore.smartswitch

import android.content.Context
import android.content.Intent

object SmartSwitchUtils {
    /**
     * REQ_SIZE is passed as 0 by every caller here.
     */
    private fun sendResponse(context: Context, type: String?, result: Int, errCode: Int,
            reqSize: Int, source: String?, exportSessionTime: String?) {
        val intent = Intent(type)
        intent.putExtra("RESULT", result)
        intent.putExtra("ERR_CODE", errCode)
        intent.putExtra("REQ_SIZE", reqSize)
        intent.putExtra("SOURCE", source)
        intent.putExtra("EXPORT_SESSION_TIME",
            exportSessionTime)
        // The permission argument limits delivery to receivers that hold that permission.
        context.sendBroadcast(intent, "com.wssnps.permission.COM_WSSNPS")
    }

    /**
     * Success carries RESULT 0, and both backup and restore success pass error code 0.
     */
    private fun sendSuccessResponse(context: Context, type: String?, errCode: Int,
                            source: String?, exportSessionTime: String?) {
        sendResponse(context, type, 0,
            errCode, 0, source, exportSessionTime)
    }

    /**
     * Public, so a caller can send a failure under any action string it chooses.
     */
    fun sendFailResponse(context: Context, type: String, errCode: Int,
                         source: String?, exportSessionTime: String?) {
        sendResponse(context, type, 1, errCode,
            0, source, exportSessionTime)
    }

    fun sendBackupSuccessResponse(context: Context, source: String?, exportSessionTime: String?, intent: Intent) {
        // Any action other than the watch backup request, including a null action, gets the
        // stand-alone response.
        sendSuccessResponse(context, if (intent.getAction() ==
            "com.samsung.android.intent.action.REQUEST_BACKUP_LANGUAGE_FOR_WATCH") {
                "com.samsung.android.intent.action.RESPONSE_BACKUP_LANGUAGE_FOR_WATCH"
            } else {
                "com.samsung.android.intent.action.RESPONSE_BACKUP_LANGUAGE_STAND_ALONE"
            }, 0, source, exportSessionTime)
    }

    /**
     * Same action choice as the backup success response, but with RESULT 1 and the caller's error
     * code, such as 1 or 3 from the settings module.
     */
    fun sendBackupFailResponse(context: Context, errorCode: Int, source: String?, exportSessionTime: String?, intent: Intent) {
        sendFailResponse(context, if (intent.getAction() ==
            "com.samsung.android.intent.action.REQUEST_BACKUP_LANGUAGE_FOR_WATCH") {
                "com.samsung.android.intent.action.RESPONSE_BACKUP_LANGUAGE_FOR_WATCH"
            } else {
                "com.samsung.android.intent.action.RESPONSE_BACKUP_LANGUAGE_STAND_ALONE"
            }, errorCode, source, exportSessionTime)
    }

    /**
     * Restore responses always send exportSessionTime as null. The choice of response action
     * depends on the watch restore request action.
     */
    fun sendRestoreSuccessResponse(context: Context, source: String?, intent: Intent) {
        sendSuccessResponse(context, if (intent.getAction() ==
            "com.samsung.android.intent.action.REQUEST_RESTORE_LANGUAGE_FOR_WATCH") {
                "com.samsung.android.intent.action.RESPONSE_RESTORE_LANGUAGE_FOR_WATCH"
            } else {
                "com.samsung.android.intent.action.RESPONSE_RESTORE_LANGUAGE_STAND_ALONE"
            }, 0, source, null)
    }

    /**
     * Failure counterpart of the restore success response, using the same action choice and the
     * caller's error code.
     */
    fun sendRestoreFailResponse(context: Context, errorCode: Int, source: String?, intent: Intent) {
        sendFailResponse(context, if (intent.getAction() ==
            "com.samsung.android.intent.action.REQUEST_RESTORE_LANGUAGE_FOR_WATCH") {
                "com.samsung.android.intent.action.RESPONSE_RESTORE_LANGUAGE_FOR_WATCH"
            } else {
                "com.samsung.android.intent.action.RESPONSE_RESTORE_LANGUAGE_STAND_ALONE"
            }, errorCode, source, null)
    }
}
