/*
 * Runs the SDK text-checking session. init builds the alert model, the text processor objects and
 * a background handler thread, and it subscribes to logout and connection changes. start creates a
 * per-session coroutine scope, a global state manager and a suggestion manager. stop or destroy
 * tear these down again. Public calls such as checkText, sendFeedback and onNetworkChange become
 * global events, and the emitted global states drive the text processor through the private check,
 * start and stop helpers. Calls must go init, then start, then stop, and destroy needs only init;
 * out-of-order calls throw IllegalStateException.
 */
package com.wellaro.sdk.lib

import android.content.Context
import android.content.Intent
import android.os.HandlerThread
import com.wellaro.sdk.WellaroAccount
import com.wellaro.sdk.WellaroLoginFlowListener
import com.wellaro.sdk.WellaroSession
import com.wellaro.sdk.WellaroSuggestionsListener
import com.wellaro.sdk.SessionDump
import com.wellaro.sdk.auth.manager.AuthError
import com.wellaro.sdk.auth.manager.AuthManager
import com.wellaro.sdk.auth.user.UserIdentifier
import com.wellaro.sdk.auth.user.UserInfo
import com.wellaro.sdk.auth.user.UserRepositoryImpl
import com.wellaro.sdk.config.ConfigManager
import com.wellaro.sdk.config.api.ConfigWorker
import com.wellaro.sdk.config.pojo.RemoteConfig
import com.wellaro.sdk.config.repository.ConfigRepositoryImpl
import com.wellaro.sdk.core.alerts.AlertsModel
import com.wellaro.sdk.core.alerts.AlertsModelImpl
import com.wellaro.sdk.core.capi.CapiManager
import com.wellaro.sdk.core.capi.NonUIHandler
import com.wellaro.sdk.core.capi.models.CurrentText
import com.wellaro.sdk.core.icore.Alert
import com.wellaro.sdk.core.networking.NetworkSentinel
import com.wellaro.sdk.debug.DebugMenuActivity
import com.wellaro.sdk.geco.GecoManager
import com.wellaro.sdk.globalstate.DefaultStateProvider
import com.wellaro.sdk.globalstate.GlobalEvent
import com.wellaro.sdk.globalstate.GlobalState
import com.wellaro.sdk.globalstate.GlobalStateConfig
import com.wellaro.sdk.globalstate.GlobalStateManager
import com.wellaro.sdk.globalstate.RetryPolicy
import com.wellaro.sdk.grammarlysuggestion.FilteredWellaroSuggestionsManagerImpl
import com.wellaro.sdk.grammarlysuggestion.WellaroSuggestionManager
import com.wellaro.sdk.infra.coroutines.DefaultDispatcherProvider
import com.wellaro.sdk.infra.coroutines.DispatcherProvider
import com.wellaro.sdk.infra.ext.logD
import com.wellaro.sdk.infra.ext.logE
import com.wellaro.sdk.infra.utils.DefaultTimeProvider
import com.wellaro.sdk.login.AuthScopeProvider
import com.wellaro.sdk.login.WellaroActivity
import com.wellaro.sdk.userpreference.DefaultPreferences
import com.wellaro.sdk.userpreference.PreferenceRepository
import java.util.UUID
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.take

/**
 * Lifecycle is tracked by two flags: sessionInitialized is set by init and cleared by destroy,
 * while sessionStarted is set by start and cleared by stop or destroy. The lateinit fields
 * capiManager, nonUiHandler, authManager, alertModel and gecoManager are assigned only in init.
 * Using a member that reads them before init throws UninitializedPropertyAccessException.
 */
