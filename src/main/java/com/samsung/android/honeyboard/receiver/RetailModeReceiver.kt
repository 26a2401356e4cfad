/*
 * Receiver that acts when the retail demo reset starts. It clears state through DemoResetter, then
 * runs the package manager's clear command on this app's own data. Other actions are only logged.
 */
package com.samsung.android.honeyboard.receiver

import com.samsung.android.honeyboard.common.logging.Logger
import Z5.ReceiverDependency
import f3.DemoResetter
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import org.koin.core.Koin
import org.koin.core.component.KoinComponent
import org.koin.core.context.GlobalContext

class RetailModeReceiver : BroadcastReceiver(), KoinComponent {

    val logger = Logger.create(RetailModeReceiver::class.java)

    val demoResetter = lazy(LazyThreadSafetyMode.SYNCHRONIZED, ReceiverDependency(this, 25))

    override fun getKoin(): Koin = GlobalContext.get()

    override fun onReceive(context: Context, intent: Intent) {
        // The elvis fallback logs the literal text null when the intent carries no action.
        logger.info("onReceive action : ${intent.action ?: "null"}")
        if (intent.action == "com.samsung.android.wear.retailmode.DEMO_RESET_STARTED") {
            (demoResetter.value as DemoResetter).clear()
            // Clear the app's own data once the retail demo reset starts
            val packageName = context.packageName
            try {
                // exec starts the command and returns its Process without waiting, so onReceive
                // does not block on the clear.
                Runtime.getRuntime().exec("pm clear $packageName")
            } catch (ex: Exception) {
                // Any exception from launching the command is only logged. DemoResetter has
                // already been cleared by that point.
                logger.error("failed to clearAppData : $ex")
            }
        }
    }
}
