package wearable

import com.google.android.gms.wearable.DataEvent
import com.google.android.gms.wearable.MessageEvent

/**
 * One handler of the phone link: HoneyWearableListenerService hands it the data items under its
 * prefix and the messages routed to it.
 */
interface RestoreDataProcessor {
    val dataItemPrefix: String

    fun onDataChanged(localDeviceNodeId: String, dataEvent: DataEvent)

    fun onDataDeleted(localDeviceNodeId: String, dataEvent: DataEvent)

    fun onMessageReceived(messageEvent: MessageEvent)
}
