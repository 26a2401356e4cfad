package audio

import android.content.Context
import android.media.AudioManager

/** Whether the system sounds are muted, kept up to date while the keyboard runs. */
class AudioStateHolder(context: Context) {
    val audioManager: AudioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
    var isStreamMute: Boolean = audioManager.isStreamMute(AudioManager.STREAM_SYSTEM)
}
