/*
 * Listens for the screen-off broadcast and hands it to the ScreenOffHandler taken from Koin,
 * logging each received action first.
 */
package com.samsung.android.honeyboard.base.broadcastreceiver.broadcastreceiverlist

import android.content.Context
import android.content.Intent
import com.samsung.android.honeyboard.base.screen.ScreenOffHandler
import com.samsung.android.honeyboard.common.logging.Logger
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

class ScreenOffActionReceiver : HoneyBoardBroadcastReceiver(), KoinComponent {

    private val logger = Logger.create(ScreenOffActionReceiver::class.java)

    init {
        // The action goes on the filter returned by getIntentFilter(), so it is part of it before
        // the receiver is registered.
        getIntentFilter().addAction(Intent.ACTION_SCREEN_OFF)
    }

    override fun onReceive(context: Context, intent: Intent) {
        val action = intent.action
        logger.info("onReceive() : $action")

        when (action) {
            // Any other action is logged and ignored.
            Intent.ACTION_SCREEN_OFF -> get<ScreenOffHandler>().onScreenOff()
        }
    }
}
