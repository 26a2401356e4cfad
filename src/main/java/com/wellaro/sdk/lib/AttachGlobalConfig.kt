/*
 * Wraps a global state config in a GlobalConfig action and attaches it to the session dump.
 */
package com.wellaro.sdk.lib

import com.wellaro.sdk.SessionDump
import com.wellaro.sdk.globalstate.GlobalStateConfig

internal suspend fun runGlobalStateRoutine(
    sessionDump: SessionDump,
    globalStateConfig: GlobalStateConfig
) {
    sessionDump.attach(SessionDump.Action.GlobalConfig(globalStateConfig))
}
