/*
 * Turns session events from the network, auth, the CAPI connection, text edits, config and server
 * signals into one set of state snapshots and a batch of pending actions. onGlobalEvent runs each
 * event on a single-thread dispatcher under a mutex. There a handler updates the capi, network,
 * session, text and user states and raises flags in actionEvents; handleActionEvents then runs the
 * flagged actions in a fixed order and clears them. Results reach collectors as GlobalState values
 * on a replaying shared flow. setupSession must be called to start observing auth and network, and
 * destroy cancels any pending manual restart.
 */
package com.wellaro.sdk.globalstate

import com.wellaro.sdk.WellaroSession
import com.wellaro.sdk.SessionDump
import com.wellaro.sdk.auth.manager.AuthManager
import com.wellaro.sdk.auth.user.UserInfo
import com.wellaro.sdk.config.pojo.RemoteConfig
import com.wellaro.sdk.core.capi.CapiConnectionEvent
import com.wellaro.sdk.core.capi.CapiManager
import com.wellaro.sdk.core.capi.models.CurrentText
import com.wellaro.sdk.core.networking.NetworkSentinel
import com.wellaro.sdk.globalstate.GlobalEvent.DisconnectReason
import com.wellaro.sdk.globalstate.models.ActionEvents
import com.wellaro.sdk.infra.coroutines.DispatcherProvider
import com.wellaro.sdk.infra.ext.logE
import com.wellaro.sdk.infra.ext.logW
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.distinctUntilChangedBy
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

