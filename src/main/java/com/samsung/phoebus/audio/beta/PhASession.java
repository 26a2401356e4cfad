/*
 * Runs one recording session. On its own thread the recorder calls onExecute, which acquires the
 * registered holders, builds the manipulator chain for the recorder's format and plays the start
 * effects. Each recorded chunk then passes through chunkReceiver, which filters it, transforms it,
 * saves it into MyStorage and stops the session once the close predicate holds. onPostExecute, or
 * onPostExecuteWithError after a holder's interrupt, plays the end effects and closes everything
 * pushed onto mResourceClosure. Duration and stop settings take effect only when getCloseChecker
 * next rebuilds its predicate.
 */
package com.samsung.phoebus.audio.beta;

import android.media.AudioManager;

import com.samsung.phoebus.audio.AudioChunk;
import com.samsung.phoebus.audio.AudioParams;
import com.samsung.phoebus.audio.AudioReader;
import com.samsung.phoebus.audio.AudioSessionControl;
import com.samsung.phoebus.audio.AudioSessionError;
import com.samsung.phoebus.audio.AudioSessionState;
import com.samsung.phoebus.audio.AudioSrc;
import com.samsung.phoebus.audio.AudioUtils;
import com.samsung.phoebus.audio.SpeechEndPoint;
import com.samsung.phoebus.audio.TonePlayMode;
import com.samsung.phoebus.audio.generate.PhRecorder;
import com.samsung.phoebus.audio.output.TonePlayer;
import com.samsung.phoebus.audio.storage.AudioChunkBuilder;
import com.samsung.phoebus.audio.storage.AudioReaderUtils;
import com.samsung.phoebus.audio.storage.Storage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.Queue;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;
import java.util.stream.Stream;

import com.samsung.phoebus.audio.wave.WaveReader;

import com.samsung.phoebus.utils.PhLog;

/*package*/
class PhASession implements AudioSessionControl {
    private static final String TAG = "PhASession";
    private final Object mSessionStateLock = new Object();
    private final AudioParams mOutputParams;
    /**
     * Held in one field so that startRecording and stopRecording receive the identical object.
     * Writing this::chunkReceiver at each call would create a distinct instance.
     */
    private final Consumer<AudioChunk> mChunkReceiver = this::chunkReceiver;
    private boolean mVibrator;
    private TonePlayMode mTonePlayMode = TonePlayMode.NOT_SET;
    private AudioSrc mSrc;
    private PhRecorder mRecorder;
    private MyStorage mStorage;

    /**
     * Resources are pushed to the front, so forEach closes them in reverse order of acquisition.
     * The storage, pushed in the constructor, is closed last.
     */
    private Deque<Closer> mResourceClosure = new LinkedList<>();
    /**
     * Starts as the identity and grows through andThen, so the steps run in the order
     * appendManipulator was called.
     */
    private Function<AudioManipulator.ReadableChunkBuilder, AudioManipulator.ReadableChunkBuilder> mAudioManipulator = builder -> builder;
    private AudioSessionControl.OnSessionChangeListener mListener;
    /**
     * Accepts every chunk until startSession installs the real filter.
     */
    private Predicate<AudioChunk> mStartingFilter = chunk -> true;
    private AudioSessionError mError;
    private AudioSessionState mSessionState;
    private Queue<Supplier<SessionHolder>> mHolders = new LinkedList<>();
    private Queue<Function<AudioParams, AudioManipulator>> mManipulators = new LinkedList<>();
    /**
     * Rebuilt lazily by getCloseChecker whenever mResetCloseChecker is set.
     */
    private Predicate<MyStorage> mCloseChecker = storage -> defaultCloseChecker(storage);
    private Predicate<MyStorage> mEpdChecker;
    private Predicate<MyStorage> mNoneSpeechChecker;
    private boolean mResetCloseChecker;

    public PhASession() {
        this(AudioParams.createDefaultParams());
    }

    public PhASession(AudioParams audioParams) {
        this(AudioSrc.BUILTIN_MIC, audioParams);
    }

    public PhASession(AudioSrc src, AudioParams audioParams) {
        mError = AudioSessionError.NO_ERROR;
        mSessionState = AudioSessionState.INIT;
        mSrc = src;
        mOutputParams = audioParams;

        mStorage = new MyStorage(audioParams);
        mResourceClosure.push(mStorage);

        mRecorder = PhRecorder.useRecorder(mSrc);
        // gotInterrupt later replaces this post-execute hook with the error variant.
        mRecorder.setPreExecute(this::onPreExecute);
        mRecorder.setExecute(this::onExecute);
        mRecorder.setPostExecute(this::onPostExecute);
    }

