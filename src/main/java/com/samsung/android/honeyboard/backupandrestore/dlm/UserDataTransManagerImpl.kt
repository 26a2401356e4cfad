/*
 * Exchanges keyboard user word data with a paired device over the Wearable data layer. While the
 * global "hbd_dlm_trans_status" is not 1000, each time the window shows it sends a request
 * carrying a new KeyHolder key. When a user data file arrives, restoreDLM passes the SyncFiles
 * directory and the last stored key to EngineDataRestoreUtils.restoreLmData. It then deletes the
 * userwords data item. The key generated for the request must still be in KeyHolder when
 * restoreDLM runs.
 */
package com.samsung.android.honeyboard.backupandrestore.dlm

import android.content.Context
import android.provider.Settings
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.wearable.PutDataMapRequest
import com.google.android.gms.wearable.Wearable
import com.samsung.android.honeyboard.backupandrestore.engine.EngineDataRestoreUtils
import java.io.File
import kotlin.concurrent.thread
import com.samsung.android.honeyboard.common.logging.Logger
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import org.koin.core.qualifier.named
import userdata.UserDataTransManager
import wearable.WearableMessageSender

class UserDataTransManagerImpl : UserDataTransManager, KoinComponent {
    private val log = Logger.create(UserDataTransManagerImpl::class.java)

    override fun restoreDLM(context: Context, userDataFile: File) {
        if(!userDataFile.exists()) {
            log.error("Error. Cannot find userDataFile")
            return
        }
        val fileSize = userDataFile.length()
        log.debug("[RestoreDLM] absFilePath : ${userDataFile.absolutePath}")
        log.info("[RestoreDLM] fileSize : fileSize : $fileSize")
        // Only the file's existence and size are checked here. The restore call gets the private
        // SyncFiles directory path, not userDataFile itself.
        val syncFilesPath = context.getDir("SyncFiles", Context.MODE_PRIVATE).path
        val storedKey = getStoredKey()
        // An empty key means no request has been sent since the process started. Sending a request
        // now creates a new key for the next delivery.
        if (storedKey.isEmpty()) {
            log.error("[RestoreDLM] No stored key, requesting user data again")
            sendRequestUserDataMessage()
            return
        }
        // Whatever this returns is only logged. The cleanup below runs in every case.
        val retValue = EngineDataRestoreUtils.restoreLmData(syncFilesPath, "hbd", storedKey,0,0)
        log.info("[RestoreDLM] Restore LM Data retValue : $retValue")
        onCompletedRestoreDlm()
    }

    override fun onWindowShown() {
        log.debug("onWindowShown")
        if (isRequiredToSendRequestUserDataMessage()) {
            log.info("onWindowShown is Required To Send Request UserData Message true")
            sendRequestUserDataMessage()
            // This status write happens on the calling thread while the request may still be
            // sending in the background.
            setUserDataTransStatus(1000)
        }
    }

    fun getStoredKey() : String {
        return KeyHolder.getStoredKey()
    }

    private fun onCompletedRestoreDlm() {
        log.debug("[RestoreDLM] onCompletedRestoreDlm")
        deleteUserWordsAsset()
    }

    override fun sendRequestUserDataMessage() {
        // Each call replaces the stored key before the send, so only the key from the latest
        // request is kept.
        thread {
            val key = KeyHolder.getKey()
            log.debug("sendRequestUserDataMessage : $key")
            val messageSender = getMessageSender()
            log.debug("doRequestDLM : /w_module_keyboard_user_contents/userwords")
            messageSender.sendMessageData(
                "/w_module_keyboard_user_contents/userwords",
                key.toByteArray()
            )
        }
    }

    private fun getMessageSender(): WearableMessageSender {
        return getKoin().get(named("SettingsWearableItemSender"))
    }

    fun setUserDataTransStatus(value: Int) {
        val context: Context by inject()
        Settings.Global.putInt(
            context.contentResolver,
            "hbd_dlm_trans_status",
            value
        );
    }

    override fun getUserDataTransStatus(): Int {
        val context: Context by inject()
        return Settings.Global.getInt(
            context.contentResolver,
            "hbd_dlm_trans_status",
            Int.MIN_VALUE
        )
    }

    // 1000 is stored once the user data request has been sent
    private fun isRequiredToSendRequestUserDataMessage(): Boolean {
        return getUserDataTransStatus() != 1000
    }

    private fun deleteUserWordsAsset() {
        log.info("[RestoreDLM] deleteUserWordsAsset")
        val context: Context by inject()
        try {
            val putDataMapReq =
                PutDataMapRequest.create("/w_module_keyboard_user_data/userwords")
            val putDataReq = putDataMapReq.asPutDataRequest()
            // Deletes the item at the userwords data path. An ApiException raised here is logged
            // rather than passed up.
            Wearable.getDataClient(context).deleteDataItems(putDataReq.uri)
        } catch (e: ApiException) {
            log.error("APIException from GMS Core : $e")
        }
    }
}
