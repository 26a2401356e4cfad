package com.samsung.android.honeyboard.galaxywearable.processor

import android.content.Context
import com.google.android.gms.wearable.DataEvent
import com.google.android.gms.wearable.DataMapItem
import com.google.android.gms.wearable.MessageEvent
import com.samsung.android.honeyboard.common.logging.Logger
import userdata.UserDataTransManager
import wearable.RestoreDataProcessor
import java.io.File

/**
 * The user's learnt words that the phone sends back for the watch's request: the userwords item
 * carries the engine's LM data, encrypted with the request's key ("byteArrayUserWords"); it is
 * saved to the sync folder and restored into the engine.
 */
class UserDlmWearableItemProcessor(private val context: Context, private val userDataTransManager: UserDataTransManager) : RestoreDataProcessor {
    private val log = Logger.create(UserDlmWearableItemProcessor::class.java)

    override val dataItemPrefix = "/w_module_keyboard_user_data"

    override fun onDataChanged(localDeviceNodeId: String, dataEvent: DataEvent) {
        val words = DataMapItem.fromDataItem(dataEvent.dataItem).dataMap.getByteArray("byteArrayUserWords") ?: return
        val file = File(context.getDir("SyncFiles", Context.MODE_PRIVATE), "hbd.enc")
        file.writeBytes(words)
        userDataTransManager.restoreDLM(context, file)
    }

    override fun onDataDeleted(localDeviceNodeId: String, dataEvent: DataEvent) {
        log.debug("onDataDeleted ${dataEvent.dataItem.uri}")
    }

    override fun onMessageReceived(messageEvent: MessageEvent) {
        log.debug("onMessageReceived ${messageEvent.path}")
    }
}
