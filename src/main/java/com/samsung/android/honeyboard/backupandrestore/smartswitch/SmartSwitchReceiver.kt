package com.samsung.android.honeyboard.backupandrestore.smartswitch

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/**
 * Takes the transfer app's backup and restore requests (guarded in the manifest by its permission)
 * to SmartSwitchManager, which answers with the RESPONSE broadcast. The documents come in the
 * intent's ClipData.
 */
class SmartSwitchReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        val manager = SmartSwitchManager(context)
        manager.setRequestAction(intent.getIntExtra("ACTION", SmartSwitchConstants.REQUEST_ACTION_START))
        val source = intent.getStringExtra("SOURCE")
        when (intent.action) {
            SmartSwitchConstants.REQUEST_BACKUP_STANDALONE, SmartSwitchConstants.REQUEST_BACKUP_COMPANION_STANDALONE ->
                manager.doBackup(intent, source, intent.getStringExtra("EXPORT_SESSION_TIME"))
            // The restore reads the documents, not a path.
            SmartSwitchConstants.REQUEST_RESTORE_STANDALONE, SmartSwitchConstants.REQUEST_RESTORE_COMPANION_STANDALONE ->
                manager.doRestore(intent, source ?: "", source)
        }
    }
}
