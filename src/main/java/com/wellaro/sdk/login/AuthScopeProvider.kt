/*
 * Holds the process-wide coroutine scope and a lazily built, cached AuthManager for the login
 * flow. getAuthManager builds the manager on first use, and that build pulls the current scope
 * from getScope, so both share one lifetime. closeScope cancels the scope and drops the cached
 * manager. The next getScope call then creates a fresh scope, and the next getAuthManager call
 * builds a new manager bound to it.
 */
package com.wellaro.sdk.login

import android.content.Context
import com.wellaro.sdk.auth.api.AuthApi
import com.wellaro.sdk.auth.api.DapiApi
import com.wellaro.sdk.auth.manager.AuthManager
import com.wellaro.sdk.auth.manager.AuthManagerImpl
import com.wellaro.sdk.auth.manager.DapiManagerImpl
import com.wellaro.sdk.auth.user.UserIdentifier
import com.wellaro.sdk.auth.user.UserRepositoryImpl
import com.wellaro.sdk.auth.utils.LocaleUtils
import com.wellaro.sdk.core.networking.NetworkSentinel
import com.wellaro.sdk.infra.network.CookiesInterceptor
import com.wellaro.sdk.infra.utils.DefaultTimeProvider
import com.wellaro.sdk.userpreference.PreferenceRepositoryImpl
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.isActive

/**
 * This class serves to construct the application scope
 * with the `Dispatchers.Default` and the `AuthManager`
 */
internal object AuthScopeProvider {

    /**
     * Cached result of init; null means the next getAuthManager call rebuilds the whole dependency
     * graph.
     */
    private var authManager: AuthManager? = null
    /**
     * Lateinit, so closeScope requires getScope to have run at least once; otherwise reading it
     * throws.
     */
    private lateinit var parentJob: CompletableJob

    private lateinit var globalScope: CoroutineScope

    private fun init(context: Context): AuthManager {
        val cookiesInterceptor = CookiesInterceptor()
        val dapiApi = DapiApi.build()
        val dapiManager = DapiManagerImpl(dapiApi)
        // The same interceptor instance goes to AuthApi and to AuthManagerImpl, so both work on
        // one cookie store.
        val authApi = AuthApi.build(cookiesInterceptor)
        val localeUtils = LocaleUtils(context)
        val userIdentifier = UserIdentifier.getUserID(context)
        val timeProvider = DefaultTimeProvider()

        return AuthManagerImpl(
            authScope = getScope(),
            versionName = "1.3.4",
            userId = userIdentifier,
            authApi = authApi,
            dapiManager = dapiManager,
            cookiesInterceptor = cookiesInterceptor,
            userRepository = UserRepositoryImpl(context),
            localeUtils = localeUtils,
            networkSentinel = NetworkSentinel.getInstance(),
            preferenceRepo = PreferenceRepositoryImpl(
                context = context,
                timeProvider = timeProvider
            )
        )
    }

    private fun initScope(): CoroutineScope {
        // A SupervisorJob keeps one failing child coroutine from cancelling its siblings or the
        // scope itself.
        parentJob = SupervisorJob()
        globalScope = CoroutineScope(Dispatchers.Default + parentJob)
        return globalScope
    }

    /**
     * Only the manager is cleared; the cancelled scope stays in place until getScope sees it as
     * inactive and replaces it.
     */
    fun closeScope() {
        parentJob.cancel()
        globalScope.cancel()
        authManager = null
    }

    fun getAuthManager(context: Context) = authManager ?: init(context).also { authManager = it }

    /**
     * For example, after closeScope, globalScope.isActive is false, so the next call builds a new
     * SupervisorJob and scope instead of returning the dead one.
     */
    fun getScope() =
        if (!::globalScope.isInitialized || !globalScope.isActive) {
            initScope()
        } else {
            globalScope
        }
}
