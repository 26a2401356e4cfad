/*
 * SessionDump gathers Action records and renders them as one text dump, running every add, attach
 * and build on a single dedicated dispatcher thread. add puts High priority actions at the front
 * of a shared list and appends Low ones at the end. build writes a timestamped header and then
 * each action's data class text on its own line. It cuts the result to lengthLimit when that limit
 * is positive, then empties both the builder and the list.
 */
package com.wellaro.sdk

import com.wellaro.sdk.auth.user.UserInfo
import com.wellaro.sdk.core.icore.TextProcessor
import com.wellaro.sdk.globalstate.GlobalEvent
import com.wellaro.sdk.globalstate.GlobalStateConfig
import com.wellaro.sdk.globalstate.GlobalStateManager
import com.wellaro.sdk.grammarlysuggestion.WellaroSuggestionManager
import com.wellaro.sdk.infra.coroutines.DefaultDispatcherProvider
import com.wellaro.sdk.infra.coroutines.DispatcherProvider

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

import kotlinx.coroutines.withContext

/**
 * Collects session actions and renders them into a text dump.
 * High priority actions are placed at the front of the dump, low priority ones at the end.
 */
class SessionDump(private val lengthLimit: Int = -1,
                  dispatcherProvider: DispatcherProvider = DefaultDispatcherProvider) {
    private val currentDump = StringBuilder()
    private val dumpActions = arrayListOf<Action>()

    /**
     * A single named thread serializes all use of the unsynchronized ArrayList and StringBuilder,
     * so callers on different coroutines cannot interleave edits.
     */
    private val dispatcher = dispatcherProvider.singleThread("${SessionDump::class.java.simpleName}-thread")

    suspend fun add(action: Action) = withContext(dispatcher) {
        when (action.priority) {
            // Inserting at index 0 reverses High actions: adding High A, then High B, gives [B,
            // A], while Low actions keep their arrival order.
            Priority.High -> dumpActions.add(0, action)
            Priority.Low -> dumpActions.add(action)
        }
    }

    /**
     * attach only delegates to add; the nested withContext targets the same dispatcher.
     */
    suspend fun attach(action: Action) = withContext(dispatcher) { add(action) }

    /** dump attached information cleaning it from the SessionDump */
    suspend fun build() = withContext(dispatcher) {
        currentDump.append("\n******* dump started ${getTimestamp()} *******\n")
        dumpActions.forEach { action -> currentDump.append(action); currentDump.append("\n") }

        // limit max length of the dump; a non-positive limit means no limit.
        if (lengthLimit > 0 && currentDump.length > lengthLimit)
            // Truncation cuts from the tail, so Low priority entries are lost first; with a limit
            // of 100 and 130 built characters, only the first 100 remain.
            currentDump.setLength(lengthLimit)

        val dump = currentDump.toString()
        // Clearing both buffers makes build consume the collected actions, so a second build with
        // no new adds holds only a header.
        currentDump.clear()
        dumpActions.clear()

        dump
    }

    sealed class Priority {
        object Low : Priority()
        object High : Priority()
    }

    sealed class Action(val priority: Priority) {
        /**
         * The default time is evaluated when the action is constructed, so it records creation
         * time rather than dump time.
         */
        data class RefreshToken(val time: String = getTimestamp()) : Action(Priority.Low)
        data class StartCapi(val time: String = getTimestamp()) : Action(Priority.Low)
        data class StopCapi(val time: String = getTimestamp()) : Action(Priority.Low)
        data class CapiConnected(val time: String = getTimestamp()) : Action(Priority.Low)
        data class CapiDisconnected(val reason: GlobalEvent.DisconnectReason, val time: String = getTimestamp()) : Action(Priority.Low)

        data class ResetCapi(val time: String = getTimestamp()) : Action(Priority.Low)
        data class ResetBinder(val time: String = getTimestamp()) : Action(Priority.Low)
        /**
         * Unlike the neighbouring actions, ReconnectCapi carries no timestamp.
         */
        data class ReconnectCapi(val attempt: Int, val delay: Long) : Action(Priority.Low)


        data class User(val source: UserInfo.Source, val isRegistered: Boolean, val isPremium: Boolean) : Action(Priority.High)
        internal data class GlobalState(val state: GlobalStateManager?) : Action(Priority.High)
        data class TextProcessorState(val state: TextProcessor?) : Action(Priority.High)
        data class SuggestionsState(val state: WellaroSuggestionManager?) : Action(Priority.Low)
        data class WellaroSession(val sessionId: String, val isInitialized: Boolean, val isStarted: Boolean) : Action(Priority.High)
        data class Threads(val isNonUiHandlerAlive: Boolean, val isCapiThreadAlive: Boolean) : Action(Priority.High)
        data class Scopes(val isGlobalScopeActive: Boolean, val isSessionScopeActive: Boolean) : Action(Priority.High)
        internal data class GoOffline(val reason: String, val state: GlobalStateManager) : Action(Priority.Low)
        data class GlobalConfig(val state: GlobalStateConfig) : Action(Priority.High)
    }

    companion object {
        /**
         * A fresh formatter is created on each call and formats the current local time to
         * milliseconds.
         */
        private fun getTimestamp(): String {
            val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault())

            val calendar = Calendar.getInstance()
            return sdf.format(calendar.time)
        }
    }
}
