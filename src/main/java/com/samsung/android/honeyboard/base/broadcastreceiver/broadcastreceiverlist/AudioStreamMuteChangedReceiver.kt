package com.samsung.android.honeyboard.base.broadcastreceiver.broadcastreceiverlist

import logger.Logger2
import log.LogUtil
import audio.AudioStateHolder

import android.content.Context
import android.content.Intent
import android.media.AudioManager

class AudioStreamMuteChangedReceiver : HoneyBoardBroadcastReceiver(), jc.a_2 {

    @JvmField
    val logger: Logger2 = LogUtil.getLogger(AudioStreamMuteChangedReceiver::class.java)

    init {
        intentFilter.addAction("android.media.STREAM_MUTE_CHANGED_ACTION")
        logger.debug("Add STREAM MUTE CAHNGED RECEIVER")
    }

    override fun getKoin(): ic.a_2 = Wa.a_2.getKoin()

    override fun onReceive(context: Context, intent: Intent) {
        logger.debug("receive audio stream changed")
        // Resolve the shared audio state from the root scope of the DI container
        val holder: AudioStateHolder = Wa.a_2.getKoin().a.b().a(null, AudioStateHolder::class, null)
        // The mute flag is read from the system stream on every broadcast, whichever stream the
        // intent reports.
        holder.isStreamMute = holder.audioManager.isStreamMute(AudioManager.STREAM_SYSTEM)
    }
}
