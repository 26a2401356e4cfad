/*
 * Runs one backup or restore request by delegating to SmartSwitchSettingsBackupRestoreModule and,
 * on success, sending the matching success response through SmartSwitchUtils. The only state is
 * requestAction. It starts at REQUEST_ACTION_START, and the value setRequestAction stored last is
 * passed to every later backup or restore call.
 */
package com.samsung.android.honeyboard.backupandrestore.smartswitch

import wearable.SettingsChangeNotifier
import com.samsung.android.honeyboard.common.logging.Logger
import android.content.Context
import android.content.Intent
import org.koin.core.component.KoinComponent

class SmartSwitchManager(val context: Context) : KoinComponent {

    private val log = Logger.create(SmartSwitchManager::class.java)
    private var requestAction = SmartSwitchConstants.REQUEST_ACTION_START

    /**
     * A false result is only logged; no failure response is sent here.
     */
    fun doBackup(intent: Intent, source: String?, exportSessionTime: String?) {
        log.info("getValues - start")
        if (SmartSwitchSettingsBackupRestoreModule.backup(intent, context, source, exportSessionTime, requestAction)) {
            log.info("getValues - success")
            SmartSwitchUtils.sendBackupSuccessResponse(context, source, exportSessionTime, intent)
        } else {
            log.info("getValues - fail")
        }
    }

    fun doRestore(intent: Intent, path: String, source: String?) {
        log.info("setValues - start")
        // On success the response is sent first, then the settings change notification.
        if (SmartSwitchSettingsBackupRestoreModule.restore(intent, context, source, requestAction)) {
            SmartSwitchUtils.sendRestoreSuccessResponse(context, source, intent)
            SettingsChangeNotifier.notifyChanged(true, false)
            log.info("setValues - success")
        } else {
            log.info("setValues - fail")
        }
    }

    /**
     * Call this before doBackup or doRestore for the action to take effect; the value is never
     * reset afterwards.
     */
    fun setRequestAction(action: Int) {
        this.requestAction = action
        log.info("request action : $action")
    }

}
