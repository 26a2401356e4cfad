package com.samsung.phoebus.recognizer;

import com.samsung.phoebus.audio.AudioReader;

/** Data whose timings follow the audio reader it is linked to. */
public interface SyncData {
    void linkAudioReader(AudioReader srcAudio);
}
