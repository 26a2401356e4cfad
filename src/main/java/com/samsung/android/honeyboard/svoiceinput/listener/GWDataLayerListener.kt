package com.samsung.android.honeyboard.svoiceinput.listener

import com.samsung.android.honeyboard.common.logging.Logger

import J1.c_2
import J1.f_2

import K1.s
import K1.x_2

import android.util.Log

import com.google.android.gms.wearable.WearableListenerService
import com.samsung.vsf.util.GWTosdataSync
import com.samsung.vsf.util.SDKUtils

import v1.a_2

/**
 * Handles wearable data-layer changes that carry the voice input terms-of-service acceptance flag.
 */
class GWDataLayerListener : WearableListenerService() {

    private val logger = Logger.create(javaClass)
    private val TAG: String = "SVoiceIME::GWDataLayerListener"

    // Receives the changed data events of the wearable data layer
    override fun f(dataEventBuffer: c_2) {
        logger.debug(TAG, "onDataChanged: ")
        val iterator = a_2(dataEventBuffer)
        while (iterator.hasNext()) {
            val event = iterator.next() as s
            // 1 is a changed data item
            if (event.a() == 1) {
                val path = (event.c() as x_2).r().path
                // Only this path is acted on; every other path is logged and skipped.
                if ("/w_module_sec_watch_setting/general/voice_input/is_tos_accepted" == path) {
                    val dataMapItem = I3.b_2(event.c() as x_2)
                    val booleanIsChecked = (dataMapItem.d as f_2).b("booleanIsChecked")
                    logger.debug(TAG, "onDataChanged: isTosAccepted $booleanIsChecked")
                    // The flag goes to two stores, SDKUtils and the settings DB (as 1 or 0), so
                    // both hold the same value.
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
                // Other event types are logged and skipped, and the loop continues.
                Log.e(TAG, "Unknown data event Type = " + event.a())
            }
        }
    }
}
