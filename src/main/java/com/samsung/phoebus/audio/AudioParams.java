/*
 * Holds fixed recording settings made through Builder, whose defaults are the voice-recognition
 * source at 16 kHz, mono, 16-bit PCM; both factory methods start from those defaults. Channel
 * count and chunk size are not stored but worked out from the channel mask on each call.
 */
package com.samsung.phoebus.audio;

import android.media.AudioFormat;
import android.media.MediaRecorder;

/**
 * Input source, rate, channel layout and encoding of a recording.
 */
public class AudioParams {
    private final int mSource;
    private final int mSampleRate;
    private final int mChannelConfig;
    private final int mAudioFormat;

    private AudioParams(Builder builder) {
        mSource = builder.mSource;
        mSampleRate = builder.mSampleRate;
        mChannelConfig = builder.mChannelConfig;
        mAudioFormat = builder.mAudioFormat;
    }

    /** 16 kHz, mono, 16-bit PCM from the voice-recognition source. */
    public static AudioParams createDefaultParams() {
        return new Builder().build();
    }

    /** The two built-in microphones: 16 kHz, stereo, 16-bit PCM. */
    public static AudioParams createDualMicStereoParam() {
        return new Builder().setSource(MediaRecorder.AudioSource.MIC)
                .setChannelConfig(AudioFormat.CHANNEL_IN_STEREO).build();
    }

    public int getSource() {
        return mSource;
    }

    public int getSampleRate() {
        return mSampleRate;
    }

    public int getChannelConfig() {
        return mChannelConfig;
    }

    public int getChannelCount() {
        // The channel mask has one bit per channel, so CHANNEL_IN_MONO gives 1 and
        // CHANNEL_IN_STEREO gives 2.
        return Integer.bitCount(mChannelConfig);
    }

    public int getAudioFormat() {
        return mAudioFormat;
    }

    /** Samples (of all channels) in one 20 ms chunk. */
    public int getChunkSamples() {
        // Samples per channel in 20 ms are rate/50: 16000 Hz stereo gives 320 × 2 = 640. Integer
        // division drops any remainder, so 11025 Hz gives 220 rather than 220.5.
        return mSampleRate / 50 * getChannelCount();
    }

    @Override
    public String toString() {
        // Source, rate and channel count only; the format and the raw channel mask are left out.
        return "AudioParams{src=" + mSource + ", rate=" + mSampleRate + ", ch=" + getChannelCount() + '}';
    }

    /**
     * Each setter replaces one field and returns the builder for chaining; build copies the
     * current values, so one builder can make several params objects.
     */
    public static class Builder {
        private int mSource = MediaRecorder.AudioSource.VOICE_RECOGNITION;
        private int mSampleRate = 16000;
        private int mChannelConfig = AudioFormat.CHANNEL_IN_MONO;
        private int mAudioFormat = AudioFormat.ENCODING_PCM_16BIT;

        public Builder setSource(int source) {
            mSource = source;
            return this;
        }

        public Builder setSampleRate(int sampleRate) {
            mSampleRate = sampleRate;
            return this;
        }

        public Builder setChannelConfig(int channelConfig) {
            mChannelConfig = channelConfig;
            return this;
        }

        public Builder setAudioFormat(int audioFormat) {
            mAudioFormat = audioFormat;
            return this;
        }

        public AudioParams build() {
            return new AudioParams(this);
        }
    }
}
