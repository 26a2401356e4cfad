package com.samsung.vsf;

import android.content.Context;
import android.media.AudioFormat;
import android.media.MediaRecorder;

import com.samsung.phoebus.audio.AudioReader;
import com.samsung.phoebus.recognizer.RecognizerConfig;
import com.samsung.vsf.executor.AppExecutors;
import com.samsung.vsf.recoder.AudioControlFactory;
import com.samsung.vsf.recoder.IAudioControl;
import com.samsung.vsf.recognition.RecognizerConstants;
import com.samsung.vsf.recognizer.Recognizer;
import com.samsung.vsf.util.SDKUtils;

import java.util.Locale;
import java.util.Optional;
import java.util.concurrent.Executor;

/**
 * An abstract client implementation to enabling speech recognition feature
 * <p>
 * Several thing this class is responsible for <ol> <li> managing the microphone
 * and audio input to recognizer</li> <li> managing speech recognition
 * operation</li> <li> Sending relevant feedback information to end user </li>
 * <p>
 * the speech result events will be sent back to the listener as {@link RecognitionListener} interface methods
 * </p>
 * Note this class is an abstract class and expects you to extends from it and
 * create a concrete <code>BaseRecognizer</code>, such as {@link SpeechRecognizer}
 * <p>
 * <code>
 * SpeechRecognizer speechRecognizer = SpeechRecognizer.createSpeechRecognizer(context, config);
 * </code>
 *
 * @see SpeechRecognizer
 */
public abstract class BaseRecognizer {

    /**
     * Callbacks are posted on the main-thread executor from AppExecutors.
     */
    private static final String TAG = "BaseRecognizer::cloud";

    protected Executor callbackExecutor;

    private IAudioControl mAudioControl;

    private RecognitionListener listener;

    private Recognizer mRecognizer;

    private Config config;

    private Context context;


    /**
     * Leaves config, context, the executor and both components null. setListener then throws
     * NullPointerException.
     */
    public BaseRecognizer() {
    }

    /**
     * @param context Context of the application
     * @param config  Phoebus Configuration
     */
    public BaseRecognizer(Context context, Config config) {
        Log.d(TAG, "AsrSdk Version2.0.30");
        this.config = config;
        this.context = context;
        AppExecutors appExecutors = new AppExecutors();
        // Must be assigned before initializeRecognizer runs, because subclasses pass
        // callbackExecutor to the recognizer they build.
        callbackExecutor = appExecutors.mainThread();
        // Called from the constructor, so fields declared in a subclass are not yet assigned when
        // it runs.
        mRecognizer = initializeRecognizer(context, config);
        // The audio control reports readiness through onRecorderPrepared, which starts mRecognizer
        // on the returned reader.
        mAudioControl = AudioControlFactory.create(config, this::onRecorderPrepared,
                callbackExecutor);
    }

    public static void startRecognition(AudioReader audioReader, Recognizer recognizer) {

        startRecognitionFor(audioReader, recognizer);
    }

    public static void sendAudioTo(BaseRecognizer baseRecognizer, byte[] data, IAudioControl audioControl) {

        baseRecognizer.sendAudioFor(data, audioControl);
    }

    public static void notifyRecorderPrepared(BaseRecognizer baseRecognizer, AudioReader audioReader) {

        baseRecognizer.onRecorderPrepared(audioReader);
    }

    private static void startRecognitionFor(AudioReader audioReader, Recognizer recognizer) {

        recognizer.startRecognition(audioReader);
    }

    /**
     * Any exception while sending cancels recognition, so a failed chunk ends the session instead
     * of reaching the caller.
     */
    private void sendAudioFor(byte[] data, IAudioControl control) {

        try {
            control.sendAudio(data);
        } catch (Exception e) {
            e.printStackTrace();
            cancelRecognition();
        }
    }

    /**
     * Does nothing if no recognizer exists.
     */
    private void onRecorderPrepared(AudioReader audioReader) {
        Log.i(TAG, "onRecorderPrepared");
        Optional.ofNullable(mRecognizer)
                .ifPresent(
                        recognizer -> startRecognition(audioReader, recognizer)
                );
    }

