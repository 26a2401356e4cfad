package network

import android.content.Context

/** Whether the device is online now. */
class ConnectivityChecker(private val context: Context) {
    fun isNetworkConnected(): Boolean = !NetworkUtil.isOffline(context)
}
