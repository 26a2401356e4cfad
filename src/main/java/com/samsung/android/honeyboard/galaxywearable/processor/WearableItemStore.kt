package com.samsung.android.honeyboard.galaxywearable.processor

import android.content.Context
import com.google.android.gms.wearable.DataEvent
import com.google.android.gms.wearable.DataMapItem
import com.google.android.gms.wearable.MessageEvent
import com.samsung.android.honeyboard.common.logging.Logger
import wearable.RestoreDataProcessor

/**
 * Keeps the string values of the data items the phone puts under a prefix, in a preferences file
 * of their own ("<path>/<key>" -> value), and drops them when the phone deletes the item.
 */
open class WearableItemStore(context: Context, storeName: String, override val dataItemPrefix: String) : RestoreDataProcessor {
    protected val log = Logger.create(javaClass)
    val store = context.getSharedPreferences(storeName, Context.MODE_PRIVATE)

    override fun onDataChanged(localDeviceNodeId: String, dataEvent: DataEvent) {
        val path = dataEvent.dataItem.uri.path ?: return
        val dataMap = DataMapItem.fromDataItem(dataEvent.dataItem).dataMap
        val editor = store.edit()
        dataMap.keySet().forEach { key -> dataMap.getString(key)?.let { editor.putString("$path/$key", onValue(key, it)) } }
        editor.apply()
    }

    /** The value to keep for a key: as sent, unless a processor reads it. */
    protected open fun onValue(key: String, value: String): String = value

    override fun onDataDeleted(localDeviceNodeId: String, dataEvent: DataEvent) {
        val path = dataEvent.dataItem.uri.path ?: return
        val editor = store.edit()
        store.all.keys.filter { it.startsWith("$path/") }.forEach { editor.remove(it) }
        editor.apply()
    }

    override fun onMessageReceived(messageEvent: MessageEvent) {
        log.debug("onMessageReceived ${messageEvent.path}")
    }
}
