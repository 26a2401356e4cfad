/*
 * Listens for wearable data-layer changes and applies a terms-of-service choice on this device.
 * Only changed items on one exact path are handled: their "booleanIsChecked" value from the item's
 * DataMap goes to SDKUtils.setTOSAccepted and is also written as 1 or 0 to the settings store
 * under "samsung_voice_input_privacy_legal_agree". Other event types and other paths are only
 * logged. Each event is handled on its own, with nothing carried between events or calls beyond
 * the logger.
 */
package com.samsung.android.honeyboard.svoiceinput.listener

import com.samsung.android.honeyboard.common.logging.Logger

import android.util.Log

import com.google.android.gms.wearable.DataEvent
import com.google.android.gms.wearable.DataEventBuffer
import com.google.android.gms.wearable.DataItem
import com.google.android.gms.wearable.DataMap
import com.google.android.gms.wearable.DataMapItem
import com.google.android.gms.wearable.WearableListenerService
import com.samsung.vsf.util.GWTosdataSync
import com.samsung.vsf.util.SDKUtils

class GWDataLayerListener : WearableListenerService() {

    private val logger = Logger.create(javaClass)
    /**
     * Tag passed with every log line from this service.
     */
    private val TAG: String = "SVoiceIME::GWDataLayerListener"

    // Receives the changed data events of the wearable data layer
    override fun onDataChanged(dataEventBuffer: DataEventBuffer) {
        logger.debug(TAG, "onDataChanged: ")
        // Walks every event in the buffer, so several changes delivered together are each applied
        // in buffer order, and the last one on the path wins.
        val iterator = dataEventBuffer.iterator()
        while (iterator.hasNext()) {
            val event = iterator.next() as DataEvent
            // 1 is a changed data item
            if (event.type == 1) {
                val path = (event.dataItem as DataItem).uri.path
                // The match is exact string equality, so a sub-path or a trailing slash counts as
                // unrecognized.
                if ("/w_module_sec_watch_setting/general/voice_input/is_tos_accepted" == path) {
                    val dataMapItem = DataMapItem.fromDataItem(event.dataItem as DataItem)
                    // DataMap.getBoolean reads a missing key as false, so an item without this key
                    // is treated as not accepted.
                    val booleanIsChecked = (dataMapItem.dataMap as DataMap).getBoolean("booleanIsChecked")
                    logger.debug(TAG, "onDataChanged: isTosAccepted $booleanIsChecked")
                    // The SDK flag and the settings value are updated together from the same
                    // boolean so the two stay in step: true stores 1, false stores 0.
                    SDKUtils.setTOSAccepted(this, booleanIsChecked)
                    if (booleanIsChecked) {
                        GWTosdataSync.updateTosSettingsDB(this, "samsung_voice_input_privacy_legal_agree", 1)
                    } else {
                        GWTosdataSync.updateTosSettingsDB(this, "samsung_voice_input_privacy_legal_agree", 0)
                    }
                } else {
                    logger.error(TAG, "Unrecognized path: " + path)
                }
            } else {
                // Deleted items and any other event type are logged and skipped.
                Log.e(TAG, "Unknown data event Type = " + event.type)
            }
        }
    }
}
