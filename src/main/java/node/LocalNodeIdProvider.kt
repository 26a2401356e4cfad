package node

import android.content.Context
import com.google.android.gms.tasks.Tasks
import com.google.android.gms.wearable.Wearable

/** The data layer id of this device. */
object LocalNodeIdProvider {
    fun get(context: Context): String = Tasks.await(Wearable.getNodeClient(context).localNode).id
}
