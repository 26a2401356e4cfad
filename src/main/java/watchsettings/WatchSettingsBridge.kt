package watchsettings

import android.content.Context
import com.google.android.gms.tasks.TaskExecutors
import com.google.android.gms.wearable.Wearable
import io.reactivex.rxjava3.subjects.PublishSubject
import org.koin.core.context.GlobalContext

/**
 * The watch settings' link to the phone: asks the phone for a settings value, and tells the
 * screens when a language download starts or the phone moves the watch to its presentation.
 */
object WatchSettingsBridge {
    /** The id of each language whose download has started. */
    val downloadStartEvents: PublishSubject<Int> = PublishSubject.create()

    val moveToPresentationEvents: PublishSubject<Unit> = PublishSubject.create()

    /** Sends [path] to each connected node (the phone), which answers with the value as a data item; [flag] is the message body. */
    fun requestValue(path: String, flag: Boolean) {
        val context = GlobalContext.get().get<Context>()
        Wearable.getNodeClient(context).connectedNodes.addOnSuccessListener(TaskExecutors.MAIN_THREAD) { nodes ->
            for (node in nodes) {
                Wearable.getMessageClient(context).sendMessage(node.id, path, flag.toString().toByteArray())
            }
        }
    }
}
