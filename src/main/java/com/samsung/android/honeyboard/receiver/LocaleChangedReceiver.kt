/*
 * Receiver that answers a system locale change by restoring the keyboard's selected languages on a
 * background coroutine. Its dependencies come lazily from ReceiverDependency through the global
 * Koin context. Two SharedPreferences flags act as gates: if either is set, the change is only
 * logged and the language list is left alone.
 */
package com.samsung.android.honeyboard.receiver

import com.samsung.android.honeyboard.common.logging.Logger
import Z5.ReceiverDependency
import a6.RestoreLanguagesBlock
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.koin.core.Koin
import org.koin.core.component.KoinComponent
import org.koin.core.context.GlobalContext

class LocaleChangedReceiver : BroadcastReceiver(), KoinComponent {
    override fun getKoin(): Koin = GlobalContext.get()

    val logger = Logger.create(LocaleChangedReceiver::class.java)
    val languageDependency = lazy(LazyThreadSafetyMode.SYNCHRONIZED, ReceiverDependency(this, 21))
    /**
     * Synchronized lazy mode creates the dependency once, on first access, and later reads reuse
     * it.
     */
    val preferences = lazy(LazyThreadSafetyMode.SYNCHRONIZED, ReceiverDependency(this, 22))

    override fun onReceive(context: Context?, intent: Intent?) {
        if (Intent.ACTION_LOCALE_CHANGED == intent?.action) {
            if ((preferences.value as SharedPreferences).getBoolean("restore_after_oobe_finished", false)) {
                logger.info("restore selected languages from phone after OOBE finished.")
                return
            }

            // This check runs after the OOBE flag, so when both flags are set only the OOBE
            // message is logged.
            if ((preferences.value as SharedPreferences).getBoolean("language_modified_by_user", false)) {
                logger.info("user already modify language list. so, do not change language list. locale is ${Locale.getDefault()}.")
                return
            }

            val languageName = Locale.getDefault().toString()
            logger.debug("onLocaleChanged locale: $languageName")
            // The coroutine runs on Dispatchers.Default in a new scope that nothing keeps, so
            // onReceive returns without waiting for the restore.
            CoroutineScope(Dispatchers.Default).launch { RestoreLanguagesBlock(this@LocaleChangedReceiver).invoke() }
        }
    }
}
