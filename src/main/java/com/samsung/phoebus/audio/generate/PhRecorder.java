/*
 * Runs one recording session on a background task. The constructor schedules execute through
 * AudioCommon, and execute waits on a latch until startRecording registers a receiver or
 * stopRecording removes the last one. It then runs the optional pre-execute callback and uses the
 * external chunk source if one was set, otherwise one built from the AudioSrc. It retries
 * startRecording until the source reports recording, runs the execute callback, and forwards every
 * non-null chunk to all registered receivers until mWorking clears or the source closes. The
 * finally block runs the post-execute callback and stops and releases any source that was created.
 * The worker reads the callbacks and the external source only after the latch opens, so they
 * should be set before the first startRecording call.
 */
package com.samsung.phoebus.audio.generate;

import android.media.AudioRecord;

import com.samsung.phoebus.audio.AudioChunk;
import com.samsung.phoebus.audio.AudioParams;
import com.samsung.phoebus.audio.AudioSrc;
import com.samsung.phoebus.audio.beta.AudioCommon;
import com.samsung.phoebus.audio.beta.RecorderThread;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.function.Consumer;

import com.samsung.phoebus.utils.PhLog;

public class PhRecorder {
    private static final String TAG = "PhRecorder";
    private final AudioSrc mSrc;
    /**
     * Copy-on-write, so the worker's forEach iterates a snapshot while other threads add or remove
     * receivers.
     */
    private List<Consumer<AudioChunk>> mReceivers;

    /**
     * Set only by attachToAudioSource for BUILTIN_MIC and the default case. It stays null for
     * WAKEUP, when an external source is used, or before the worker reaches step 3.
     */
    private AudioParams mAudioParam;
    private AudioChunkSource mExternalSource;
    private Consumer<PhRecorder> mPreConsumer;
    private Consumer<PhRecorder> mConsumer;
    private Consumer<PhRecorder> mPostConsumer;

    /**
     * Count of one: it is opened by the first startRecording or by a stopRecording that empties
     * the list, and later countDown calls have no effect.
     */
    private CountDownLatch mLatch;
    /**
     * Volatile because stopRecording clears it on the caller's thread while the worker polls it.
     * It is never set back to true, so a stopped recorder cannot restart.
     */
    private volatile boolean mWorking = true;


    private PhRecorder(AudioSrc src) {
        mReceivers = new CopyOnWriteArrayList<>();
        mLatch = new CountDownLatch(1);
        mSrc = src;
        // The worker is scheduled at once and may already be blocked on the latch before any
        // setter runs.
        AudioCommon.execute(this::execute);
    }


    /**
     * BUILTIN_MIC gets dual-mic stereo params, WAKEUP gets an external wake-up input without
     * touching mAudioParam, and any other source gets default params.
     */
    private AudioChunkSource attachToAudioSource(AudioSrc src) {
        switch (src) {
            case BUILTIN_MIC:
                mAudioParam = AudioParams.createDualMicStereoParam();
                return new AudioMicInput(mAudioParam);
            case WAKEUP:
                return new ExternalWakeUpAudioInput();
            default:
                mAudioParam = AudioParams.createDefaultParams();
                return new AudioMicInput(mAudioParam);

        }
    }

    @RecorderThread
    private void execute() {
        AudioChunkSource source = null;
        try {

            PhLog.d(TAG, "INIT to " + mSrc);

            // step 1. prepare the audio source
            prepareAudioSource(mSrc);

            // step 2. wait until a receiver is registered or recording is stopped
            mLatch.await();

            PhLog.d(TAG, "READY call preExecute " + mPreConsumer);
            // If stopRecording emptied the list before any start, mWorking is false here and the
            // pre-callback is skipped.
            if (mWorking && mPreConsumer != null) {
                mPreConsumer.accept(this);
            }

            // step 3. start recording and wait until the source is recording.
            // if user input "external source", use it
            source = (mExternalSource == null) ? attachToAudioSource(mSrc) : mExternalSource;
            // When already stopped, the source is still created, and so released in finally, but
            // it is never started.
            if (mWorking) {
                source.startRecording();
            }
            // Polls every 50 ms, calling startRecording again each time, until the state is
            // RECORDSTATE_RECORDING or the session is stopped.
            while (mWorking && source.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
                Thread.sleep(50);
                source.startRecording();
            }

            // step 4. notify the execute callback
            PhLog.d(TAG, "onExecute called with Recording State:" + source.getRecordingState());
            if (mWorking && mConsumer != null) {
                mConsumer.accept(this);
            }

            // check if there is available chunk in continuous period and deliver data.
            while (mWorking) {
                // A null chunk means no data is available yet; the loop ends on null only when the
                // source also reports it is closed.
                AudioChunk chunk = source.getChunk();
                if (chunk != null) {
                    mReceivers.forEach(consumer -> consumer.accept(chunk));
                } else {
                    if (source.isClosed()) {
                        break;
                    }
                }
                Thread.sleep(0);
            }
        } catch (InterruptedException e) {
            // An interrupt during the latch wait or the sleeps ends the session, and finally still
            // runs.
            PhLog.d(TAG, "who interrupt me? ");
        } finally {
            PhLog.d(TAG, "onPostExecute called");
            // Runs on every exit path, including a session stopped before it started, and before
            // the source is stopped.
            if (mPostConsumer != null) {
                mPostConsumer.accept(this);
            }
            // The source is null when the session ended before step 3, so there is nothing to
            // release.
            if (source != null) {
                PhLog.d(TAG, "Release Audio Source state " + source.getRecordingState());
                source.stop();
                source.release();
            }
        }
    }

    private void prepareAudioSource(AudioSrc src) {
        PhLog.d(TAG, "Prepare to " + src);
    }


    /**
     * Every call builds a separate recorder with its own worker task.
     */
    public static PhRecorder useRecorder(AudioSrc src) {
        return new PhRecorder(src);
    }

    public AudioParams getAudioParam() {
        return mAudioParam;
    }

    public void setChunkSource(AudioChunkSource source) {
        mExternalSource = source;
    }

    public void setExecute(Consumer<PhRecorder> call) {
        mConsumer = call;
    }

    public void setPostExecute(Consumer<PhRecorder> call) {
        mPostConsumer = call;
    }

    public void setPreExecute(Consumer<PhRecorder> call) {
        mPreConsumer = call;
    }

    /**
     * The first call opens the latch and starts the session; later calls only add to the fan-out.
     * A receiver added twice gets each chunk twice.
     */
    public void startRecording(Consumer<AudioChunk> receiver) {
        mReceivers.add(receiver);
        PhLog.d(TAG, "registered " + receiver);
        mLatch.countDown();
    }

    /**
     * Null removes all receivers, otherwise one occurrence is removed. An empty list stops the
     * worker and opens the latch, so a worker still waiting goes straight to cleanup.
     */
    public void stopRecording(Consumer<AudioChunk> receiver) {
        PhLog.d(TAG, "unregistered " + receiver);
        if (receiver == null) {
            mReceivers.clear();
        } else {
            mReceivers.remove(receiver);
        }

        if (mReceivers.size() == 0) {
            mWorking = false;
            mLatch.countDown();
        }
    }


}