    @Override
    public AudioParams getAudioParams() {
        return mOutputParams;
    }

    @Override
    public AudioReader getAudioReader() {
        return AudioReaderUtils.getAudioReaderFromStorage(mStorage);
    }

    @Override
    public AudioSessionError getError() {
        return mError;
    }

    @Override
    public AudioSessionState getState() {
        return mSessionState;
    }

    @Override
    public WaveReader getWaveReader() {
        return null;
    }

    @Override
    public void prepareSession() {
        setState(AudioSessionState.PREPARING);
    }

    @Override
    public void setMaxNoneSpeechDuration(long durationMs) {
        // Counts chunks since the last speech chunk. For example, 1500 ms gives 75 chunks. Before
        // any speech the index is 0, so the count runs from the start. Durations under 20 ms give
        // a threshold of 0, which closes the session on the next saved chunk.
        if (durationMs <= 0) {
            mNoneSpeechChecker = null;
        } else {
            // one chunk per 20 ms
            mNoneSpeechChecker = storage -> storage.size() - storage.getLastSpeechIndex() >= durationMs / 20L;
        }
        // The new checker is picked up only when getCloseChecker rebuilds on the next chunk, which
        // this flag triggers.
        mResetCloseChecker = true;
    }

    @Override
    public void setSessionStateChangeListener(AudioSessionControl.OnSessionChangeListener listener) {
        mListener = listener;
    }

    @Override
    public void setSpeechEndPoint(SpeechEndPoint speechEndPoint) {
        // NOT_SUPPORT
    }

    @Override
    public void setTonePlay(boolean isTonePlay) {
        mTonePlayMode = isTonePlay ? TonePlayMode.PLAY_ALL : TonePlayMode.PLAY_NOTHING;
    }

    @Override
    public void setTonePlayMode(TonePlayMode mode) {
        mTonePlayMode = mode;
    }

    @Override
    public void setVibration(boolean isVibration) {
        mVibrator = isVibration;
    }

    @Override
    public void startSession() {
        // Once storage holds any chunk, every chunk passes. Only the chunks before the first save
        // are tested against the source's filter.
        mStartingFilter = ((Predicate<AudioChunk>) chunk -> mStorage.size() > 0).or(mSrc.getExcludeFilter());
        mRecorder.startRecording(mChunkReceiver);
    }

    @Override
    public void stopAfterEndPointDetected(boolean isStopping) {
        // Passing false drops both speech-based checkers but keeps the size limit, while true
        // keeps whatever durations were set. A later call to a duration setter re-arms its
        // checker.
        if (!isStopping) {
            mEpdChecker = null;
            mNoneSpeechChecker = null;
        }
        mResetCloseChecker = true;
    }

    @Override
    public void stopSession() {
        setState(AudioSessionState.STOPPING);
        mRecorder.stopRecording(mChunkReceiver);
    }

    @Override
    public void setEndPointDuration(long durationMs) {
        // Closes once durationMs/20 chunks have followed the last speech chunk; for example, 800
        // ms needs 40. The index must be non-zero, so speech found only in the first chunk never
        // arms this checker.
        if (durationMs <= 0) {
            mEpdChecker = null;
        } else {
            // one chunk per 20 ms
            mEpdChecker = storage -> storage.getLastSpeechIndex() != 0 && storage.size() - storage.getLastSpeechIndex() >= durationMs / 20L;
        }
        mResetCloseChecker =true;
    }

    /**
     * Holders and manipulators are instantiated only in onExecute, so they must be registered
     * before recording starts.
     */
    public void registerHolder(Supplier<SessionHolder> sup) {
        mHolders.offer(sup);
    }

    public void registerManipulator(Function<AudioParams, AudioManipulator> sup) {
        mManipulators.offer(sup);
    }

    @FunctionalInterface
    public interface Closer {
        void close();
    }

    private static boolean defaultCloseChecker(Storage storage) {
        // 3500 chunks is 70 seconds at the 20 ms per chunk that the duration checkers assume. This
        // limit is always part of the combined checker.
        return storage.size() >= 3500;
    }

