/*
 * Sends bytes to the paired phone as an urgent data item at the given path, through the Wearable
 * data client.
 */
package com.samsung.android.honeyboard.base.galaxywearable

import android.content.Context
import com.google.android.gms.wearable.PutDataRequest
import com.google.android.gms.wearable.Wearable

/** Puts a data item for the paired phone. */
class WearableDataSender(private val context: Context) {
    fun sendData(path: String, data: ByteArray) {
        Wearable.getDataClient(context).putDataItem(PutDataRequest.create(path).setData(data).setUrgent())
    }
}
