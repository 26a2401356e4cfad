/*
 * Records from the built-in microphone for recognition and reports progress to a
 * RecognitionListener. startListening builds a session through getAudioSessionControl, gives its
 * AudioReader to the prepare callback and starts the session. It then polls that reader on the
 * main looper every 20 ms to report the newest chunk's energy and samples. ERROR and STOPPED
 * session states become onError with "recorder_error" or "user_recog_stop". Every listener call
 * runs on the supplied executor and does nothing while the listener is null.
 */
package com.samsung.vsf.recoder;

import android.os.Handler;
import android.os.Looper;

import com.samsung.phoebus.audio.AudioChunk;
import com.samsung.phoebus.audio.AudioParams;
import com.samsung.phoebus.audio.AudioReader;
import com.samsung.phoebus.audio.AudioSessionBuilder;
import com.samsung.phoebus.audio.AudioSessionControl;
import com.samsung.phoebus.audio.AudioSessionState;
import com.samsung.phoebus.audio.AudioSrc;
import com.samsung.phoebus.audio.SpeechEndPoint;
import com.samsung.vsf.BaseRecognizer;
import com.samsung.vsf.Log;
import com.samsung.vsf.RecognitionListener;

import java.util.Optional;
import java.util.concurrent.Executor;
import java.util.function.Consumer;

public class InternalAudioInputStream implements IAudioControl {

    private static final String TAG = "InternalAudioInputStream";

    /**
     * Read again at each dispatch, so a listener set after start still gets later events, and a
     * null one silences them.
     */
    private RecognitionListener recognitionListener;

    private final BaseRecognizer.Config config;
    /**
     * Created in getAudioSessionControl, so it is null until the first start; updateWave depends
     * on it.
     */
    private Handler audioChunkHandler;
    private final Consumer<AudioReader> onPrepareCallback;
    /**
     * Replaced on every start, so stopListening stops only the most recent session.
     */
    AudioSessionControl mAudioControl;
    private final Executor callbackExecutor;

    public InternalAudioInputStream(BaseRecognizer.Config config, Consumer<AudioReader> onPrepareCallback, Executor executor){
        this.config = config;
        this.onPrepareCallback = onPrepareCallback;
        this.callbackExecutor = executor;
    }

    @Override
    public AudioSessionControl getAudioSessionControl() {
        // Uses the main looper, so chunk polling and wave updates run on the main thread.
        audioChunkHandler = new Handler(Looper.getMainLooper());
        AudioParams params = new AudioParams.Builder()
                .setSource(config.getInputAudioSource())
                .build();
        mAudioControl = new AudioSessionBuilder()
                .setInputAudioParams(params)
                .setAudioSrcType(AudioSrc.BUILTIN_MIC)
                .setAudioFocusControl(true)
                .build();
        // End-point detection takes its silence and end-point durations from the config, and the
        // session is set to stop once an end point is detected.
        mAudioControl
                .setSpeechEndPoint(new SpeechEndPoint(config.getSilenceThresholdDuration(), config.getEPDThresholdDuration()));
        mAudioControl.stopAfterEndPointDetected(true);
        mAudioControl.setVibration(false);
        // State changes can arrive on any thread; each listener call is moved onto the callback
        // executor.
        mAudioControl.setSessionStateChangeListener(new AudioSessionControl.OnSessionChangeListener() {
            @Override
            public void onParamsChanged(AudioParams params) {
                Log.i(TAG, "onParamsChanged");
            }
            @Override
            public void onSessionStateChange(AudioSessionState sessionState) {
                Log.i(TAG, "onSessionStateChange " + sessionState);
                if (AudioSessionState.ERROR.equals(sessionState)) {
                    // getError is read only in the ERROR state, where the session has an error to
                    // report.
                    Log.e(TAG, "AudioSession got Error : " + mAudioControl.getError().name());
                    postToExecutor(() -> dispatchSessionError());
                } else if (AudioSessionState.STOPPED.equals(sessionState)) {
                    Log.d(TAG, "AudioSession Stopped");
                    // Every STOPPED state gives the same "user_recog_stop" code, whatever caused
                    // the stop.
                    postToExecutor(() -> dispatchSessionStopped());
                }
            }

            private void dispatchSessionError() {
                Optional.ofNullable(recognitionListener)
                        .ifPresent(rl -> rl.onError("recorder_error"));
            }

            private void dispatchSessionStopped() {
                Optional.ofNullable(recognitionListener)
                        .ifPresent(rl -> rl.onError("user_recog_stop"));
            }

        });

        return mAudioControl;
    }

