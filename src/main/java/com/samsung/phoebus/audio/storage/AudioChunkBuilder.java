/*
 * Assembles an AudioChunk from samples and an end-point state, either both taken from an existing
 * chunk or each set on its own. Later setters override earlier ones, so setAudioChunk followed by
 * setEpd keeps the samples but replaces the state.
 */
package com.samsung.phoebus.audio.storage;

import com.samsung.android.voice.engine.VoiceActivityDetector.SpeechState;
import com.samsung.phoebus.audio.AudioChunk;

public class AudioChunkBuilder {
    private short[] mShorts;
    /**
     * With no state set, build() marks the chunk STATE_NO_SPEECH, and samples that are never set
     * stay null.
     */
    private SpeechState mEpd = SpeechState.STATE_NO_SPEECH;

    public AudioChunkBuilder setAudioChunk(AudioChunk audioChunk) {
        mShorts = audioChunk.getShortAudio();
        mEpd = audioChunk.getEpd();
        return this;
    }

    public AudioChunkBuilder setShortAudio(short[] shorts) {
        mShorts = shorts;
        return this;
    }

    public AudioChunkBuilder setEpd(SpeechState epd) {
        mEpd = epd;
        return this;
    }

    public AudioChunk build() {
        return new AudioChunk(mShorts, mEpd);
    }
}
