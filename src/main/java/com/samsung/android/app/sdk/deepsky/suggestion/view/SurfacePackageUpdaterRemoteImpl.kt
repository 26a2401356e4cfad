/*
 * Binds to a service in another package and talks to it through Messenger messages to obtain a
 * SurfacePackage for a suggestion view, then passes the service's replies on to callbacks the
 * caller has registered. Each outgoing request is built from the fixed config plus a per-call
 * SurfaceViewInfo and goes through requestToServer. That sends it at once when a server Messenger
 * exists, or queues it until onServiceConnected drains the queue. Replies come back on the main
 * looper through clientMessenger, which is set as replyTo on every outgoing message and dispatches
 * on msg.what. Only getSurfacePackage binds; relayout and release requests made while unbound just
 * wait in the queue.
 */
package com.samsung.android.app.sdk.deepsky.suggestion.view

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.Message
import android.os.Messenger
import android.os.RemoteException
import android.util.Log
import android.view.SurfaceControlViewHost.SurfacePackage
import com.samsung.android.app.sdk.deepsky.contract.suggestion.SuggestionData
import com.samsung.android.app.sdk.deepsky.contract.suggestion.view.SuggestionViewContracts
import com.samsung.android.app.sdk.deepsky.contract.suggestion.view.SuggestionViewRequest
import com.samsung.android.app.sdk.deepsky.contract.suggestion.view.SurfaceViewInfo
import java.util.concurrent.ArrayBlockingQueue

