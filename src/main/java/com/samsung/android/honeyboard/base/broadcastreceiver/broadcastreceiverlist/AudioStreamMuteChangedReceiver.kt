/*
 * Listens for the stream-mute-changed broadcast and copies the current mute state of the system
 * audio stream into the shared AudioStateHolder. The action is added to the inherited intentFilter
 * during construction, and onReceive looks up the holder through Koin each time a broadcast
 * arrives.
 */
package com.samsung.android.honeyboard.base.broadcastreceiver.broadcastreceiverlist

import com.samsung.android.honeyboard.common.logging.Logger
import audio.AudioStateHolder

import android.content.Context
import android.content.Intent
import android.media.AudioManager
import org.koin.core.Koin
import org.koin.core.component.KoinComponent
import org.koin.core.context.GlobalContext
import org.koin.core.component.get

class AudioStreamMuteChangedReceiver : HoneyBoardBroadcastReceiver(), KoinComponent {

    @JvmField
    val logger: Logger = Logger.create(AudioStreamMuteChangedReceiver::class.java)

    init {
        intentFilter.addAction("android.media.STREAM_MUTE_CHANGED_ACTION")
        logger.debug("Add STREAM MUTE CAHNGED RECEIVER")
    }

    /**
     * Resolves dependencies from the global Koin context, so Koin must be started before the first
     * broadcast arrives, or the lookup in onReceive fails.
     */
    override fun getKoin(): Koin = GlobalContext.get()

    override fun onReceive(context: Context, intent: Intent) {
        logger.debug("receive audio stream changed")
        // Resolve the shared audio state from the root scope of the DI container
        val holder: AudioStateHolder = get<AudioStateHolder>()
        // The intent's extras are ignored; the state is always read from STREAM_SYSTEM, whichever
        // stream the broadcast was about.
        holder.isStreamMute = holder.audioManager.isStreamMute(AudioManager.STREAM_SYSTEM)
    }
}
