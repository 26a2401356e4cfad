/*
 * Reports the device offline when the connectivity service has no active network.
 */
package network

import android.content.Context
import android.net.ConnectivityManager

object NetworkUtil {
    fun isOffline(context: Context): Boolean {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        return cm.activeNetwork == null
    }
}
