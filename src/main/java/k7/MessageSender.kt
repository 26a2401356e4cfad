package k7

import wearable.WearableMessageSender

/** Sends a message without payload to the paired phone. */
class MessageSender(private val sender: WearableMessageSender) {
    fun send(path: String) {
        sender.sendMessageData(path, ByteArray(0))
    }
}
