/*
 * Each chunk read from the source gets a new end-point state from one voice activity detector. The
 * detector is set up once in the constructor from the source's sample rate and channel count, and
 * close() releases it after closing the source. isClosed and getAudioParams pass straight to the
 * source.
 */
package com.samsung.phoebus.audio.pipe;

import com.samsung.android.voice.engine.VoiceActivityDetector;
import com.samsung.phoebus.audio.AudioChunk;
import com.samsung.phoebus.audio.AudioParams;
import com.samsung.phoebus.audio.AudioReader;
import com.samsung.phoebus.audio.storage.AudioChunkBuilder;

/** Passes the chunks of a reader on with the end-point detector's decision on each. */
public class PipeEpdProcess implements AudioReader {
    private final AudioReader mSource;
    private final VoiceActivityDetector mVad = new VoiceActivityDetector();

    public PipeEpdProcess(AudioReader source) {
        mSource = source;
        AudioParams params = source.getAudioParams();
        // Any sample rate other than 8000 is handed to the detector as 16 kHz, and any channel
        // count other than 2 as mono. For example, 44100 Hz stereo becomes SAMPLE_RATE_16K with
        // STEREO.
        mVad.init(VoiceActivityDetector.VadDecision.DECISION_PASSTHROUGH, VoiceActivityDetector.VadMode.MODE_DEFAULT,
                params.getSampleRate() == 8000 ? VoiceActivityDetector.SampleRate.SAMPLE_RATE_8K : VoiceActivityDetector.SampleRate.SAMPLE_RATE_16K,
                params.getChannelCount() == 2 ? VoiceActivityDetector.Channel.STEREO : VoiceActivityDetector.Channel.MONO);
    }

    @Override
    public AudioChunk getChunk() {
        AudioChunk chunk = mSource.getChunk();
        if (chunk == null) {
            // A null chunk from the source is returned as null and never reaches the detector.
            return null;
        }
        short[] audio = chunk.getShortAudio();
        // The builder takes the chunk's samples and state, then setEpd overwrites that state with
        // the detector's result for the whole sample array.
        return new AudioChunkBuilder().setAudioChunk(chunk).setEpd(mVad.process(audio, audio.length)).build();
    }

    @Override
    public boolean isClosed() {
        return mSource.isClosed();
    }

    @Override
    public void close() {
        mSource.close();
        mVad.release();
    }

    @Override
    public AudioParams getAudioParams() {
        return mSource.getAudioParams();
    }
}