    /**
     * Cancel the current ongoing speech recognition operation
     */
    public void cancelRecognition() {
        Log.i(TAG, "cancelRecognition");
        Optional.ofNullable(mRecognizer)
                .ifPresent(
                        Recognizer::cancel
                );
    }

    /**
     * destroy this recognizer instance to free up all the resources.
     * <p>
     * Note the recognizer should be re-created in order to use the recognition again
     */
    public void destroy() {
        // The audio control is stopped and the recognizer is destroyed.
        Log.i(TAG, "destroy");
        Optional.ofNullable(mAudioControl).ifPresent(IAudioControl::stopListening);
        Optional.ofNullable(mRecognizer)
                .ifPresent(
                        Recognizer::destroy
                );
    }

    /**
     * @param config {@link Config} the input configuration
     * @param type   the type of recognizer like {@link RecognizerConfig.Type#SERVER}
     * @return {@link RecognizerConfig}
     */
    public RecognizerConfig getRecognizerConfig(Config config, RecognizerConfig.Type type) {
        // The port is always 443. Client.valueOf throws IllegalArgumentException when the stored
        // client name has no RecognizerConfig.Client constant with the same name.
        return new RecognizerConfig.Builder()
                .setLocale(Locale.forLanguageTag(config.getLocale()))
                .setType(type)
                .setServer(config.getServerAddress(), 443) // hardcoded hostPort
                .setIsCensored(config.getIsCensored())
                .setClientType(RecognizerConfig.Client.valueOf(config.getSDKClient()))
                .build();
    }

    /**
     * Called from the constructor and again on every startListening.
     */
    public abstract Recognizer initializeRecognizer(Context context, Config config);

    /**
     * @param data input audio data
     */
    public void sendAudio(final byte[] data) {
        // Audio is dropped silently when there is no audio control.
        Log.i(TAG, "sendAudio");
        Optional
                .ofNullable(mAudioControl)
                .ifPresent(
                        control -> sendAudioTo(
                                this, data, control
                        )
                );
    }

    /**
     * set the recognition listener to receive recognition callbacks
     *
     * @param listener the input listener
     */
    public void setListener(RecognitionListener listener) {

        Log.i(TAG, "setListener " + listener);
        this.listener = listener;
        // Requires the two-argument constructor; otherwise both fields are null here.
        mAudioControl.setRecognitionListener(this.listener);
        mRecognizer.setRecognitionListener(this.listener);
    }


    /**
     * Start capturing the audio and speech recognition from the microphone
     */
    public void startListening() {

        Log.i(TAG, "startListening");
        // Voice input stays blocked until the terms are accepted.
        if (!SDKUtils.isTOSAccepted(context)) {
            RecognitionListener blocked = listener;
            callbackExecutor.execute(() -> Optional.ofNullable(blocked).ifPresent(l -> l.onError("tos_not_accepted")));
            return;
        }
        // Each start builds a fresh audio control and recognizer, after stopping and destroying
        // the previous ones. The listener is reapplied because the new objects
        // do not carry it.
        Optional.ofNullable(mAudioControl).ifPresent(IAudioControl::stopListening);
        Optional.ofNullable(mRecognizer).ifPresent(Recognizer::destroy);
        mAudioControl = AudioControlFactory.create(config, this::onRecorderPrepared,
                callbackExecutor);
        mRecognizer = initializeRecognizer(context, config);
        mAudioControl.setRecognitionListener(listener);
        mRecognizer.setRecognitionListener(listener);
        // Listeners are set first so that callbacks raised during start reach them.
        mAudioControl.startListening();
    }


    /**
     * stop the ongoing speech recognition and audio capturing
     */
    public void stopListening() {
        Log.i(TAG, "stopListening");
        Optional.ofNullable(mAudioControl)
                .ifPresent(
                        IAudioControl::stopListening
                );
    }

    /**
     * class that contains the information to configure the speech recognition
     */

    public static class Config<T> {

