/*
 * Both checks scan the deprecated list of all network info; with no connectivity service, both
 * return false.
 */
package com.samsung.android.honeyboard.base.network

import android.content.Context
import android.net.ConnectivityManager

/** Primary: a connected Wi-Fi or Ethernet network; secondary: any other connected network. */
class NetworkStateProviderImpl(private val context: Context) : NetworkStateProvider {
    private val connectivity get() = context.getSystemService(ConnectivityManager::class.java)

    @Suppress("DEPRECATION")
    override fun isPrimaryNetworkConnected(): Boolean = connectivity?.allNetworkInfo.orEmpty().any {
        it.isConnected && (it.type == ConnectivityManager.TYPE_WIFI || it.type == ConnectivityManager.TYPE_ETHERNET)
    }

    @Suppress("DEPRECATION")
    override fun isSecondaryNetworkConnected(): Boolean = connectivity?.allNetworkInfo.orEmpty().any {
        // Any connected type other than Wi-Fi or Ethernet counts, so both checks can be true at
        // once.
        it.isConnected && it.type != ConnectivityManager.TYPE_WIFI && it.type != ConnectivityManager.TYPE_ETHERNET
    }
}
