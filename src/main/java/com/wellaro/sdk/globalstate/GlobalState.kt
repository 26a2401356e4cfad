/*
 * Outcomes of global state: check the given text online or offline, start the text processor for a
 * user and dialect, stop it, or reset the binder.
 */
package com.wellaro.sdk.globalstate

import com.wellaro.sdk.WellaroSession
import com.wellaro.sdk.auth.user.UserInfo
import com.wellaro.sdk.core.capi.models.CurrentText

sealed class GlobalState {
    class CheckTextOnline(val currentText: CurrentText) : GlobalState()
    class CheckTextOffline(val currentText: CurrentText) : GlobalState()
    class StartTextProcessor(val userInfo: UserInfo, val dialect: WellaroSession.Dialect) : GlobalState()
    object StopTextProcessor : GlobalState()
    object ResetBinder : GlobalState()
}
