/*
 * Turns text processor callbacks into alerts model updates and a connection-state stream. The
 * TextProcessor, built over a CAPI client with this object as its listener, reports integer
 * events: started, overloaded and disconnected become CapiConnectionEvent values emitted on the
 * shared flow from the given scope, while network changes go to nonUiHandler. Alert additions,
 * removals and send requests go to alertsModel, and added alerts pass through Alert.enhanceParsing
 * first.
 */
package com.wellaro.sdk.core.capi

import android.content.Context
import com.wellaro.sdk.core.alerts.AlertsModel
import com.wellaro.sdk.core.icore.Alert
import com.wellaro.sdk.core.icore.CAPI
import com.wellaro.sdk.core.icore.TextProcessor
import com.wellaro.sdk.core.tone.models.Tone
import com.wellaro.sdk.infra.const_.EnvField
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch

class CapiManager(
    val alertsModel: AlertsModel,
    nonUiHandler: NonUIHandler,
    val context: Context,
    private val scope: CoroutineScope,
    webSocketURL: String = EnvField.getCapiWebSocketUrl(),
) : TextProcessor.TextProcessorListener {

    var textProcessor: TextProcessor = TextProcessor(CAPI(context, webSocketURL), this)
    /**
     * Nullable, so it can be cleared; the network callbacks below then do nothing.
     */
    var nonUiHandler: NonUIHandler? = nonUiHandler
    /**
     * With replay = 1, a collector that subscribes late still receives the latest connection event
     * at once.
     */
    private val mutableCapiConnectionFlow = MutableSharedFlow<CapiConnectionEvent>(replay = 1)
    val capiConnectionFlow: SharedFlow<CapiConnectionEvent>
        get() = mutableCapiConnectionFlow.asSharedFlow()

    // TextProcessor event codes
    override fun onTextProcessorEvent(textProcessorEvent: Int, message: String?) {
        // Event codes not listed here are ignored.
        when (textProcessorEvent) {
            TextProcessor.TextProcessorListener.TP_EVENT_CAPI_STARTED -> {
                onCapiStarted()
            }
            TextProcessor.TextProcessorListener.TP_EVENT_CAPI_OVERLOADED -> {
                onCapiOverloaded()
            }
            TextProcessor.TextProcessorListener.TP_EVENT_NETWORK_DISCONNECTED -> {
                onNetworkDisconnected()
            }
            TextProcessor.TextProcessorListener.TP_EVENT_NETWORK_CONNECTED -> {
                onNetworkConnected()
            }
        }
    }

    override fun onBadAlert(alert: Alert?) {
    }

    override fun onRemoveAlert(alertId: Int) {
        alertsModel.removeAlert(alertId)
    }

    override fun onToneDetected(tone: Tone?) {
    }

    override fun onAddAlert(alert: Alert) {
        // Both flags are true for every alert that arrives from the text processor.
        alertsModel.addOnlineAlert(Alert.enhanceParsing(context, alert), true, true)
    }

    override fun reportCapiLatency(bufferedTimes: LongArray?) {
    }

    override fun onSendAlerts(checkTextRevision: Int) {
        alertsModel.sendAlerts(checkTextRevision)
    }

    override fun onCapiDisconnected(
        errorCode: Int,
        reason: String?,
    ) {

        // Each emit runs in its own coroutine in scope, so it reaches collectors after this
        // callback returns, and only while scope is active.
        scope.launch {
            mutableCapiConnectionFlow.emit(
                CapiConnectionEvent.Disconnected(
                    errorCode,
                    reason
                )
            )
        }
    }

    private fun onCapiOverloaded() {
        scope.launch {
            mutableCapiConnectionFlow.emit(CapiConnectionEvent.Overloaded)
        }
    }

    private fun onCapiStarted() {
        scope.launch {
            mutableCapiConnectionFlow.emit(CapiConnectionEvent.Connected)
        }
    }

    private fun onNetworkConnected() {
        nonUiHandler?.onNetworkConnected()
    }

    private fun onNetworkDisconnected() {
        nonUiHandler?.onNetworkDisconnected()
    }
}