internal class GlobalStateManager(
    private val sessionScope: CoroutineScope,
    private val networkSentinel: NetworkSentinel,
    private val authManager: AuthManager,
    private val capiManager: CapiManager,
    private val globalStateConfig: GlobalStateConfig,
    private val sessionDump: SessionDump,
    defaultStateProvider: DefaultStateProvider,
    dispatchers: DispatcherProvider,
) {

    /**
     * With replay = 1, a collector that subscribes late still gets the most recent command or
     * check request, for example a pending StartTextProcessor.
     */
    private val globalStatesFlow = MutableSharedFlow<GlobalState>(replay = 1)
    /**
     * All state below is held in plain vars and is written on this one thread, so the
     * copy-and-assign updates do not race each other.
     */
    private val dispatcher = dispatchers.singleThread("GlobalStateManager-thread")

    /**
     * Internal rather than private, so code elsewhere in the module can read and replace the
     * connection flags directly.
     */
    internal var capiState = defaultStateProvider.provideCapiState()
    private var networkState = defaultStateProvider.provideNetworkState()
    private var sessionState = defaultStateProvider.provideSessionState()
    private var textState = defaultStateProvider.provideTextState()
    private var userState = defaultStateProvider.provideUserState()
    /**
     * Pending work raised by the current event; handleActionEvents consumes it and replaces it
     * with an empty instance.
     */
    private var actionEvents = ActionEvents()

    /**
     * Non-null only while resetTextProcessor is waiting for a disconnect so it can restart the
     * processor by hand.
     */
    private var restartTextProcessorJob: Job? = null
    /**
     * The single thread alone does not stop two events from interleaving at suspension points such
     * as the reconnect delay; holding this lock keeps a whole event and its actions together.
     */
    private var mutex: Mutex = Mutex()

    private fun observeNetworkConnectionEvents() {
        val listener = object : NetworkSentinel.NetworkSentinelListener {
            override fun onConnected() {
                onGlobalEvent(GlobalEvent.NetworkConnected)
            }

            override fun onDisconnected() {
                onGlobalEvent(GlobalEvent.NetworkDisconnected)
            }
        }
        networkSentinel.registerListener(listener)
        // The listener lives as long as the session Job. If the scope carries no Job, it is never
        // unregistered.
        sessionScope.coroutineContext[Job]?.invokeOnCompletion {
            networkSentinel.unregisterListener(listener)
        }
    }

    /**
     * Raises a UserInfoUpdate only for non-null info that has auth data, and only when that auth
     * data differs from the last one passed on.
     */
    private fun observeUserInfoUpdates() = authManager.userInfo
        .filterNotNull()
        .filter { it.authData != null }
        .distinctUntilChangedBy { it.authData }
        .distinctUntilChanged()
        .onEach { onGlobalEvent(GlobalEvent.UserInfoUpdate(it)) }
        .launchIn(sessionScope)

    /**
     * Only records the dialect; it takes effect the next time startTextProcessor emits a
     * StartTextProcessor.
     */
    private fun onLanguageUpdate(dialect: WellaroSession.Dialect) {
        sessionState = sessionState.copy(dialect = dialect)
    }

    /**
     * A start needs a healthy server that is not yet ready, a user with auth data, accepted PP and
     * no mitigation. Non-premium users also need enough words: with a threshold of 50, a 30-word
     * text returns false.
     */
    private fun requireTextProcessorStart(userInfo: UserInfo?): Boolean =
        with(sessionState) {
            capiState.isTextProcessorOverloaded.not()
                && capiState.isServerCritical.not()
                && capiState.isTextProcessorReady.not()
                && (userState.isPremium || textState.currentText.wordCount >= wordCount)
                && userInfo?.authData != null
                && hasAcceptedPP
                && isServerMitigationRequired.not()
        }

    /**
     * Reconnect only for a started, Online session whose processor is down and healthy, and only
     * while the retry policy allows the current count and network state.
     */
    private fun shouldTryReconnect(): Boolean =
        with(capiState) {
            isTextProcessorOverloaded.not()
            && isServerCritical.not()
            && sessionState.isSessionStarted
            && globalStateConfig.retryPolicy.isReconnectAllowed(
                reconnectCount = capiReconnectCount,
                isNetworkAvailable = networkState.hasNetwork,
            )
            && isTextProcessorReady.not()
            && textState.checkState == CheckState.Online
        }

    /**
     * Only the manual restart job is cancelled here; the observers stop with sessionScope.
     */
    fun destroy() {
        restartTextProcessorJob?.cancel()
    }

    fun getCurrentText(): CurrentText = textState.currentText

    fun getGlobalState(): SharedFlow<GlobalState> = globalStatesFlow

    /**
     * The order matters. The token is refreshed before any start or reconnect. Work that the
     * reconnect path raises on its own, a binder reset and a text check from its call to
     * onCheckText, is still handled by the later steps of the same pass.
     */
    suspend fun handleActionEvents() {
        maybeRefreshToken()
        maybeStartTextProcessor()
        maybeStopTextProcessor()
        maybeReconnectTextProcessor()
        maybeResetTextProcessor()
        maybeResetBinder()
        maybeCheckText()
        actionEvents = ActionEvents()
    }

    fun isOffline(): Boolean = textState.checkState is CheckState.Offline

    /**
     * Emits the check request that matches the current mode, carrying the latest stored text.
     */
    suspend fun maybeCheckText() {
        if (actionEvents.shouldCheckText.not()) return
        when (textState.checkState) {
            CheckState.Offline -> GlobalState.CheckTextOffline(textState.currentText)
            CheckState.Online -> GlobalState.CheckTextOnline(textState.currentText)
        }.let { globalStatesFlow.emit(it) }
    }

    /**
     * The isReconnecting guard stops a second disconnect from stacking another delayed start on
     * top of a pending one.
     */
    suspend fun maybeReconnectTextProcessor() {
        if (actionEvents.shouldTryReconnect.not()) return
        if (capiState.isReconnecting) return

        // Checked again with the count that onCapiDisconnected has already raised. If the count
        // went from 2 to 3 and the policy rejects 3, the code gives up and the log names attempt
        // 2.
        val reconnectAllowed = globalStateConfig.retryPolicy.isReconnectAllowed(
            reconnectCount = capiState.capiReconnectCount,
            isNetworkAvailable = networkState.hasNetwork,
        )
        val reconnectDelay = globalStateConfig.retryPolicy.getReconnectDelay()
        val isReconnecting = reconnectAllowed && userState.userInfo != null
        capiState = capiState.copy(isReconnecting = isReconnecting)

        if (isReconnecting.not()) {
            logW("Giving up reconnecting TextProcessor after attempt: ${capiState.capiReconnectCount - 1}")
            stopTextProcessor()
            // Once it gives up, the stored text is evaluated again, which normally moves the
            // session Offline and sets the check and binder flags for the later steps of this
            // pass.
            onCheckText(textState.currentText)
            return
        }

        logW("Reconnecting TextProcessor in ${reconnectDelay}ms, attempt: ${capiState.capiReconnectCount}")
        sessionDump.attach(SessionDump.Action.ReconnectCapi(capiState.capiReconnectCount, reconnectDelay))
        // The delay suspends while the mutex is held, so other events wait until the restart has
        // been emitted.
        delay(reconnectDelay)
        startTextProcessor()
    }

    suspend fun maybeRefreshToken() {
        if (actionEvents.shouldRefreshToken.not()) return
        logW("Refreshing token...")
        sessionDump.attach(SessionDump.Action.RefreshToken())
        // forceUpdate = true is passed because the server rejected the current credentials
        // (NOT_AUTHORIZED).
        authManager.refreshTokenApiCall(forceUpdate = true)
    }

    suspend fun maybeResetBinder() {
        if (actionEvents.shouldResetBinder.not()) return
        sessionDump.attach(SessionDump.Action.ResetBinder())
        globalStatesFlow.emit(GlobalState.ResetBinder)
    }

    suspend fun maybeResetTextProcessor() {
        if (actionEvents.shouldResetTextProcessor.not()) return
        sessionDump.attach(SessionDump.Action.ResetCapi())
        resetTextProcessor()
    }

    suspend fun maybeStartTextProcessor() {
        if (actionEvents.shouldStartTextProcessor.not()) return
        sessionDump.attach(SessionDump.Action.StartCapi())
        startTextProcessor()
    }

    suspend fun maybeStopTextProcessor() {
        if (actionEvents.shouldStopTextProcessor.not()) return
        sessionDump.attach(SessionDump.Action.StopCapi())
        stopTextProcessor()
    }

    /**
     * A successful connection cancels any manual restart that is waiting and clears the retry
     * state, so the next failure counts from zero.
     */
    suspend fun onCapiConnected() = withContext(dispatcher) {
        restartTextProcessorJob?.cancel()
        capiState = capiState.copy(
            isTextProcessorReady = true,
            isReconnecting = false,
            capiReconnectCount = 0,
        )
        when (textState.checkState) {
            CheckState.Offline -> {
                logE("CAPI connected for Offline mode, should not happen normally")
                // isTextProcessorReady was just set to true, so in Offline mode the processor is
                // always asked to stop and the text is checked offline.
                actionEvents = actionEvents.copy(
                    shouldStopTextProcessor = capiState.isTextProcessorReady,
                    shouldCheckText = true
                )
            }

            CheckState.Online -> {
                with(sessionState) {
                    actionEvents = actionEvents.copy(
                        shouldCheckText = hasAcceptedPP
                            && isServerMitigationRequired.not()
                            && capiState.isTextProcessorOverloaded.not()
                            && capiState.isServerCritical.not()
                    )
                }
            }
        }
        sessionDump.attach(SessionDump.Action.CapiConnected())
    }

    /**
     * Readiness is cleared first, because shouldTryReconnect only allows a reconnect while the
     * processor is not ready.
     */
    suspend fun onCapiDisconnected(reason: DisconnectReason) = withContext(dispatcher) {
        capiState = capiState.copy(
            isTextProcessorReady = false,
            isReconnecting = false,
        )
        when (textState.checkState) {
            CheckState.Offline -> {
                actionEvents = actionEvents.copy(shouldCheckText = true)
            }

            CheckState.Online -> {
                val tryReconnect = shouldTryReconnect()
                // A NOT_AUTHORIZED reason raises the token-refresh flag, which handleActionEvents
                // runs before the reconnect.
                val refreshToken = reason == DisconnectReason.NOT_AUTHORIZED
                // The count rises only when a reconnect will be tried; a disconnect from count 0
                // that qualifies leaves it at 1.
                val disconnectCount = if (tryReconnect) {
                    capiState.capiReconnectCount + 1
                } else {
                    capiState.capiReconnectCount
                }
                actionEvents = actionEvents.copy(
                    shouldTryReconnect = tryReconnect,
                    shouldRefreshToken = refreshToken,
                )
                capiState = capiState.copy(
                    capiReconnectCount = disconnectCount
                )
                sessionDump.attach(SessionDump.Action.CapiDisconnected(reason))
            }
        }
        logW(
            "CAPI disconnected, reason $reason"
        )
    }

    /**
     * Marks the server overloaded, which blocks starts, reconnects and online checks. A running
     * processor is stopped, and an Online session drops to Offline with a binder reset.
     */
    suspend fun onCapiOverload() = withContext(dispatcher) {
        capiState = capiState.copy(isTextProcessorOverloaded = true)
        actionEvents = actionEvents.copy(shouldStopTextProcessor = capiState.isTextProcessorReady)
        if (textState.checkState == CheckState.Online) {
            logW("Server overloaded -> move to Offline")
            textState = textState.copy(checkState = CheckState.Offline)
            actionEvents = actionEvents.copy(shouldResetBinder = true)
            sessionDump.attach(SessionDump.Action.GoOffline("overloaded", this@GlobalStateManager))
        } else {
            Unit
        }
    }

    /**
     * The text is always stored, even when the method returns early, so a later check or a give-up
     * path uses the newest text.
     */
    suspend fun onCheckText(currentText: CurrentText) = withContext(dispatcher) {
        textState = textState.copy(currentText = currentText)

        if (sessionState.isSessionStarted.not() || shouldTryReconnect()) return@withContext

        // Nothing in this class moves checkState from Offline back to Online, so once Offline
        // every later check is an offline one.
        when (textState.checkState) {
            CheckState.Offline ->
                actionEvents = actionEvents.copy(shouldCheckText = true)

            CheckState.Online -> {
                val canCheckOnline = with(sessionState) {
                    (networkState.hasNetwork
                        && hasAcceptedPP
                        && isServerMitigationRequired.not()
                        && capiState.isTextProcessorReady
                        && capiState.isTextProcessorOverloaded.not()
                        && capiState.isServerCritical.not())
                } || shouldTryReconnect()
                val checkState = if (canCheckOnline) CheckState.Online else CheckState.Offline
                val checkText = shouldTryReconnect().not()
                actionEvents = actionEvents.copy(shouldCheckText = checkText)
                textState = textState.copy(checkState = checkState)
                // When online checking is not possible, the session goes Offline and the binder is
                // reset so consumers rebind for the new mode.
                if (!canCheckOnline) {
                    actionEvents = actionEvents.copy(shouldResetBinder = true)
                    sessionDump.attach(SessionDump.Action.GoOffline("online is forbidden", this@GlobalStateManager))
                }
            }
        }
        Unit
    }

    suspend fun onConfigUpdate(remoteConfig: RemoteConfig) = withContext(dispatcher) {
        sessionState = sessionState.copy(remoteConfig = remoteConfig)
    }

    /**
     * Returns the launched Job so callers can wait for an event to be applied. Event types not
     * listed still run handleActionEvents, which acts on whatever flags are pending.
     */
    fun onGlobalEvent(event: GlobalEvent): Job = sessionScope.launch(dispatcher) {
        mutex.withLock {
            when (event) {
                is GlobalEvent.CapiConnected -> onCapiConnected()
                is GlobalEvent.CapiDisconnected -> onCapiDisconnected(event.reason)
                is GlobalEvent.CheckText -> onCheckText(event.currentText)
                is GlobalEvent.ConfigUpdate -> onConfigUpdate(event.config)
                is GlobalEvent.NetworkConnected -> onNetworkConnected()
                is GlobalEvent.NetworkDisconnected -> onNetworkDisconnected()
                is GlobalEvent.SessionStarted -> onSessionStarted()
                is GlobalEvent.UserInfoUpdate -> onUserInfoUpdate(event.userInfo)
                is GlobalEvent.LanguageUpdate -> onLanguageUpdate(event.dialect)
                GlobalEvent.ServerCritical -> onServerCritical()
                GlobalEvent.CapiOverload -> onCapiOverload()
                else -> Unit
            }
            handleActionEvents()
        }
    }

    /**
     * Only records connectivity; reconnect and online-check decisions read it the next time they
     * run.
     */
    suspend fun onNetworkConnected() {
        withContext(dispatcher) {
            networkState = networkState.copy(hasNetwork = true)
        }
    }

    suspend fun onNetworkDisconnected() {
        withContext(dispatcher) {
            networkState = networkState.copy(hasNetwork = false)
        }
    }

    /**
     * Handled the same way as an overload: a running processor is stopped, and an Online session
     * goes Offline with a binder reset.
     */
    suspend fun onServerCritical() = withContext(dispatcher) {
        capiState = capiState.copy(isServerCritical = true)
        actionEvents = actionEvents.copy(shouldStopTextProcessor = capiState.isTextProcessorReady)
        if (textState.checkState == CheckState.Online) {
            logW("Server critical -> move to Offline")
            textState = textState.copy(checkState = CheckState.Offline)
            this@GlobalStateManager.actionEvents = actionEvents.copy(shouldResetBinder = true)
            sessionDump.attach(SessionDump.Action.GoOffline("server critical", this@GlobalStateManager))
        } else {
            Unit
        }
    }

    /**
     * Starting a session gives the reconnect budget a fresh count.
     */
    suspend fun onSessionStarted() = withContext(dispatcher) {
        sessionState = sessionState.copy(isSessionStarted = true)
        capiState = capiState.copy(capiReconnectCount = 0)
    }

    fun onSessionStopped() {
        // NonCancellable takes the place of the session Job as parent, so this reset still runs
        // while sessionScope is being cancelled. It does not take the mutex.
        sessionScope.launch(dispatcher + NonCancellable) {
            sessionState = sessionState.copy(isSessionStarted = false)
            textState = textState.copy(currentText = CurrentText("", -1))
        }
    }

    /**
     * In Offline mode the user is only recorded. In Online mode the binder is always reset, the
     * processor is restarted if its auth data no longer matches, and a start is requested if the
     * start rules now pass.
     */
    suspend fun onUserInfoUpdate(userInfo: UserInfo) = withContext(dispatcher) {
        userState = userState.copy(userInfo = userInfo)
        when (textState.checkState) {
            CheckState.Offline -> Unit
            CheckState.Online -> {
                val shouldResetTextProcessor = capiState.isTextProcessorReady
                    && capiManager.textProcessor.isSameAuthData(userInfo.authData).not()
                actionEvents = actionEvents.copy(
                    shouldStartTextProcessor = requireTextProcessorStart(userInfo),
                    shouldResetTextProcessor = shouldResetTextProcessor,
                    shouldResetBinder = true,
                )
            }
        }
    }

    /**
     * When the policy still allows reconnecting, the disconnect caused by the stop goes through
     * the normal reconnect path in onCapiDisconnected. Otherwise a one-shot watcher restarts the
     * processor by hand.
     */
    suspend fun resetTextProcessor() {
        stopTextProcessor()
        val reconnectAllowed = globalStateConfig.retryPolicy.isReconnectAllowed(
            reconnectCount = capiState.capiReconnectCount,
            isNetworkAvailable = networkState.hasNetwork,
        )
        if (reconnectAllowed.not()) {
            logW("Restarting TextProcessor manually, retry is not allowed")
            // Cancels an earlier watcher so that only one restart can be waiting at a time.
            restartTextProcessorJob?.cancel()
            // Automatic reconnect is off, so start the TextProcessor again once it has gone down
            restartTextProcessorJob = capiManager.capiConnectionFlow
                .filterIsInstance<CapiConnectionEvent.Disconnected>()
                .take(1)
                .onEach { delay(CAPI_RESET_DELAY) }
                .filter { sessionState.isSessionStarted }
                .onEach {
                    // Cleared before the restart, so a later reset or connection does not cancel a
                    // job that has already finished its work.
                    restartTextProcessorJob = null
                    startTextProcessor()
                }
                .launchIn(sessionScope)
        }
    }

    /**
     * Must be called once per session before events from auth or the network can arrive.
     */
    fun setupSession() {
        observeUserInfoUpdates()
        observeNetworkConnectionEvents()
    }

    /**
     * With no known user, nothing is emitted and the processor stays down.
     */
    suspend fun startTextProcessor() {
        userState.userInfo?.let { userInfo ->
            globalStatesFlow.emit(GlobalState.StartTextProcessor(userInfo, sessionState.dialect))
        }
    }

    suspend fun stopTextProcessor() {
        globalStatesFlow.emit(GlobalState.StopTextProcessor)
    }

    // 1xxx are WebSocket close codes, 4xxx are server-defined close codes
    fun toDisconnectReason(disconnected: CapiConnectionEvent.Disconnected): DisconnectReason =
        when (disconnected.errorCode) {
            // Both codes map to NOT_AUTHORIZED, which leads to a token refresh. Codes not listed
            // map to ERROR_UNKNOWN, the same as 3.
            4001,
            0 -> DisconnectReason.NOT_AUTHORIZED

            1001 -> DisconnectReason.SOCKET_ERROR_SHUTDOWN
            1011 -> DisconnectReason.SOCKET_ERROR_SERVER_ERROR
            1005 -> DisconnectReason.SOCKET_ERROR_NO_CODE
            1006 -> DisconnectReason.SOCKET_ERROR_CLOSED_ABNORMALLY
            4000 -> DisconnectReason.SOCKET_ERROR_BAD_REQUEST
            4002 -> DisconnectReason.SOCKET_ERROR_SERVER_SHUTDOWN
            4003 -> DisconnectReason.SOCKET_ERROR_SERVER_OVERLOADED

            3 -> DisconnectReason.ERROR_UNKNOWN
            2 -> DisconnectReason.ERROR_GENERIC
            1 -> DisconnectReason.ERROR_RUNTIME

            5 -> DisconnectReason.ERROR_CAPI_WS_NOT_CONNECTED
            else -> DisconnectReason.ERROR_UNKNOWN
        }

    /**
     * Passed into the GoOffline dump entries, so every state snapshot and the pending flags are
     * recorded when the session drops to Offline.
     */
    override fun toString(): String =
        "(\n $capiState\n $networkState\n $sessionState\n $textState\n $userState\n $actionEvents\n)"

    companion object {
        /**
         * Converting milliseconds to milliseconds leaves the value at 500 ms, the pause between a
         * disconnect and a manual restart.
         */
        internal val CAPI_RESET_DELAY = TimeUnit.MILLISECONDS.toMillis(500)
    }

}