    private Predicate<MyStorage> getCloseChecker() {
        if (mResetCloseChecker) {
            // ORs the size limit with whichever optional checkers are set, so the session closes
            // as soon as any of them holds.
            mCloseChecker = Stream.of(storage -> defaultCloseChecker(storage), mEpdChecker, mNoneSpeechChecker)
                    .filter(Objects::nonNull)
                    .reduce(Predicate::or)
                    .orElse(storage -> false);
        }
        // Clearing the flag keeps the cached predicate until a setter marks it stale again.
        mResetCloseChecker = false;
        return mCloseChecker;
    }

    @RecorderThread
    private void appendManipulator(AudioManipulator trans) {
        PhLog.d(TAG, "appendManipulator: " + trans);
        // A null transform, such as makeConverter's result when the channel counts don't pair,
        // leaves the chain unchanged.
        Optional.ofNullable(trans)
                .ifPresent(transformer -> mAudioManipulator = mAudioManipulator.andThen(transformer::process));
    }

    @RecorderThread
    private void chunkReceiver(AudioChunk chunk) {
        // A null chunk, a filtered chunk and a saved chunk that fails the close checker all yield
        // false; only a saved chunk that satisfies the checker stops the session. The builder is
        // created once per call, when the method reference is evaluated.
        boolean isClosed = Optional.ofNullable(chunk)
                .filter(mStartingFilter)
                .map(new AudioManipulator.ReadableChunkBuilder()::setAudioChunk)
                .map(mAudioManipulator)
                .map(AudioChunkBuilder::build)
                .map(mStorage::save)
                .filter(getCloseChecker())
                .isPresent();
        if (isClosed) {
            stopSession();
        }
    }

    @RecorderThread
    private void onExecute(PhRecorder recorder) {
        PhLog.d(TAG, "onExecute:" + recorder);
        // Entering from any state other than PREPARING is only logged, and recording proceeds
        // regardless.
        if (mSessionState != AudioSessionState.PREPARING) {
            PhLog.w(TAG, "CAUTION::::STATE JUMPED:: from " + mSessionState + " to RECORDING");
            PhLog.w(TAG, "IS IT NEEDED TO BLOCK WORKING ??");
        }
        setState(AudioSessionState.RECORDING);
        // Each holder is created fresh here and given gotInterrupt as its interrupt callback.
        // Holders that also implement Closer are queued for release.
        mHolders.stream().map(Supplier::get)
                .peek(holder -> holder.hold(this::gotInterrupt))
                .filter(Closer.class::isInstance)
                .map(Closer.class::cast)
                .forEach(mResourceClosure::push);
        AudioParams params = recorder.getAudioParam();
        // Manipulators are built from the recorder's actual params rather than the output params,
        // and they join the chain in registration order.
        mManipulators.stream()
                .map(func -> func.apply(params))
                .peek(this::appendManipulator)
                .filter(Closer.class::isInstance)
                .map(Closer.class::cast)
                .forEach(mResourceClosure::push);
        // Appended last, so conversion to the output channel layout runs after every registered
        // manipulator.
        appendManipulator(AudioManipulator.makeConverter(params, mOutputParams));
        // A holder may have called gotInterrupt during hold, which moves the state to ERROR; in
        // that case the start effects are skipped.
        if (mSessionState == AudioSessionState.RECORDING) {
            effectStarting();
        }
    }


    private void effectStarting() {
        PhLog.d(TAG, "effect of Starting +++");
        if (TonePlayMode.SET_START_TONE_PLAY.contains(mTonePlayMode))
            TonePlayMan.nonBlockingBOSplay();
        if (mVibrator)
            VibrationMan.play();
        PhLog.d(TAG, "effect of Starting ---");
    }

    private void effectEnding() {
        PhLog.d(TAG, "effect of Ending +++");
        if (mVibrator)
            VibrationMan.play();
        if (TonePlayMode.SET_END_TONE_PLAY.contains(mTonePlayMode)) {
            // A non-zero last speech index selects the end-of-speech tone; otherwise the unable
            // tone plays. Both use the blocking play call.
            if (mStorage.getLastSpeechIndex() != 0)
                TonePlayMan.blockingEOSPlay();
            else
                TonePlayMan.blockingUDSPlay();
        }
        PhLog.d(TAG, "effect of Ending ---");
    }