    @Override
    public void sendAudio(byte[] audio) { }// no-op, this is used for internal recording

    @Override
    public void setRecognitionListener(RecognitionListener recognitionListener) {
        this.recognitionListener = recognitionListener;
    }

    @Override
    public void startListening() {
        Log.i(TAG, "startListening");
        // Each start builds a fresh session and a fresh handler.
        mAudioControl = getAudioSessionControl();
        // The consumer receives the reader before startSession is called.
        this.onPrepareCallback.accept(mAudioControl.getAudioReader());
        mAudioControl.startSession();
        // Queued after startSession returns, so onListeningStarted follows the session start.
        postToExecutor(() -> onListeningStarted());
        // The first wave update is posted at once; updateWave schedules every later one.
        audioChunkHandler.post(getWaveUpdater(mAudioControl.getAudioReader()));
    }

    @Override
    public void stopListening() {
        Log.i(TAG, "stopListening");
        // Does nothing before the first start, while mAudioControl is still null.
        Optional.ofNullable(mAudioControl).ifPresent(AudioSessionControl::stopSession);
    }

    private Runnable getWaveUpdater(AudioReader reader){
        return () -> {
            updateWave(reader);
        };
    }

    // Drains the reader, reports the latest chunk and reschedules itself until the reader closes
    private void updateWave(AudioReader reader) {
        AudioChunk currChunk = null;
        AudioChunk nextChunk;
        // Only the last pending chunk is kept. For example, with three chunks queued, the first
        // two are consumed and dropped and only the third is reported.
        while ((nextChunk = reader.getChunk()) != null) {
            currChunk = nextChunk;
        }
        // With no chunk available, currChunk is null and notifyListener does nothing.
        notifyListener(currChunk);
        // Rescheduling every 20 ms gives about 50 updates a second. It stops once the reader
        // reports closed, after one final report.
        if(!reader.isClosed()) audioChunkHandler.postDelayed(getWaveUpdater(reader), 20);
    }

    private void dispatchRmsChanged(float rmsdB) {
        Optional.ofNullable(recognitionListener)
                .ifPresent(rl -> rl.onRmsChanged(rmsdB));
    }

    private void dispatchBufferReceived(short[] shortBuffer) {
        Optional.ofNullable(recognitionListener)
                .ifPresent(rl -> rl.onBufferReceived(shortBuffer));
    }

    private void onListeningStarted(){
        Optional.ofNullable(recognitionListener)
                .ifPresent(rl -> rl.onListeningStarted());
    }

    private void notifyListener(AudioChunk audioChunk){
        if (audioChunk != null) {
            // The values are copied into locals before posting, so the executor reports this chunk
            // even if it runs later.
            final float energyLevel = audioChunk.getAudioEnergyLevel();
            postToExecutor(() -> dispatchRmsChanged(energyLevel));
            short[] shortBuffer = audioChunk.getShortAudio();
            postToExecutor(() -> dispatchBufferReceived(shortBuffer));
        }
    }

    /**
     * Every listener callback goes through here, so the executor alone decides which thread
     * listeners run on.
     */
    final void postToExecutor(Runnable r) {
        this.callbackExecutor.execute(r);
    }

}
