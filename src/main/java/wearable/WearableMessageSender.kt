/*
 * Sends one path and payload to every connected node, logging each send.
 */
package wearable

import android.content.Context
import com.google.android.gms.tasks.Tasks
import com.google.android.gms.wearable.Wearable
import com.samsung.android.honeyboard.common.logging.Logger

/** Sends a message to every connected node (the paired phone). */
class WearableMessageSender(private val context: Context) {
    private val log = Logger.create(WearableMessageSender::class.java)

    fun sendMessageData(path: String, data: ByteArray) {
        val client = Wearable.getMessageClient(context)
        // Tasks.await blocks until the node list arrives and throws if called on the main thread.
        for (node in Tasks.await(Wearable.getNodeClient(context).connectedNodes)) {
            val task = client.sendMessage(node.id, path, data)
            // The send is not awaited, so this logs only whether it had already finished.
            log.debug("sendMessageData $path to ${node.id} : ${task.isSuccessful}")
        }
    }
}
