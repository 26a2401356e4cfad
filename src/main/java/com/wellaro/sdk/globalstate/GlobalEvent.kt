/*
 * Events fed into global state for session start, network and server connection changes, user,
 * config and language updates, and text to check; the data classes carry their payloads.
 */
package com.wellaro.sdk.globalstate

import com.wellaro.sdk.WellaroSession
import com.wellaro.sdk.auth.user.UserInfo
import com.wellaro.sdk.config.pojo.RemoteConfig
import com.wellaro.sdk.core.capi.models.CurrentText

sealed class GlobalEvent {
    object SessionStarted : GlobalEvent()
    object NetworkConnected : GlobalEvent()
    object NetworkDisconnected : GlobalEvent()
    object CapiConnected : GlobalEvent()

    object ServerCritical : GlobalEvent()
    object CapiOverload : GlobalEvent()
    data class CapiDisconnected(val reason: DisconnectReason) : GlobalEvent()
    data class UserInfoUpdate(val userInfo: UserInfo) : GlobalEvent()
    data class ConfigUpdate(val config: RemoteConfig) : GlobalEvent()
    data class LanguageUpdate(val dialect: WellaroSession.Dialect) : GlobalEvent()
    data class CheckText(val currentText: CurrentText) : GlobalEvent()

    /**
     * Reason carried by CapiDisconnected for why the server connection ended.
     */
    enum class DisconnectReason {
        NOT_AUTHORIZED,
        ERROR_RUNTIME,
        ERROR_GENERIC,
        ERROR_UNKNOWN,
        ERROR_CAPI_WS_NOT_CONNECTED,
        SOCKET_ERROR_SHUTDOWN,
        SOCKET_ERROR_NO_CODE,
        SOCKET_ERROR_CLOSED_ABNORMALLY,
        SOCKET_ERROR_SERVER_ERROR,
        SOCKET_ERROR_BAD_REQUEST,
        SOCKET_ERROR_SERVER_SHUTDOWN,
        SOCKET_ERROR_SERVER_OVERLOADED
    }
}
