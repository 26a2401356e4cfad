/*
 * onCreate and onDestroy bracket the service's presence in Koin and its dynamic receivers. Create
 * loads the module binding it and registers four receivers; destroy unregisters the receivers and
 * unloads the module. alive reports which side of that span the service is on.
 */
package com.samsung.android.honeyboard.service

import android.content.Context
import android.inputmethodservice.InputMethodService
import audio.AudioStateHolder
import com.samsung.android.honeyboard.base.broadcastreceiver.broadcastreceiverlist.AudioStreamMuteChangedReceiver
import com.samsung.android.honeyboard.base.broadcastreceiver.broadcastreceiverlist.ConnectSideSyncKeyboardReceiver
import com.samsung.android.honeyboard.base.broadcastreceiver.broadcastreceiverlist.HoneyBoardBroadcastReceiver
import com.samsung.android.honeyboard.base.broadcastreceiver.broadcastreceiverlist.KeyguardShortcutReceiver
import com.samsung.android.honeyboard.base.broadcastreceiver.broadcastreceiverlist.ScreenOffActionReceiver
import com.samsung.android.honeyboard.base.screen.ScreenOffHandler
import ime.KeyboardService
import userdata.UserDataTransManager
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.context.loadKoinModules
import org.koin.core.context.unloadKoinModules
import org.koin.dsl.binds
import org.koin.dsl.module

/**
 * The input method: while it runs it stands in Koin as the KeyboardService and ScreenOffHandler
 * and has the keyboard's dynamic receivers registered. It hides itself when the screen goes off.
 */
class HoneyBoardService : InputMethodService(), KeyboardService, ScreenOffHandler, KoinComponent {
    private var alive = false
    private val receivers = mutableListOf<HoneyBoardBroadcastReceiver>()
    private val serviceModule = module {
        // One instance answers both get<KeyboardService>() and get<ScreenOffHandler>().
        single { this@HoneyBoardService } binds arrayOf(KeyboardService::class, ScreenOffHandler::class)
        // Koin creates it on first request.
        single { AudioStateHolder(this@HoneyBoardService) }
    }

    override fun onCreate() {
        super.onCreate()
        alive = true
        loadKoinModules(serviceModule)
        receivers += listOf(AudioStreamMuteChangedReceiver(), ScreenOffActionReceiver(), KeyguardShortcutReceiver(), ConnectSideSyncKeyboardReceiver())
        // Each receiver supplies its own filter and permission; with a null handler, onReceive
        // runs on the main thread.
        receivers.forEach { registerReceiver(it, it.intentFilter, it.permission, null, Context.RECEIVER_EXPORTED) }
    }

    override fun onDestroy() {
        receivers.forEach { unregisterReceiver(it) }
        receivers.clear()
        // After this, Koin no longer returns this service.
        unloadKoinModules(serviceModule)
        alive = false
        super.onDestroy()
    }

    override fun isAlive() = alive

    /** The first window shown asks the phone for the user's words. */
    override fun onWindowShown() {
        super.onWindowShown()
        // Looked up from Koin on each show.
        get<UserDataTransManager>().onWindowShown()
    }

    override fun onScreenOff() {
        // Flags 0 hides the keyboard however it was shown.
        requestHideSelf(0)
    }
}
