/*
 * Receiver for the paired phone changed broadcast, which logs every receive. For that action it
 * sends a One UI version request through MessageSender and records in SharedPreferences that the
 * paired phone changed. Both dependencies are taken lazily from ReceiverDependency through the
 * global Koin context.
 */
package com.samsung.android.honeyboard.receiver

import com.samsung.android.honeyboard.common.logging.Logger
import Z5.ReceiverDependency
import k7.MessageSender
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import org.koin.core.Koin
import org.koin.core.component.KoinComponent
import org.koin.core.context.GlobalContext

class PhoneChangedReceiver : BroadcastReceiver(), KoinComponent {

    val logger = Logger.create(PhoneChangedReceiver::class.java)

    val preferences = lazy(LazyThreadSafetyMode.SYNCHRONIZED, ReceiverDependency(this, 23))
    val messageSender = lazy(LazyThreadSafetyMode.SYNCHRONIZED, ReceiverDependency(this, 24))

    override fun getKoin(): Koin = GlobalContext.get()

    override fun onReceive(context: Context?, intent: Intent?) {
        logger.info("Paired Phone Changed Listener on Received")
        // A null intent or any other action fails this comparison, so nothing is sent or stored.
        // The flag write uses apply, which updates memory at once and saves to disk in the
        // background.
        if ("com.google.android.clockwork.action.PAIRED_PHONE_CHANGED" == intent?.action) {
            logger.info("Paired Phone Changed")
            (messageSender.value as MessageSender).send("msg_request_one_ui_version")
            (preferences.value as SharedPreferences).edit().putBoolean("isPairedPhoneChanged", true).apply()
        }
    }
}