        /**
         * T should be the concrete Config type. Setters cast this to T unchecked so that calls can
         * chain, and a raw Config returns Object.
         */
        private static final String TAG = Config.class.getSimpleName();

        private boolean isCensored;

        private boolean isRecordingRequired = true;

        private String locale = "en-US";

        private String clientType = RecognizerConstants.Client.VOICE_MEMO.name();

        private long silenceThreshold = -1;

        private long epdThreshold = -1;

        private int audioSrc = MediaRecorder.AudioSource.VOICE_RECOGNITION;

        /**
         * With the default 16-bit mono PCM, 16000 Hz gives 16000 × 2 = 32000 bytes per second.
         */
        private int samplingRate = 16000;

        private int audioFormat = AudioFormat.ENCODING_PCM_16BIT;

        private int audioChannel = AudioFormat.CHANNEL_IN_MONO;

        /**
         * getRecognizerConfig pairs this address with port 443.
         */
        private String serverAddress = "voiceapi.example";

        public Config() {
            Log.d(TAG, "Build Type: release");
        }

        public int getAudioChannel() {
            return audioChannel;
        }

        public int getAudioFormat() {
            return audioFormat;
        }

        public long getEPDThresholdDuration() {
            return epdThreshold;
        }

        public int getInputAudioSource() {
            return audioSrc;
        }

        public boolean getIsCensored() {
            return isCensored;
        }

        /**
         * @return Boolean if record is required or not
         */
        public boolean getIsRecordingRequired() {
            return this.isRecordingRequired;
        }

        public String getLocale() {
            return locale;
        }

        public String getSDKClient() {
            return clientType;
        }

        public int getSamplingRate() {
            return samplingRate;
        }

        public String getServerAddress() {
            return serverAddress;
        }

        public long getSilenceThresholdDuration() {
            return silenceThreshold;
        }

        /**
         * set the number of audio channels to record, such as
         * {@link AudioFormat#CHANNEL_IN_MONO}
         */
        public T setAudioChannel(int audioChannel) {
            this.audioChannel = audioChannel;
            return (T) this;
        }

        /**
         * set the encoding format of the recorded audio, such as
         * {@link AudioFormat#ENCODING_PCM_16BIT}
         */
        public T setAudioFormat(int audioFormat) {
            this.audioFormat = audioFormat;
            return (T) this;
        }

        /**
         * set the timeout value for the end point detection in the audio
         */
        public T setEPDThresholdDuration(long durationMS) {
            this.epdThreshold = durationMS;
            return (T) this;
        }

        /**
         * set the audio source for recording
         *
         * @param audioSrc an audio source as in {@link MediaRecorder.AudioSource}
         */
        public T setInputAudioSource(int audioSrc) {
            this.audioSrc = audioSrc;
            return (T) this;
        }

        public T setIsCensored(boolean isCensored) {
            this.isCensored = isCensored;
            return (T) this;
        }

        /**
         * set the if the recording is required or already process audio is pumped
         */
        public T setIsRecordingRequired(boolean isRecording) {
            this.isRecordingRequired = isRecording;
            return (T) this;
        }

        /**
         * set the locale value for the request
         */
        public T setLocale(String locale) {
            this.locale = locale;
            return (T) this;
        }

        /**
         * sets the client type {@link RecognizerConstants.Client}
         */
        public T setSDKClientType(RecognizerConstants.Client clientType) {
            // Stores only the enum name, and a null clientType throws NullPointerException. The
            // name must also exist in RecognizerConfig.Client.
            this.clientType = clientType.name();
            return (T) this;
        }

        /**
         * sets the Audio sampling rate for recording
         */
        public T setSamplingRate(int samplingRate) {
            this.samplingRate = samplingRate;
            return (T) this;
        }

        /**
         * set the address of the server to recognize speech
         */
        public T setServerAddress(String serverAddress) {
            this.serverAddress = serverAddress;
            return (T) this;
        }

        /**
         * sets the maximum duration of silence allowed in between the speech
         */
        public T setSilenceThresholdDuration(long durationMS) {
            this.silenceThreshold = durationMS;
            return (T) this;
        }
    }

}
