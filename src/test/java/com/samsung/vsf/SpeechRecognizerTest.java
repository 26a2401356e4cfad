/*
 * Drives the speech recognizer end to end against a SpeechServer, taking audio either from the
 * shadow microphone source or from sendAudio calls. Every listener callback becomes a line in
 * events, and the tests idle the main looper until the expected lines appear. The server's answers
 * give the length of audio received and its level, as in partial 500 ms at -12 dB. The terms are
 * marked accepted before each test, and only the last test turns that off to see the block.
 */
package com.samsung.vsf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.samsung.vsf.server.SpeechServer;
import com.samsung.vsf.util.SDKUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;

import java.util.List;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class SpeechRecognizerTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Written by listener callbacks and read in await conditions; a copy-on-write list needs no
     * locking for that.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();
    private SpeechServer server;

    @Before
    public void setUp() throws Exception {
        server = new SpeechServer();
        // Without this, starting to listen ends in tos_not_accepted, as the last test shows.
        SDKUtils.setTOSAccepted(context, true);
    }

    @After
    public void tearDown() throws Exception {
        server.close();
        // The microphone source is set statically on the shadow, so it is cleared to keep one
        // test's audio out of the next.
        ShadowAudioRecord.clearSource();
    }

    private SpeechRecognizer recognizer(boolean fromMic) {
        BaseRecognizer.Config<?> config = new BaseRecognizer.Config<>();
        config.setServerAddress(server.getAddress());
        // true reads from the microphone; with false the audio comes only from sendAudio.
        config.setIsRecordingRequired(fromMic);
        SpeechRecognizer recognizer = SpeechRecognizer.createSpeechRecognizer(context, config);
        recognizer.setListener(new RecognitionListener() {
            public void onListeningStarted() { }
            public void onRmsChanged(float rmsdB) { }
            public void onBufferReceived(short[] buffer) { }
            public void onPartialResults(Properties p) { events.add("partial " + p.getProperty("utterance")); }
            public void onResults(Properties p) { events.add("final " + p.getProperty("utterance")); }
            public void onError(String error) { events.add("error " + error); }
        });
        return recognizer;
    }

    private void await(BooleanSupplier condition) throws InterruptedException {
        // Polls up to 1000 rounds of 10 ms, about 10 seconds, running queued main looper tasks
        // each round; on timeout it returns quietly and leaves the assertions to fail.
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // One more idle runs tasks queued after the condition became true.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** One second of a loud tone (amplitude 8000 of 32768, about -12 dB) on both mic channels. */
    private static void feedMicrophone() {
        // 16000 frames of two channels make 32000 shorts in all.
        int[] left = {16000 * 2};
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] audio, int offset, int size, boolean blocking) {
                // Once the samples are used up, reads return 0 after a 5 ms pause, so a reader
                // that keeps asking gets no more audio and does not spin.
                if (left[0] == 0) {
                    try { Thread.sleep(5); } catch (InterruptedException e) { Thread.currentThread().interrupt(); }
                    return 0;
                }
                int n = Math.min(size, left[0]);
                // i / 2 pairs the two channel samples, so both carry the same value and the sign
                // flips every frame: 8000, 8000, -8000, -8000 and so on.
                for (int i = 0; i < n; i++) audio[offset + i] = (short) ((i / 2) % 2 == 0 ? 8000 : -8000);
                left[0] -= n;
                return n;
            }
        });
    }

    @Test
    public void microphoneAudioGivesPartialAndFinalResultsOfTheServer() throws Exception {
        feedMicrophone();
        SpeechRecognizer recognizer = recognizer(true);
        recognizer.startListening();
        // The partial for the full 1000 ms means all the microphone audio reached the server
        // before listening stops.
        await(() -> events.contains("partial 1000 ms at -12 dB"));
        recognizer.stopListening();
        await(() -> events.contains("final 1000 ms at -12 dB") && events.contains("error user_recog_stop"));
        assertTrue(events.toString(), events.contains("partial 500 ms at -12 dB"));
        assertTrue(events.toString(), events.contains("final 1000 ms at -12 dB"));
        // the code reports the end of the recording session as this error
        assertTrue(events.toString(), events.contains("error user_recog_stop"));
    }

    @Test
    public void destroyWhileListeningStopsTheMicrophone() throws Exception {
        feedMicrophone();
        SpeechRecognizer recognizer = recognizer(true);
        recognizer.startListening();
        await(() -> events.contains("partial 500 ms at -12 dB"));
        recognizer.destroy();
        await(() -> events.contains("error user_recog_stop"));
        assertTrue(events.toString(), events.contains("error user_recog_stop"));
    }

    @Test
    public void cancelDeliversNothingMore() throws Exception {
        SpeechRecognizer recognizer = recognizer(false);
        recognizer.startListening();
        recognizer.cancelRecognition();
        // Neither this audio nor the stop after cancelling may reach the listener; the 300 ms
        // sleep gives late callbacks time to show up.
        recognizer.sendAudio(new byte[32000]);
        recognizer.stopListening();
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[]", events.toString());
    }

    @Test
    public void emptyRecordingEndsWithNoSpeech() throws Exception {
        SpeechRecognizer recognizer = recognizer(false);
        recognizer.startListening();
        recognizer.stopListening();
        // Stopping with no audio sent ends with no_speech as the only event.
        await(() -> !events.isEmpty());
        assertEquals("[error no_speech]", events.toString());
    }

    @Test
    public void voiceInputIsBlockedUntilTheTermsAreAccepted() throws Exception {
        SDKUtils.setTOSAccepted(context, false);
        SpeechRecognizer recognizer = recognizer(false);
        recognizer.startListening();
        // Audio is sent as usual, yet the terms check ends the session with tos_not_accepted
        // alone.
        recognizer.sendAudio(new byte[3200]);
        recognizer.stopListening();
        await(() -> !events.isEmpty());
        assertEquals("[error tos_not_accepted]", events.toString());
    }
}
