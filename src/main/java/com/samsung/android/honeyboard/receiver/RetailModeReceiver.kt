package com.samsung.android.honeyboard.receiver

import X2.LogManager
import Z5.ReceiverDependency
import f3.DemoResetter
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class RetailModeReceiver : BroadcastReceiver(), jc.a_2 {

    val logger = LogManager.getLogger(RetailModeReceiver::class.java)

    val demoResetter = lazy(LazyThreadSafetyMode.SYNCHRONIZED, ReceiverDependency(this, 25))

    override fun getKoin(): ic.a_2 = Wa.a_2.getKoin()

    /**
     * Both parameters are non-null here, unlike the other receivers.
     */
    override fun onReceive(context: Context, intent: Intent) {
        logger.info("onReceive action : ${intent.action ?: "null"}", *emptyArray<Any>())
        if (intent.action == "com.samsung.android.wear.retailmode.DEMO_RESET_STARTED") {
            (demoResetter.value as DemoResetter).clear()
            // Clear the app's own data once the retail demo reset starts
            val packageName = context.packageName
            // pm clear wipes this package's data and stops its process, so the resetter is cleared
            // before it.
            try {
                Runtime.getRuntime().exec("pm clear $packageName")
            } catch (ex: Exception) {
                logger.error("failed to clearAppData : $ex")
            }
        }
    }
}