class SurfacePackageUpdaterRemoteImpl(
    private val context: Context,
    private val viewConfig: SuggestionViewConfig
) : SurfacePackageUpdater {

    companion object {
        private const val TAG = "SSS:SurfacePackageUpdaterRemoteImpl"

        private const val SERVICE_PKG = "com.samsung.android.smartsuggestions"
        private const val SERVICE_NAME =
            "com.samsung.android.app.deepsky.service.suggestion.view.SuggestionViewService"
    }

    private val item = viewConfig.item
    private val viewSpec = viewConfig.viewSpec
    private val maxSuggestionCount = viewConfig.maxSuggestionCount
    private val includedIdList = viewConfig.includedDataId
    private val excludedIdList = viewConfig.excludedDataId

    /**
     * Set from the result of bindService, and cleared by doUnbindService. It keeps doBindService
     * from binding twice and doUnbindService from unbinding a connection it never made.
     */
    private var isBound: Boolean = false
    /**
     * Assigned only when the queued getSurfacePackage request actually runs, and reset to null if
     * building or sending that message throws.
     */
    private var surfacePackageConsumer: ((SurfacePackage, Int, Int) -> Unit)? = null
    private var clickedConsumer: ((SuggestionData, Int) -> Unit)? = null
    private var motionEventConsumer: ((Int) -> Unit)? = null
    private var disconnectedConsumer: ((String) -> Unit)? = null
    private var dismissedConsumer: (() -> Unit)? = null
    private var layoutChangedConsumer: ((Int, Int) -> Unit)? = null

    private var serverMessenger: Messenger? = null
    /**
     * Holds at most 5 pending requests. offer returns false when the queue is full, so a sixth
     * request made before connection is dropped without any error.
     */
    private val requestQueue = ArrayBlockingQueue<Messenger.() -> Unit>(5)

    /**
     * Everything except surfaceHash and surfaceViewInfo comes from the config captured at
     * construction, so all requests from one instance share the same item, spec and id filters.
     */
    private fun createRequest(info: SurfaceViewInfo) = SuggestionViewRequest(
        surfaceHash = info.surfaceHash,
        itemId = item.id,
        suggestions = item.items,
        viewSpec = viewSpec,
        maxSuggestionCount = maxSuggestionCount,
        includedDataIdList = includedIdList,
        excludedDataIdList = excludedIdList,
        surfaceViewInfo = info,
    )

    private fun doBindService(context: Context) {
        Log.d(TAG, "doBindService, isBound: $isBound")
        if (isBound) return
        val intent = Intent().apply {
            component = ComponentName(SERVICE_PKG, SERVICE_NAME)
        }
        // bindService returns false when the service cannot be bound. The connection is then
        // unbound anyway and the disconnected listener receives "bindService failed".
        isBound = context.bindService(intent, connection, Context.BIND_AUTO_CREATE)
        if (!isBound) {
            context.unbindService(connection)
            disconnectedConsumer?.invoke("bindService failed")
        }
    }

    private fun doUnbindService(context: Context) {
        Log.d(TAG, "doUnbindService, isBound: $isBound")
        if (!isBound) return
        // unbindService throws IllegalArgumentException for a connection that is not registered,
        // so the failure is logged instead of propagated.
        runCatching {
            context.unbindService(connection)
        }.exceptionOrNull()?.let {
            Log.e(TAG, "doUnbindService", it)
        }
        isBound = false
        // Clearing the messenger makes later requests queue rather than go to a connection that is
        // no longer bound.
        serverMessenger = null
    }

    // Requests made before the service is connected are queued and run on connection.
    private fun requestToServer(consumer: Messenger.() -> Unit) {
        val server = serverMessenger
        if (server == null) {
            // The lambda waits here until onServiceConnected supplies a Messenger; a full queue
            // drops it.
            requestQueue.offer(consumer)
        } else {
            consumer(server)
        }
    }

    private val connection = object : ServiceConnection {

        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
            Log.d(TAG, "onServiceConnected")
            // The service's IBinder is wrapped in a Messenger, so every request becomes a Message
            // sent to that binder.
            serverMessenger = Messenger(service)
            serverMessenger?.let { executePendingRequest(it) }
        }

        override fun onServiceDisconnected(name: ComponentName?) {
            Log.i(TAG, "onServiceDisconnected")
            serverMessenger = null
            // Pending requests are discarded rather than replayed on a later connection. The
            // unbind that follows resets isBound so a later getSurfacePackage can bind again.
            requestQueue.clear()
            disconnectedConsumer?.invoke("onServiceDisconnected")
            doUnbindService(context)
        }

        private fun executePendingRequest(server: Messenger) {
            Log.d(TAG, "executePendingRequest, size: ${requestQueue.size}")
            // Requests run in FIFO order on the thread delivering onServiceConnected, and each one
            // sends immediately because the messenger is already set.
            while (!requestQueue.isEmpty()) {
                requestQueue.poll()?.invoke(server)
            }
        }
    }

    /**
     * Replies are dispatched by msg.what: 11 delivers a surface package, 15 a click, 16 a new
     * size, 18 a motion action id, 17 and 14 end the session, and 20 is only logged. Any other
     * code is ignored.
     */
    private val clientMessenger = Messenger(ClientIncomingHandler { msg ->
        Log.d(TAG, "received from service, $msg")
        when (msg.what) {
            11 -> {
                SuggestionViewContracts.getResponseFromMsg(msg)?.let { response ->
                    if (!response.isValid()) {
                        Log.e(TAG, "error message: ${response.errorMessage}")
                        doUnbindService(context)
                        disconnectedConsumer?.invoke(response.errorMessage.toString())
                        return@let
                    }
                    // A missing package, width or height throws IllegalStateException, which is
                    // caught and logged, so the consumer is never called with partial data.
                    kotlin.runCatching {
                        val surfacePackage = response.surfacePackage ?: run {
                            throw IllegalStateException("surfacePackage is null")
                        }
                        val width = response.width?.toInt() ?: run {
                            throw IllegalStateException("width is null")
                        }
                        val height = response.height?.toInt() ?: run {
                            throw IllegalStateException("height is null")
                        }
                        surfacePackageConsumer?.invoke(surfacePackage, width, height)
                    }.exceptionOrNull()?.let {
                        Log.e(TAG, "update surface package: ", it)
                    }
                }
            }

            15 -> {
                SuggestionViewContracts.getResponseFromMsg(msg)?.let { response ->
                    runCatching {
                        val viewId = checkNotNull(response.viewId)
                        val dataId = checkNotNull(response.dataId)
                        val actionUrl = response.actionUrl
                        // The click is matched by dataId against the suggestions held locally. The
                        // listener gets a copy with the service's actionUrl; if no id matches,
                        // nothing is reported.
                        item.items.find { it.id == dataId }?.let {
                            clickedConsumer?.invoke(
                                it.copy(
                                    actionUrl = actionUrl
                                ), viewId
                            )
                        }
                    }.exceptionOrNull()?.let {
                        Log.e(TAG, "clicked", it)
                    }
                }
            }

            16 -> {
                SuggestionViewContracts.getResponseFromMsg(msg)?.let { response ->
                    runCatching {
                        // Same null checks as the package reply, but only the size is passed on,
                        // to the layout listener.
                        val width = response.width?.toInt() ?: run {
                            throw IllegalStateException("width is null")
                        }
                        val height = response.height?.toInt() ?: run {
                            throw IllegalStateException("height is null")
                        }
                        layoutChangedConsumer?.invoke(width, height)
                    }.exceptionOrNull()?.let {
                        Log.e(TAG, "layout changed: ", it)
                    }
                }
            }

            18 -> {
                SuggestionViewContracts.getResponseFromMsg(msg)?.let { response ->
                    runCatching {
                        // checkNotNull throws when actionId is absent; runCatching logs it and the
                        // motion listener is skipped.
                        val actionId = checkNotNull(response.actionId)
                        motionEventConsumer?.invoke(actionId)
                    }.exceptionOrNull()?.let {
                        Log.e(TAG, "motionEvent", it)
                    }
                }
            }

            17 -> {
                // Unbinding happens before the listener runs, so the listener can safely start a
                // new getSurfacePackage, which will bind again.
                doUnbindService(context)
                dismissedConsumer?.invoke()
            }

            14 -> {
                doUnbindService(context)
                // Reported through the disconnected listener with the fixed reason "expired".
                disconnectedConsumer?.invoke("expired")
            }

            20 -> {
                SuggestionViewContracts.getResponseFromMsg(msg)?.let { response ->
                    Log.e(TAG, "error, message: ${response.errorMessage}")
                }
            }
        }
    })

    /**
     * True only when the given config equals the one this instance was built with, as decided by
     * SuggestionViewConfig.equals.
     */
    override fun isAlreadyConnected(config: SuggestionViewConfig): Boolean {
        return this.viewConfig == config
    }

    override fun getSurfacePackage(
        info: SurfaceViewInfo,
        consumer: (SurfacePackage, Int, Int) -> Unit,
    ) {
        Log.d(TAG, "getSurfacePackage, info: $info")
        // An invalid item throws before any binding or queuing takes place.
        if (!item.valid) {
            throw IllegalStateException("getSurfacePackage, item is not valid")
        }
        doBindService(context)
        // The request is built now, so a queued request carries the info passed at call time, not
        // later state.
        val request = createRequest(info)
        requestToServer {
            kotlin.runCatching {
                surfacePackageConsumer = consumer
                val msgToServer = SuggestionViewContracts.createMessage(
                    10,
                    request
                )
                msgToServer.replyTo = clientMessenger
                send(msgToServer)
            }.onFailure {
                if (it is RemoteException) {
                    Log.e(TAG, "getSurfacePackage, RemoteException")
                }
                // Any failure clears the consumer, but only a RemoteException is logged.
                surfacePackageConsumer = null
            }
        }
    }

    override fun relayout(info: SurfaceViewInfo) {
        Log.d(TAG, "relayout, info: $info")
        // No bind happens here. If getSurfacePackage has not connected yet, this request waits in
        // the queue, or is dropped if the queue is full.
        val request = createRequest(info)
        requestToServer {
            kotlin.runCatching {
                val msgToServer = SuggestionViewContracts.createMessage(
                    12,
                    request
                )
                msgToServer.replyTo = clientMessenger
                send(msgToServer)
            }.onFailure {
                if (it is RemoteException) {
                    Log.e(TAG, "relayout, RemoteException")
                }
            }
        }
    }

    override fun onSurfacePackageReleased(info: SurfaceViewInfo) {
        Log.d(TAG, "onSurfacePackageReleased, info: $info")
        val request = createRequest(info)
        requestToServer {
            kotlin.runCatching {
                val msgToServer = SuggestionViewContracts.createMessage(
                    13,
                    request
                )
                msgToServer.replyTo = clientMessenger
                send(msgToServer)
                // The unbind runs only after a successful send. If send throws, the binding stays
                // in place.
                doUnbindService(context)
            }.onFailure {
                if (it is RemoteException) {
                    Log.e(TAG, "onSurfacePackageReleased, RemoteException")
                }
            }
        }
    }

    override fun setOnClickListener(consumer: (SuggestionData, Int) -> Unit) {
        // Each setter replaces the previous listener. Events that arrive while no listener is set
        // are silently dropped.
        clickedConsumer = consumer
    }

    override fun setOnMotionEventListener(consumer: (Int) -> Unit) {
        motionEventConsumer = consumer
    }

    override fun setOnDisconnectedListener(consumer: (String) -> Unit) {
        disconnectedConsumer = consumer
    }

    override fun setOnDismissedListener(consumer: () -> Unit) {
        dismissedConsumer = consumer
    }

    override fun setOnLayoutChangedListener(consumer: (Int, Int) -> Unit) {
        layoutChangedConsumer = consumer
    }

    /**
     * Bound to the main looper, so every reply callback runs on the main thread whatever thread
     * sent the request.
     */
    class ClientIncomingHandler(
        private val consumer: (Message) -> Unit
    ) : Handler(Looper.getMainLooper()) {

        override fun handleMessage(msg: Message) {
            consumer.invoke(msg)
        }
    }
}
