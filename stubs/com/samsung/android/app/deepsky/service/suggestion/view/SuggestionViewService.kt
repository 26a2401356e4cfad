// Stand-in for the device maker's suggestion view service, which can't be had: a bound service
// that answers a get request (what 10) with the SurfacePackage of the request's suggestions, one
// row each drawn with the request's item view, relayouts it on 12 and releases it on 13. A tap on
// a row's clickable view is sent back as a click (15). Replies go to Message.replyTo.
package com.samsung.android.app.deepsky.service.suggestion.view

import android.app.Service
import android.content.Intent
import android.hardware.display.DisplayManager
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.Message
import android.os.Messenger
import android.view.SurfaceControlViewHost
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.samsung.android.app.sdk.deepsky.contract.suggestion.view.SuggestionViewContracts
import com.samsung.android.app.sdk.deepsky.contract.suggestion.view.SuggestionViewResponse

class SuggestionViewService : Service() {

    internal val hosts = mutableMapOf<Int, SurfaceControlViewHost>()

    private val messenger = Messenger(object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            val request = SuggestionViewContracts.getRequestFromMsg(msg)
            val info = request.surfaceViewInfo
            val client = msg.replyTo
            val reply = when (msg.what) {
                10 -> {
                    val token = info.hostToken
                    val display = info.displayId?.let { getSystemService(DisplayManager::class.java)?.getDisplay(it) }
                    if (token == null || display == null || info.width == null || info.height == null) {
                        SuggestionViewContracts.createMessage(11, SuggestionViewResponse(errorMessage = "incomplete surface view info"))
                    } else {
                        val spec = request.viewSpec!!   // the client always sends its config's spec
                        val rows = LinearLayout(this@SuggestionViewService).apply { orientation = LinearLayout.VERTICAL }
                        for (data in request.suggestions) {
                            val row = spec.listItemView!!.apply(this@SuggestionViewService, rows)
                            spec.titleId?.let { row.findViewById<TextView>(it)?.text = data.title }
                            spec.descriptionId?.let { row.findViewById<TextView>(it)?.text = data.description }
                            spec.clickableItemIdList?.forEach { id ->
                                row.findViewById<View>(id)?.setOnClickListener { v ->
                                    client?.send(SuggestionViewContracts.createMessage(
                                        15, SuggestionViewResponse(viewId = v.id, dataId = data.id, actionUrl = data.actionUrl)
                                    ))
                                }
                            }
                            rows.addView(row)
                        }
                        val host = SurfaceControlViewHost(this@SuggestionViewService, display, token)
                        host.setView(rows, info.width, info.height)
                        hosts.put(request.surfaceHash, host)?.release()
                        SuggestionViewContracts.createMessage(
                            11, SuggestionViewResponse(surfacePackage = host.surfacePackage, width = info.width, height = info.height)
                        )
                    }
                }
                12 -> hosts[request.surfaceHash]?.takeIf { info.width != null && info.height != null }?.let {
                    it.relayout(info.width!!, info.height!!)
                    SuggestionViewContracts.createMessage(16, SuggestionViewResponse(width = info.width, height = info.height))
                }
                13 -> {
                    hosts.remove(request.surfaceHash)?.release()
                    null
                }
                else -> null
            }
            reply?.let { client?.send(it) }
        }
    })

    override fun onBind(intent: Intent?): IBinder = messenger.binder

    override fun onDestroy() {
        hosts.values.forEach { it.release() }
        hosts.clear()
        super.onDestroy()
    }
}
