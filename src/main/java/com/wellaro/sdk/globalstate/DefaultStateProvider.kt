/*
 * Builds the starting value of each global state slice from repositories and configuration.
 * CapiState starts with every flag false. Both network availability and an online start depend on
 * isOptimisticStart, and the text state begins empty at revision 0. Each call builds a new object.
 */
package com.wellaro.sdk.globalstate

import com.wellaro.sdk.WellaroSession
import com.wellaro.sdk.auth.user.UserRepository
import com.wellaro.sdk.config.pojo.RemoteConfig
import com.wellaro.sdk.config.repository.ConfigRepository
import com.wellaro.sdk.core.capi.models.CurrentText
import com.wellaro.sdk.globalstate.models.CapiState
import com.wellaro.sdk.globalstate.models.NetworkState
import com.wellaro.sdk.globalstate.models.SessionState
import com.wellaro.sdk.globalstate.models.TextState
import com.wellaro.sdk.globalstate.models.UserState
import com.wellaro.sdk.userpreference.PreferenceRepository

class DefaultStateProvider(
    private val userRepository: UserRepository,
    private val remoteConfig: RemoteConfig,
    private val preferenceRepo: PreferenceRepository,
    private val configRepository: ConfigRepository,
    private val globalStateConfig: GlobalStateConfig
) {
    fun provideSessionState(): SessionState = SessionState(
        userRepository = userRepository,
        preferenceRepository = preferenceRepo,
        configRepository = configRepository,
        remoteConfig = remoteConfig,
        dialect = WellaroSession.Dialect.DEFAULT
    )

    fun provideCapiState(): CapiState = CapiState(
        isTextProcessorReady = false,
        isTextProcessorOverloaded = false,
        isServerCritical = false,
        isReconnecting = false
    )

    fun provideNetworkState(): NetworkState = NetworkState(
        hasNetwork = globalStateConfig.isOptimisticStart
    )

    fun provideTextState(): TextState = TextState(
        CurrentText(text = "", revisionId = 0),
        when {
            // A set overrideFlag wins, with isOnlineOverride choosing the mode. Otherwise online
            // needs an accepted PP, an optimistic start and no server mitigation. For example, no
            // override, accepted PP, optimistic start and no mitigation give Online; any one
            // failing gives Offline. A new SessionState is built just to read
            // isServerMitigationRequired.
            preferenceRepo.isOnlineOverride && preferenceRepo.overrideFlag -> CheckState.Online
            !preferenceRepo.isOnlineOverride && preferenceRepo.overrideFlag -> CheckState.Offline
            preferenceRepo.hasAcceptedPP && globalStateConfig.isOptimisticStart && !provideSessionState().isServerMitigationRequired -> CheckState.Online
            else -> CheckState.Offline
        }
    )

    fun provideUserState(): UserState = UserState(
        isPremium = userRepository.userInfo?.isPremium ?: false,
        userInfo = userRepository.userInfo
    )
}
