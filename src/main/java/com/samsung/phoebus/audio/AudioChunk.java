/*
 * Pairs one chunk of 16-bit samples with the speech state the end-point detector gave it, and
 * derives byte, speech and energy views from them. The sample array is stored by reference, so
 * changes to it show through every getter.
 */
package com.samsung.phoebus.audio;

import com.samsung.android.voice.engine.VoiceActivityDetector.SpeechState;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * 20 ms of 16-bit PCM with the end-point decision made on it.
 */
public class AudioChunk {
    private final short[] mAudio;
    private final SpeechState mEpd;

    public AudioChunk(short[] audio, SpeechState epd) {
        mAudio = audio;
        mEpd = epd;
    }

    public short[] getShortAudio() {
        return mAudio;
    }

    /** Little-endian bytes of the samples. */
    public byte[] getByteAudio() {
        // Two bytes per sample; the short view writes through into the same backing array, so
        // array() holds the samples in little-endian order.
        ByteBuffer buffer = ByteBuffer.allocate(mAudio.length * 2).order(ByteOrder.LITTLE_ENDIAN);
        buffer.asShortBuffer().put(mAudio);
        return buffer.array();
    }

    public SpeechState getEpd() {
        return mEpd;
    }

    public boolean isSpeech() {
        // START_SPEECH counts as speech as well as SPEECH; a null state is not speech.
        return mEpd == SpeechState.STATE_SPEECH || mEpd == SpeechState.STATE_START_SPEECH;
    }

    /** RMS level in dB relative to full scale (-100 for silence). */
    public float getAudioEnergyLevel() {
        return energyLevel(mAudio, mAudio.length);
    }

    public static float energyLevel(short[] audio, int length) {
        double sum = 0;
        for (int i = 0; i < length; i++) {
            sum += (double) audio[i] * audio[i];
        }
        // Example: every sample 3277 gives rms 3277 and 20·log10(3277/32768) ≈ -20 dB; rms below
        // 1, including an empty chunk, maps to -100.
        double rms = length == 0 ? 0 : Math.sqrt(sum / length);
        return rms < 1 ? -100f : (float) (20 * Math.log10(rms / 32768.0));
    }
}
