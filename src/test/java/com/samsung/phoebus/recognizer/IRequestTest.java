/*
 * Checks that a request splits a recording into utterances at end of speech markers, gives each
 * utterance a fresh recognizer and joins their final results with the reducer. The recognizer here
 * only counts the samples it is sent and reports that count when its audio ends, so the joined
 * result shows which chunks went to which recognizer.
 */
package com.samsung.phoebus.recognizer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.samsung.android.voice.engine.VoiceActivityDetector.SpeechState;
import com.samsung.phoebus.audio.AudioChunk;
import com.samsung.phoebus.audio.AudioParams;
import com.samsung.phoebus.audio.AudioReader;
import com.samsung.phoebus.data.SttConfiguration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayDeque;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;
import java.util.function.Supplier;

@RunWith(RobolectricTestRunner.class)
public class IRequestTest {
    /** Answers, at the end of its audio, how many samples it was sent. */
    static class CountingRecognizer implements ISttRecognizer<String> {
        /**
         * Kept per instance, so each utterance's count starts at zero.
         */
        private int samples;
        private Consumer<String> finalListener;

        public void start(SttConfiguration config, Supplier<Map<String, Set<String>>> info) { }
        /**
         * Reports through the listener from setFinalASRResponseListener, which has to be set
         * before end is called.
         */
        public void end() { finalListener.accept(String.valueOf(samples)); }
        public void cancel() { }
        public void setFinalASRResponseListener(Consumer<String> l) { finalListener = l; }
        public void setStreamingASRResponseListener(Consumer<String> l) { }
        public void setOnErrorListener(Consumer<String> l) { }
        public void sendAsrData(short[] audio) { samples += audio.length; }
        public void release() { }
        public void init(Locale loc) { }
    }

    @Test
    public void eachUtteranceGoesToItsOwnRecognizerAndTheResultsAreReduced() {
        ArrayDeque<AudioChunk> chunks = new ArrayDeque<>();
        chunks.add(new AudioChunk(new short[320], SpeechState.STATE_SPEECH));
        chunks.add(new AudioChunk(new short[320], SpeechState.STATE_END_SPEECH));
        chunks.add(new AudioChunk(new short[100], SpeechState.STATE_SPEECH));
        AudioReader recording = new AudioReader() {
            public AudioChunk getChunk() { return chunks.poll(); }
            // The recording counts as closed once every chunk has been polled, so the request sees
            // the end after the third chunk.
            public boolean isClosed() { return chunks.isEmpty(); }
            public void close() { chunks.clear(); }
            public AudioParams getAudioParams() { return AudioParams.createDefaultParams(); }
        };
        // The 320 + 320 samples up to the end of speech marker go to the first recognizer and the
        // last 100 to a second one, which the reducer joins as 640+100.
        IRequest<String> request = IRequest.of(recording, CountingRecognizer::new, (a, b) -> a + "+" + b);
        request.setObserver(() -> { });
        request.run();
        assertTrue(request.isFinished());
        assertEquals("640+100", request.getResult());
    }
}