    @RecorderThread
    private void onPostExecute(PhRecorder recorder) {
        PhLog.d(TAG, "onPostExecute:" + recorder + " /" + mResourceClosure.size());
        // Only sessions in the RECORDING or STOPPING state play end effects here. After an
        // interrupt this hook has already been replaced.
        if (mSessionState == AudioSessionState.RECORDING || mSessionState == AudioSessionState.STOPPING) {
            effectEnding();
        }
        mResourceClosure.forEach(Closer::close);
        setState(AudioSessionState.STOPPED);
    }

    @RecorderThread
    private void onPostExecuteWithError(PhRecorder recorder) {
        PhLog.d(TAG, "onPostExecuteWithError:" + recorder + " /" + mResourceClosure.size());
        // Unlike onPostExecute, this always plays the end effects and leaves the state at ERROR
        // instead of setting STOPPED.
        effectEnding();
        mResourceClosure.forEach(Closer::close);
    }

    @RecorderThread
    private void onPreExecute(PhRecorder recorder) {
        PhLog.d(TAG, "onPreExecute:" + recorder);
    }

    private void setState(AudioSessionState state) {
        // The state write and the listener dispatch happen under one lock, so concurrent updates
        // reach executeCB in the order they were stored.
        synchronized (mSessionStateLock) {
            mSessionState = state;
            if (mListener != null) {
                AudioCommon.executeCB(() -> mListener.onSessionStateChange(state));
            }
        }
    }

    private void gotInterrupt(Exception exception) {
        PhLog.d(TAG, "GOT Interrupt from :" + exception.getLocalizedMessage());
        // Swapping the hook before stopping makes the recorder's completion run
        // onPostExecuteWithError.
        mRecorder.setPostExecute(this::onPostExecuteWithError);
        setState(AudioSessionState.ERROR);
        mRecorder.stopRecording(mChunkReceiver);
    }

    public static class MyStorage implements Storage, Closer {
        /**
         * The recorder thread appends while other threads may read. Compound steps also lock on
         * the list explicitly.
         */
        private final List<AudioChunk> mAudioList = Collections.synchronizedList(new ArrayList<>());
        private final AudioParams mParams;
        private volatile boolean mClosed;
        /**
         * Both fields are volatile so that readers on other threads see the close flag and
         * speech-index updates.
         */
        private volatile int mLastSpeechIndex;

        private MyStorage(AudioParams params) {
            mParams = params;
        }

        @Override
        public void close() {
            PhLog.d(TAG, "STORAGE CLOSED");
            // Only sets the flag; saved chunks stay readable.
            mClosed = true;
        }

        @Override
        public AudioParams getAudioParam() {
            return mParams;
        }

        @Override
        public AudioChunk getChunk(int idx) {
            return mAudioList.get(idx);
        }

        @Override
        public AudioChunk getLastChunk() {
            synchronized (mAudioList) {
                // The size check and the get run under one lock, so a concurrent save cannot split
                // them. Empty storage returns null.
                return mAudioList.size() > 0 ? mAudioList.get(mAudioList.size() - 1) : null;
            }
        }

        public int getLastSpeechIndex() {
            return mLastSpeechIndex;
        }

        @Override
        public boolean isClosed() {
            return mClosed;
        }

        public MyStorage save(AudioChunk chunk) {
            synchronized (mAudioList) {
                if (chunk.isSpeech()) {
                    // Records the index the chunk is about to occupy; for example, it is 12 when
                    // 12 chunks are already stored. A value of 0 therefore means either no speech
                    // yet or speech only in the first chunk.
                    mLastSpeechIndex = mAudioList.size();
                }
                mAudioList.add(chunk);
            }
            return this;
        }

        @Override
        public int size() {
            return mAudioList.size();
        }

    }

    public static class TonePlayMan {

        private TonePlayMan() {
        }

        public static void nonBlockingBOSplay() {
            PhLog.d(TAG, "TONE PLAYING");
            TonePlayer.getStartTonePlayer(AudioManager.STREAM_MUSIC).playAndRelease();
        }

        private static void blockingEOSPlay() {
            TonePlayer.getStopTonePlayer(AudioManager.STREAM_MUSIC).playByBlocking();
        }

        private static void blockingUDSPlay() {
            TonePlayer.getUnableTonePlayer(AudioManager.STREAM_MUSIC).playByBlocking();
        }

    }

    public static class VibrationMan {

        private VibrationMan() {
        }

        public static void play() {
            PhLog.d(TAG, "VIBRATOR PLAYING");
            AudioUtils.makeVibration();
        }
    }

}
