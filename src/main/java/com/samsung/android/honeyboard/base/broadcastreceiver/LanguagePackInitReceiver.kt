package com.samsung.android.honeyboard.base.broadcastreceiver

import N1.Logger2
import R2.LanguagePackManager
import R2.LanguagePackManagerHolder
import X2.LogUtil
import Wa.GlobalKoin
import ic.Koin
import jc.KoinComponent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import kotlin.LazyThreadSafetyMode

class LanguagePackInitReceiver: BroadcastReceiver(), KoinComponent {
    val logger: Logger2 = LogUtil.getLogger(LanguagePackInitReceiver::class.java)

    /**
     * Dependencies come from the global Koin instance.
     */
    override fun getKoin(): Koin = GlobalKoin.getKoin()

    override fun onReceive(context: Context?, intent: Intent?) {
        logger.info("LanguagePackInitReceiver, onReceive, ${intent?.action}")
        // A null intent or any other action does nothing.
        if (action == intent?.action) {
            // The cast below throws ClassCastException unless the bound LanguagePackManager is
            // also a LanguagePackManagerHolder.
            val languagePackManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
                getKoin().get<LanguagePackManager>()
            }
            (languagePackManager as LanguagePackManagerHolder).initLanguagePacks()
        }
    }

    val action = "com.samsung.android.honeyboard.action.LANGUAGE_PACK_INIT"
}
