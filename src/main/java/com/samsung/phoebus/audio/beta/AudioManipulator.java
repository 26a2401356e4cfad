/*
 * Defines per-chunk audio transforms that a session chains together. Each transform takes a
 * ReadableChunkBuilder, may replace its short samples or attach an end-point result, and returns
 * the builder to the next step. ReadableChunkBuilder keeps the current sample array in a field, so
 * each step sees the previous step's output. EpdFeaturing and NoiseReductionModifier wrap engines
 * that are released through close, and makeConverter downmixes interleaved stereo to mono.
 */
package com.samsung.phoebus.audio.beta;

import com.samsung.phoebus.audio.AudioChunk;
import com.samsung.phoebus.audio.AudioParams;
import com.samsung.phoebus.audio.storage.AudioChunkBuilder;

import java.util.Arrays;

import noisereduction.NoiseReduction;

import com.samsung.android.voice.engine.VoiceActivityDetector;

@FunctionalInterface
interface AudioManipulator {
    /**
     * Only a source with exactly twice the target's channel count, such as 2 to 1, gets a
     * converter. Any other pair returns null, which callers treat as no step.
     */
    static AudioManipulator makeConverter(AudioParams srcParam, AudioParams dstParam) {
        if (srcParam.getChannelCount() == dstParam.getChannelCount() * 2)
            return builder -> builder.setShortAudio(ChannelModifier.parseStereoToMono(builder.mShorts));
        return null;
    }

    ReadableChunkBuilder process(ReadableChunkBuilder chunk);

    class EpdFeaturing implements PhASession.Closer, AudioManipulator {
        private VoiceActivityDetector mEpd;

        public EpdFeaturing(AudioParams params) {
            mEpd = new VoiceActivityDetector();
            // Any rate other than 8000 is configured as 16 kHz, and any channel count other than 2
            // as mono.
            VoiceActivityDetector.SampleRate sampleRate = params.getSampleRate() == 8000
                    ? VoiceActivityDetector.SampleRate.SAMPLE_RATE_8K : VoiceActivityDetector.SampleRate.SAMPLE_RATE_16K;
            VoiceActivityDetector.Channel channel = params.getChannelCount() == 2
                    ? VoiceActivityDetector.Channel.STEREO : VoiceActivityDetector.Channel.MONO;
            mEpd.init(VoiceActivityDetector.VadDecision.DECISION_PASSTHROUGH, VoiceActivityDetector.VadMode.MODE_DEFAULT, sampleRate, channel);
        }

        @Override
        public void close() {
            mEpd.release();
        }

        @Override
        public ReadableChunkBuilder process(ReadableChunkBuilder chunk) {
            // Runs the detector over the whole current sample array and stores its result on the
            // builder through setEpd.
            chunk.setEpd(mEpd.process(chunk.mShorts, chunk.mShorts.length));
            return chunk;
        }
    }

    class NoiseReductionModifier implements PhASession.Closer, AudioManipulator {
        private NoiseReduction mNoiseReduction;

        public NoiseReductionModifier(AudioParams params) {
            // The engine is created only for 16 kHz input. At other rates mNoiseReduction stays
            // null, and both process and close skip it.
            if (params.getSampleRate() == 16000) {
                NoiseReduction.Level mode = params.getChannelCount() == 2 ? NoiseReduction.Level.LESS : NoiseReduction.Level.DEFAULT;
                mNoiseReduction = new NoiseReduction(mode, params.getChannelConfig(), params.getSampleRate());
            }
        }

        @Override
        public void close() {
            if (mNoiseReduction != null)
                mNoiseReduction.release();
        }

        @Override
        public ReadableChunkBuilder process(ReadableChunkBuilder chunk) {
            if (mNoiseReduction != null)
                mNoiseReduction.process(chunk.mShorts, chunk.mShorts.length);
            return chunk;
        }
    }

    class ChannelModifier {
        public static short[] parseStereoToMono(short[] shorts) {
            // Keeps the even indexes, which are the first channel of each interleaved pair, and
            // packs them to the front of the input array, overwriting it. For example,
            // [L0,R0,L1,R1] becomes [L0,L1]. A trailing odd sample is dropped: length 5 gives 2.
            int oneSize = shorts.length / 2;
            for (int i = 0; i < oneSize; i++)
                shorts[i] = shorts[i*2];
            return Arrays.copyOf(shorts, oneSize);
        }
    }

    class ReadableChunkBuilder extends AudioChunkBuilder {
        private short[] mShorts;

        @Override
        public ReadableChunkBuilder setAudioChunk(AudioChunk audioChunk) {
            mShorts = audioChunk.getShortAudio();
            return (ReadableChunkBuilder) super.setAudioChunk(audioChunk);
        }

        @Override
        public ReadableChunkBuilder setShortAudio(short[] shorts) {
            mShorts = shorts;
            return (ReadableChunkBuilder) super.setShortAudio(shorts);
        }

        @Override
        public AudioChunk build() {
            // Writes the latest array back before building, so an array that a transform replaced
            // ends up in the chunk.
            super.setShortAudio(mShorts);
            return super.build();
        }
    }

}
