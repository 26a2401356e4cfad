/*
 * Reacts to a broadcast whose action matches the language pack init string. It fetches the
 * LanguagePackManager from global Koin and tells it to initialise language packs. The code casts
 * that manager to LanguagePackManagerHolder, so any other type throws.
 */
package com.samsung.android.honeyboard.base.broadcastreceiver

import com.samsung.android.honeyboard.common.logging.Logger
import languagepack.LanguagePackManager
import languagepack.LanguagePackManagerHolder
import org.koin.core.Koin
import org.koin.core.component.KoinComponent
import org.koin.core.context.GlobalContext
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import kotlin.LazyThreadSafetyMode

class LanguagePackInitReceiver: BroadcastReceiver(), KoinComponent {
    val logger: Logger = Logger.create(LanguagePackInitReceiver::class.java)

    /**
     * Koin must be started before any broadcast arrives, because the manager is resolved from the
     * process-wide context.
     */
    override fun getKoin(): Koin = GlobalContext.get()

    override fun onReceive(context: Context?, intent: Intent?) {
        logger.info("LanguagePackInitReceiver, onReceive, ${intent?.action}")
        // A null intent gives a null action, which never matches, so nothing runs.
        if (action == intent?.action) {
            val languagePackManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
                getKoin().get<LanguagePackManager>()
            }
            (languagePackManager as LanguagePackManagerHolder).initLanguagePacks()
        }
    }

    /**
     * Property initialisers run at construction, so this is set before any onReceive call, even
     * though it is declared below.
     */
    val action = "com.samsung.android.honeyboard.action.LANGUAGE_PACK_INIT"
}
