package com.samsung.android.honeyboard.galaxywearable.processor

import android.content.Context
import com.google.android.gms.wearable.MessageEvent

/**
 * The user contents the phone shares. A user contents message carries the key of a transfer,
 * kept as the path's last request.
 */
class UserContentsWearableItemProcessor(context: Context) :
    WearableItemStore(context, "user_contents", "/w_module_keyboard_user_contents") {
    override fun onMessageReceived(messageEvent: MessageEvent) {
        super.onMessageReceived(messageEvent)
        store.edit().putString("${messageEvent.path}/request", String(messageEvent.data, Charsets.UTF_8)).apply()
    }
}