class WellaroSessionImpl(
    val context: Context,
    private val dispatchers: DispatcherProvider = DefaultDispatcherProvider,
    private val preferenceRepo: PreferenceRepository,
    val defaultPreferences: DefaultPreferences
) : WellaroSession {
    /**
     * Replaced with a new instance in destroy after quitSafely, because a Java thread that has
     * finished cannot be started again. initTextProcessor starts it only when it is not already
     * alive.
     */
    private var nonUiHandlerThread: HandlerThread = HandlerThread("non-ui handler")
    internal lateinit var capiManager: CapiManager
    lateinit var nonUiHandler: NonUIHandler

    /**
     * Exists from the first start until destroy; stop does not clear it. Every use goes through
     * ?., so events sent before start are silently dropped.
     */
    internal var globalStateManager: GlobalStateManager? = null

    private var sessionInitialized: Boolean = false

    private var sessionStarted: Boolean = false

    private val networkSentinel = NetworkSentinel.getInstance()

    /**
     * Empty outside a started session: start assigns a random UUID, and resetSession clears it
     * again.
     */
    private var sessionId: String = ""

    private var wellaroSuggestionManager: WellaroSuggestionManager? = null

    /**
     * Replaced on each start by initSessionDump and cleared by destroy. While it is null, dump
     * returns a placeholder text.
     */
    private var sessionDump: SessionDump? = null

    /**
     * Built lazily and kept across start/stop cycles, so the same instance is shared by every
     * suggestion manager a start creates. resetSession only clears its ignored entries, while
     * destroy clears everything.
     */
    private val filteredSuggestionsManager: FilteredWellaroSuggestionsManagerImpl by lazy { createFilteredSuggestionsManager() }

    private val timeProvider = DefaultTimeProvider()
    private val configWorker = ConfigWorker(
        context = context,
        dispatchers = dispatchers,
        timeProvider = timeProvider,
    )
    /**
     * Lazy, so it is first built when a global state manager is set up or an online check calls
     * checkDimmer; configWorker, by contrast, is created with this object.
     */
    private val configManager by lazy {
        ConfigManager(
            context = context,
            timeProvider = timeProvider,
            configWorker = configWorker,
        )
    }
    private val editsBuilder by lazy { createEditsBuilder() }

    /**
     * Created on each start and cancelled by resetSession. Work that must outlive stop uses the
     * scope from AuthScopeProvider instead.
     */
    private var sessionScope: CoroutineScope? = null

    /**
     * Kept so that a repeated init cancels the previous logout subscription before creating a new
     * one, leaving one collector at a time.
     */
    private var logoutJob: Job? = null

    /**
     * Same purpose for the connection observer started in init.
     */
    private var capiConnectionJob: Job? = null

    private lateinit var authManager: AuthManager

    private lateinit var alertModel: AlertsModel

    internal lateinit var gecoManager: GecoManager

    /**
     * Reads through authManager, so it is usable only after init.
     */
    val userInfo: UserInfo?
        get() = authManager.getStoredUserInfo()

    val userInfoFlow: Flow<UserInfo?>
        get() = authManager.userInfo

    private fun cancelSessionScope() {
        logD("Session scope canceled")
        sessionScope?.cancel()
    }

    /**
     * Uses the id from UserIdentifier.getUserID, the same id sent to the text processor. Runs once
     * during setup and again on every online text check, so a changed config is picked up on the
     * next check.
     */
    private fun checkDimmer() {
        val userId = UserIdentifier.getUserID(context)
        if (configManager.isDimmerActivated(userId)) {
            globalStateManager?.onGlobalEvent(GlobalEvent.ServerCritical)
        }
    }

    /**
     * Both text paths queue work on the non-UI handler and then hand the same text to the alert
     * model; only the online path re-checks the dimmer.
     */
    private fun checkTextOffline(currentText: CurrentText) {
        logD("--- Check Text Wellaro Session offline: ---")
        nonUiHandler.checkTextOffline(currentText)
        alertModel.updateCurrentText(currentText.text)
    }

    private fun checkTextOnline(currentText: CurrentText) {
        logD("--- Check Text Wellaro Session online: ---")
        nonUiHandler.textProcessorReplaceText(currentText)
        alertModel.updateCurrentText(currentText.text)
        checkDimmer()
    }

    /**
     * The auth manager comes from the shared AuthScopeProvider. The old logout job is cancelled
     * before resubscribing so repeated init calls do not stack collectors.
     */
    private fun initAuth(context: Context) {
        authManager = AuthScopeProvider.getAuthManager(context)

        logoutJob?.cancel()
        logoutJob = subscribeForUserLogout()
    }

    private fun initConfig(coroutineScope: CoroutineScope) {
        configManager.scheduleOneTimeConfigCheck(coroutineScope)
    }

    private fun initGlobalStateManager(
        sessionScope: CoroutineScope,
        sessionDump: SessionDump,
    ) {
        // When the override flag is set, a fixed local config replaces the remote one. Its word
        // count is parsed from a string preference and falls back to 0: for example, "250" gives
        // 250 and "abc" gives 0.
        val useMockConfigFallback = preferenceRepo.overrideFlag
        val mockWordCount = preferenceRepo.wordCountString

        val config =
            if (useMockConfigFallback) {
                RemoteConfig(
                    dimmer = 100,
                    wordCount = mockWordCount.toIntOrNull() ?: 0,
                    restrictAnonymousUsersLevel = 0,
                    inactiveUserThresholdInHours = 24,
                    version = "00.00.00",
                )
            } else {
                configManager.getConfig()
            }

        // Built from FALLBACK_RETRY_COUNT = 3 and FALLBACK_RETRY_DELAY = 1000 ms. The same config
        // object goes to both the state provider and the manager.
        val retryPolicy = RetryPolicy.Limited(FALLBACK_RETRY_COUNT, FALLBACK_RETRY_DELAY)
        val globalStateConfig = GlobalStateConfig(retryPolicy, true)
        val defaultStateProvider = DefaultStateProvider(
            userRepository = UserRepositoryImpl(context),
            remoteConfig = config,
            preferenceRepo = preferenceRepo,
            configRepository = ConfigRepositoryImpl(context, timeProvider),
            globalStateConfig = globalStateConfig,
        )

        globalStateManager =
            GlobalStateManager(
                sessionScope = sessionScope,
                networkSentinel = networkSentinel,
                authManager = authManager,
                capiManager = capiManager,
                globalStateConfig = globalStateConfig,
                defaultStateProvider = defaultStateProvider,
                dispatchers = dispatchers,
                sessionDump = sessionDump,
            )

        // The state collector is launched in the session scope before setupSession is called.
        // checkDimmer runs only after globalStateManager is assigned, since its ?. call would
        // otherwise drop ServerCritical.
        initState(sessionScope)
        checkDimmer()
        globalStateManager?.setupSession()

        // Launched in the session scope, so the routine is cancelled together with that scope on
        // stop or destroy.
        sessionScope.launch { runGlobalStateRoutine(sessionDump, globalStateConfig) }
    }

    /**
     * Drops any earlier dump and returns a new one. The session id and the two flags are recorded
     * inside a coroutine on the given scope rather than at call time.
     */
    private fun initSessionDump(scope: CoroutineScope): SessionDump {
        sessionDump = null
        // The local val shadows the property, which is why the next line qualifies the property
        // with this@WellaroSessionImpl.
        val sessionDump = SessionDump()
        this@WellaroSessionImpl.sessionDump = sessionDump
        scope.launch {
            val action =
                SessionDump.Action.WellaroSession(
                    sessionId = sessionId,
                    isInitialized = sessionInitialized,
                    isStarted = sessionStarted,
                )
            sessionDump.attach(action = action)
        }
        return sessionDump
    }

    /**
     * Routes each emitted global state to one action and ignores all other states. It returns the
     * collector Job, or null without a manager. The caller does not keep the Job, so the collector
     * ends only when the session scope is cancelled.
     */
    private fun initState(sessionScope: CoroutineScope): Job? {
        return globalStateManager?.getGlobalState()?.onEach {
            when (it) {
                is GlobalState.CheckTextOnline -> checkTextOnline(it.currentText)
                is GlobalState.CheckTextOffline -> checkTextOffline(it.currentText)
                is GlobalState.StartTextProcessor -> startTextProcessor(it.userInfo, it.dialect)
                GlobalState.StopTextProcessor -> stopTextProcessor()
                GlobalState.ResetBinder -> alertModel.resetBinder()
                else -> Unit
            }
        }?.launchIn(sessionScope)
    }

    /**
     * Creates a new alert model on every call. CapiManager and GecoManager are both built around
     * that same alert model, and CapiManager also gets the same non-UI handler and the auth scope.
     */
    private fun initTextProcessor(context: Context, modelDir: String): Boolean {
        alertModel = AlertsModelImpl()
        if (!nonUiHandlerThread.isAlive) {
            nonUiHandlerThread.start()
        }

        // getLooper waits until the started thread has prepared its looper, so the handler
        // processes its messages on that background thread.
        nonUiHandler = NonUIHandler(this, nonUiHandlerThread.looper)

        val scope = AuthScopeProvider.getScope()
        capiManager = CapiManager(alertModel, nonUiHandler, context, scope)
        gecoManager = GecoManager(context, alertModel, modelDir)

        return true
    }

    private fun launchLoginFlowInternal(
        goToFreeTrial: Boolean,
        listener: WellaroLoginFlowListener,
        location: WellaroSession.WebFlowLocation,
    ) {
        Intent(context.applicationContext, WellaroActivity::class.java).let {
            // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from the
            // application context rather than from an Activity.
            it.flags = Intent.FLAG_ACTIVITY_NEW_TASK

            it.putExtra("go_to_free_trial_value", goToFreeTrial)
            it.putExtra("flow_type", "login_flow")
            it.putExtra("location", location.value)
            context.startActivity(it)
        }

        val userInfo: Flow<UserInfo?> = authManager.userInfo
        val errorInfo: Flow<AuthError?> = authManager.authErrors

        // take(1) makes the listener fire at most once: success if user info arrives, otherwise
        // the first auth error. It runs in the auth scope, so it outlives stop() but ends when
        // destroy() closes that scope.
        // Both sides start empty and the error side skips the error held from before, so this
        // attempt's failure is heard even while no exchanged user exists.
        userInfo.filterForLogin().onStart { emit(null) }
            .combine(errorInfo.drop(1).onStart { emit(null) }, ::loginResultCombiner)
            .filterLoginResults()
            .onEach { (info, err) ->
                if (info != null) {
                    listener.onSuccess()
                    logD("Login flow success")
                } else if (err != null) {
                    when (err) {
                        is AuthError.ApiError -> listener.onFailure(err.message)
                        AuthError.NetworkError -> listener.onFailure("No Internet")
                        AuthError.Timeout -> listener.onFailure("Timeout")
                        else -> listener.onFailure("Internal error")
                    }
                    // Only the error's class name is logged, not its message.
                    logD("Login flow failed -> ${err.javaClass.simpleName}")
                }
            }
            .take(1)
            .launchIn(AuthScopeProvider.getScope())
    }

    /**
     * Converts CAPI connection changes into global events and skips consecutive duplicates and
     * null events. It runs in the auth scope, so it survives stop; it is cancelled on a repeated
     * init or when destroy closes that scope.
     */
    private fun observeCapiConnectionEvents() {
        capiConnectionJob?.cancel()
        capiConnectionJob = capiManager
            .capiConnectionFlow
            .mapCapiConnectionEvents(this)
            .distinctUntilChanged()
            .onEach { it?.let { event -> globalStateManager?.onGlobalEvent(event) } }
            .launchIn(AuthScopeProvider.getScope())
    }

    /**
     * Stores the time provider's current milliseconds; addToDictionary and sendFeedback call this
     * before their offline checks.
     */
    private fun recordLastInteraction() {
        preferenceRepo.lastInteractionTime = timeProvider.currentTimeMillis()
    }

    /**
     * Shared teardown for stop and destroy. It clears the id, detaches all alert listeners, clears
     * ignored suggestions, unregisters the network receiver and resets the suggestion and text
     * processor state. Last, it cancels the session scope, which also ends the state collector and
     * the routine launched in initGlobalStateManager.
     */
    private fun resetSession() {
        sessionId = ""
        alertModel.removeAllOnAlertsDataChangeListeners()
        alertModel.resetBinder()
        filteredSuggestionsManager.clearIgnored()
        networkSentinel.unregisterReceiver(context)
        wellaroSuggestionManager?.reset()
        capiManager.textProcessor.reset()
        nonUiHandler.resetGeco()
        cancelSessionScope()
    }

    /**
     * For each edit of the chosen replacement, tells the alert model that the span begin..end was
     * replaced by newText.length characters. For example, an edit 10..15 with "cat" gives startPos
     * 10, endPos 15 and delta 3. It returns without changes when there is no manager or no
     * replacement.
     */
    private fun shiftAlertsAfterApplySuggestion(alert: Alert, suggestionId: Int, replacementId: Int) {
        val replacement = wellaroSuggestionManager?.getWellaroReplacement(suggestionId, replacementId) ?: return
        for (edit in replacement.edits) {
            val update =
                AlertsModel.AlertUpdateData(
                    parentAlert = alert,
                    startPos = edit.begin,
                    endPos = edit.end,
                    newTextDelta = edit.newText.length,
                )
            alertModel.updateAlertsWithTextOperations(update)
        }
    }

    private fun startSessionScope(): CoroutineScope {
        // SupervisorJob keeps one failing child coroutine from cancelling its siblings. The alert
        // model receives the same scope, which resetSession later cancels.
        val scope = CoroutineScope(dispatchers.default() + SupervisorJob())
        sessionScope = scope
        alertModel.attachScope(scope)
        return scope
    }

    private fun startTextProcessor(userInfo: UserInfo, dialect: WellaroSession.Dialect) {
        logD("start TextProcessor request")
        // A null token removes every pending callback and message on the non-UI handler, so queued
        // earlier work does not run after the new start request.
        nonUiHandler.removeCallbacksAndMessages(null)

        val hashedUserId = UserIdentifier.getUserID(context)
        val initInfo = TextProcessorInitMessage(
            authData = userInfo.authData,
            dialect = dialect.value,
            userID = hashedUserId
        )

        nonUiHandler.startTextProcessor(initInfo)
    }

    private fun stopTextProcessor() {
        logD("stop TextProcessor request")
        nonUiHandler.stopTextProcessor()
    }

    private fun subscribeForUserLogout(): Job {
        // drop(1) skips the first value the flow emits on subscription, so only later user changes
        // that pass filterForLogout trigger an anonymous login with stored data.
        return authManager.userInfo.drop(1)
            .filterForLogout()
            .onEach {
                authManager.loginAnonymous(storeData = true)
            }
            .launchIn(AuthScopeProvider.getScope())
    }

    /**
     * The interaction is recorded before the offline check, so an offline call still updates the
     * last interaction time but returns false. Online, the suggestion's highlighted text is looked
     * up. When it is found, the word is queued for the text processor, the alert is removed
     * immediately and the result is true. An unknown id or missing manager gives false.
     */
    override fun addToDictionary(suggestionId: Int): Boolean {
        if (!hasStarted()) {
            throw IllegalStateException(MSG_SESSION_NOT_STARTED)
        }

        recordLastInteraction()

        if (globalStateManager?.isOffline() == true) {
            return false
        }

        val word = wellaroSuggestionManager?.getWellaroSuggestion(suggestionId)?.highlight?.text
        return if (word != null) {
            nonUiHandler.textProcessorAddToDictionary(word)
            alertModel.removeAlert(suggestionId)

            true
        }
        else {
            false
        }
    }

    /**
     * Only wraps the text and its revision in a CheckText event. The actual check happens when the
     * state flow emits CheckTextOnline or CheckTextOffline, which initState handles. Once started,
     * the result is always true.
     */
    override fun checkText(revisionId: Int, inputText: String): Boolean {
        if (!hasStarted()) {
            throw IllegalStateException(MSG_SESSION_NOT_STARTED)
        }

        val currentText = CurrentText(inputText, revisionId)
        globalStateManager?.onGlobalEvent(GlobalEvent.CheckText(currentText))

        return true
    }

    /**
     * Needs init but not start. The text processor is stopped only for a running session, then
     * quit. The handler thread is replaced with an unstarted one so a later init can start it.
     * Closing the auth scope last ends the login, logout and connection collectors.
     */
    fun destroy() {
        if (!sessionInitialized) {
            throw java.lang.IllegalStateException(MSG_SESSION_NOT_INITIALIZED)
        }

        resetSession()
        if (sessionStarted) stopTextProcessor()
        nonUiHandler.quitTextProcessor()
        dispatchers.reset()
        nonUiHandlerThread.quitSafely()
        nonUiHandlerThread = HandlerThread("non-ui handler")
        filteredSuggestionsManager.clearAll()
        globalStateManager?.destroy()
        globalStateManager = null
        sessionDump = null
        AuthScopeProvider.closeScope()

        sessionStarted = false
        sessionInitialized = false
    }

    /**
     * runBlocking blocks the calling thread while each section is attached. Before start or after
     * destroy the dump is null, so none of the attach arguments are evaluated and the placeholder
     * is returned. Any exception is returned as stack trace text rather than thrown.
     */
    override fun dump(): String = runBlocking {
        try {
            sessionDump?.attach(action = SessionDump.Action.GlobalState(globalStateManager))
            sessionDump?.attach(action = SessionDump.Action.SuggestionsState(wellaroSuggestionManager))
            sessionDump?.attach(action = SessionDump.Action.TextProcessorState(capiManager.textProcessor))
            sessionDump
                ?.attach(
                    action =
                        SessionDump.Action.Scopes(
                            isGlobalScopeActive = AuthScopeProvider.getScope().isActive,
                            isSessionScopeActive = sessionScope?.isActive ?: false,
                        ),
                )
            sessionDump
                ?.attach(
                    action =
                        SessionDump.Action.Threads(
                            isNonUiHandlerAlive = nonUiHandlerThread.isAlive,
                            isCapiThreadAlive = capiManager.textProcessor.isThreadAlive(),
                        ),
                )
            sessionDump
                ?.attach(
                    action =
                        SessionDump.Action.User(
                            source = userInfo?.source ?: UserInfo.Source.UNDEFINED,
                            isRegistered = getAccountInfo()?.isRegistered() ?: false,
                            isPremium = getAccountInfo()?.isPremium() ?: false,
                        ),
                )

            sessionDump?.build() ?: "<not initialized>"
        } catch (e: Exception) {
            e.stackTraceToString()
        }
    }

    /**
     * A new wrapper is built on each call; the result is null when no user info is stored.
     */
    override fun getAccountInfo(): WellaroAccount? = userInfo?.let { WellaroAccountImpl(it) }

    override fun getSessionId(): String = sessionId

    override fun hasStarted(): Boolean = sessionStarted

    /**
     * Must run before start or destroy. A repeated call builds a new alert model and managers and
     * replaces the logout and connection subscriptions, cancelling the old jobs first.
     */
    fun init(context: Context, modelDir: String): Boolean {
        val res = initTextProcessor(context, modelDir)
        if (!res) {
            logE("init failed")
            return false
        }
        initAuth(context)
        observeCapiConnectionEvents()

        sessionInitialized = true
        return true
    }

    override fun isPrivacyPolicyAccepted(): Boolean = preferenceRepo.hasAcceptedPP

    /**
     * Logged-in users go straight to the account flow. Others go through launchLoginFlow with the
     * free-trial flag and no-op callbacks, so failures are silent, and a successful login then
     * opens the premium flow rather than the account flow.
     */
    override fun launchAccountManagementFlow(location: WellaroSession.WebFlowLocation) {
        if (authManager.isLoggedIn()) {
            Intent(context.applicationContext, WellaroActivity::class.java).let {
                it.putExtra("flow_type", "autologin_account_flow")
                it.putExtra("location", location.value)
                it.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                context.startActivity(it)
            }
        } else {
            launchLoginFlow(
                goToFreeTrial = true,
                listener = object : WellaroLoginFlowListener {
                    override fun onSuccess() = Unit

                    override fun onFailure(message: String?) = Unit
                },
                location = location,
            )
        }
    }

    override fun launchDebugMenu() {
        Intent(context.applicationContext, DebugMenuActivity::class.java).let {
            it.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(it)
        }
    }

    /**
     * When already logged in, the listener succeeds at once and the premium flow is tried; that
     * flow returns early for premium accounts. Otherwise the listener is wrapped so that success
     * also chains into the premium flow.
     */
    override fun launchLoginFlow(
        goToFreeTrial: Boolean,
        listener: WellaroLoginFlowListener,
        location: WellaroSession.WebFlowLocation,
    ) {
        if (authManager.isLoggedIn()) {
            listener.onSuccess()
            launchPremiumFlow(location)
            return
        }

        launchLoginFlowInternal(goToFreeTrial, object : WellaroLoginFlowListener by listener {
            override fun onSuccess() {
                listener.onSuccess() // Redirect including App callback to App code.
                launchPremiumFlow(location)
            }

            // Written out: "by" delegation leaves a Java default method like this one undelegated.
            override fun onFailure(error: String?) = listener.onFailure(error)
        }, location)
    }

    /**
     * A null account counts as not premium. When not logged in, this calls launchLoginFlow, whose
     * success path calls back into this method after login.
     */
    override fun launchPremiumFlow(location: WellaroSession.WebFlowLocation) {
        val account = getAccountInfo()

        if (account?.isPremium() == true) {
            logD("Cannot launch premium flow for current account: already premium.")
            return
        }

        if (authManager.isLoggedIn()) {
            Intent(context.applicationContext, WellaroActivity::class.java).let {
                it.putExtra("flow_type", "autologin_premium_flow")
                it.putExtra("location", location.value)
                it.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                context.startActivity(it)
            }
        } else {
            launchLoginFlow(true, object : WellaroLoginFlowListener {
                override fun onSuccess() = Unit

                override fun onFailure(message: String?) = Unit
            }, location)
        }
    }

    override fun launchPrivacyPolicyText() {
        Intent(context.applicationContext, WellaroActivity::class.java).let {
            it.putExtra("flow_type", "privacy_policy_flow")
            it.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(it)
        }
    }

    fun logout() {
        // If the resulting user change passes filterForLogout, the subscription made in initAuth
        // logs in anonymously.
        authManager.logout()
    }

    /**
     * Can be called before start, but events are dropped while globalStateManager is null.
     */
    fun onNetworkChange(isOnline: Boolean) {
        logD("--- Network Change --- isOnline: $isOnline")
        if (isOnline) {
            globalStateManager?.onGlobalEvent(GlobalEvent.NetworkConnected)
        } else {
            globalStateManager?.onGlobalEvent(GlobalEvent.NetworkDisconnected)
        }
    }

    override fun sendFeedback(suggestionId: Int, replacementId: Int, type: WellaroSession.FeedbackType) {
        if (!hasStarted()) {
            throw IllegalStateException(MSG_SESSION_NOT_STARTED)
        }

        recordLastInteraction()

        // The alert is looked up before branching. A missing id makes ACCEPT and online IGNORE do
        // nothing, but offline IGNORE still works because it reads the suggestion from the
        // suggestion manager.
        val alert = alertModel.findById(suggestionId)
        when (type) {
            WellaroSession.FeedbackType.ACCEPT -> {
                // The alert is applied to the model even in offline mode.
                if (alert != null) {
                    alertModel.applyAlert(alert)
                }

                // Online only: the text processor is told of the acceptance only when the alert,
                // its commit text and the state manager's current text are all present.
                if (globalStateManager?.isOffline() == true) return
                val commitText = alert?.textToCommit

                val currentText = globalStateManager?.getCurrentText()?.text
                if (alert != null && commitText != null && currentText != null) {
                    val message = TextProcessorAlertMessage(
                        replaceText = commitText,
                        currentText = currentText,
                        alert = alert
                    )

                    nonUiHandler.textProcessorAcceptAlert(message)
                }
            }

            WellaroSession.FeedbackType.IGNORE -> {
                // Offline ignores are kept locally in the filtered manager, which resetSession
                // clears. Online ignores go to the text processor instead.
                if (globalStateManager?.isOffline() == true) {
                    wellaroSuggestionManager?.let { manager ->
                        val suggestion = manager.getWellaroSuggestion(suggestionId)
                        if (suggestion != null) {
                            filteredSuggestionsManager.ignore(suggestion)
                        }
                    }
                } else if (alert != null) {
                    nonUiHandler.textProcessorIgnoreAlert(alert)
                }
            }

            else -> Unit
        }
    }

    /**
     * The order is fixed. The scope must exist before the dump and state manager launch into it.
     * The dialect is set on auth before global state starts. The suggestion manager is created
     * after the id is assigned, so it carries this session's id. sessionStarted flips only at the
     * end.
     */
    override fun start(dialect: WellaroSession.Dialect, listener: WellaroSuggestionsListener): Boolean {
        if (!sessionInitialized) {
            throw IllegalStateException(MSG_SESSION_NOT_INITIALIZED)
        }
        if (hasStarted()) {
            throw IllegalStateException(MSG_SESSION_ALREADY_STARTED)
        }
        val uuid = UUID.randomUUID().toString()
        this.sessionId = uuid
        val scope = startSessionScope()
        val sessionDump = initSessionDump(scope)
        authManager.setDialect(dialect)
        initGlobalStateManager(scope, sessionDump)
        globalStateManager?.onGlobalEvent(GlobalEvent.SessionStarted)
        globalStateManager?.onGlobalEvent(GlobalEvent.LanguageUpdate(dialect))
        nonUiHandler.setGecoDialect(dialect.value)
        // A new manager is made on each start and registered as an alert listener. resetSession
        // removes all alert listeners, so managers from earlier sessions stop receiving changes.
        val manager =
            WellaroSuggestionManager(
                filteredSuggestionManager = filteredSuggestionsManager,
                editsBuilder = editsBuilder,
                suggestionListener = listener,
                sessionId = sessionId,
            )
        wellaroSuggestionManager = manager
        alertModel.addOnAlertsDataChangeListener(manager)
        networkSentinel.registerBroadcast(context)
        initConfig(scope)
        sessionStarted = true
        logD("Session started")
        return true
    }

    /**
     * The state manager is told first, while the session scope is still active; the shared reset
     * then cancels that scope. The global state manager object and the handler thread are kept for
     * the next start.
     */
    override fun stop(): Boolean {
        if (!hasStarted()) {
            throw IllegalStateException(MSG_SESSION_NOT_STARTED)
        }

        globalStateManager?.onSessionStopped()
        resetSession()
        stopTextProcessor()
        nonUiHandler.unloadGecoModels()
        sessionStarted = false
        logD("Session stopped")
        return true
    }

    override fun userAcceptedPrivacyPolicy(value: Boolean) {
        preferenceRepo.hasAcceptedPP = value
    }

    override fun wasPreviouslyPremium(): Boolean {
        return preferenceRepo.wasPreviouslyPremium
    }

    companion object {
        private const val MSG_SESSION_ALREADY_STARTED = "Session has already started"
        private const val MSG_SESSION_NOT_STARTED = "Session not started"
        private const val MSG_SESSION_NOT_INITIALIZED = "Session not initialized"
        /**
         * Count and delay feed RetryPolicy.Limited in initGlobalStateManager; the delay works out
         * to 1000 ms.
         */
        private const val FALLBACK_RETRY_COUNT: Int = 3
        private val FALLBACK_RETRY_DELAY: Long = TimeUnit.SECONDS.toMillis(1)
    }
}
