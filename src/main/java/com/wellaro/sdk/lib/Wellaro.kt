/*
 * Lazily created singleton SDK entry point that keeps at most one session at a time in shared
 * companion state. createSession builds a preference repository, a session implementation and its
 * wrapper, then initializes it with modelsDir. A failed init clears the slot and yields null.
 * destroySession tears the wrapper down and empties the slot, so the next createSession builds a
 * fresh session.
 */
package com.wellaro.sdk.lib

import android.content.Context
import com.wellaro.sdk.WellaroInstance
import com.wellaro.sdk.WellaroSession
import com.wellaro.sdk.WellaroSessionConfig
import com.wellaro.sdk.infra.ext.logE
import com.wellaro.sdk.infra.utils.DefaultTimeProvider
import com.wellaro.sdk.userpreference.WellaroDefaultPreferences
import com.wellaro.sdk.userpreference.PreferenceRepository
import com.wellaro.sdk.userpreference.PreferenceRepositoryImpl

class Wellaro(val context: Context, val modelsDir: String) : WellaroInstance {
    companion object {
        @Volatile
        private var instance: Wellaro? = null
        @JvmStatic
        fun getInstance(context: Context, modelsDir: String): Wellaro {
            // Double-checked locking: later calls return the first instance and ignore their own
            // context and modelsDir.
            return instance ?: synchronized(this) {
                instance ?: Wellaro(context, modelsDir).also { instance = it }
            }

        }
        @JvmStatic
        fun currentInstance(): Wellaro? = instance

        @Volatile
        private var currentSession: WellaroSession? = null
    }
    private var timeProvider = DefaultTimeProvider()
    private var preferenceRepository: PreferenceRepository? = null
    override fun createSession(config: WellaroSessionConfig): WellaroSession? {
        synchronized(this) {
            if (currentSession == null) {

                val preferenceRepositoryImpl = PreferenceRepositoryImpl(context, timeProvider)
                preferenceRepository = preferenceRepositoryImpl
                val sessionImpl =
                    WellaroSessionImpl(
                        context,
                        preferenceRepo = preferenceRepositoryImpl,
                        defaultPreferences = WellaroDefaultPreferences(preferenceRepositoryImpl)
                    )
                val session = WellaroSessionWrapper(sessionImpl)
                // Stored before init, so a failed init below must clear it again.
                currentSession = session
                if (!sessionImpl.init(context, modelsDir)) {
                    logE("Creating session failed")
                    currentSession = null
                    return null
                }
                return session
            }

            // A session already exists, so it is returned as is.
            return currentSession
        }
    }

    @Synchronized
    override fun destroySession() {
        (currentSession as? WellaroSessionWrapper)?.destroy()
        currentSession = null
    }

    /*
    * Returns the SDK version.
    */
    override fun getVersion() = "1.3.4"
}
