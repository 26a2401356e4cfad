/*
 * Thin public facade that forwards preparation, start, stop, pipe and query calls to a
 * RecorderWorker built from the source, params and an optional Bundle, logging each control call.
 * It also defines the integer state and error constants and the RecorderListener callback
 * interface. Two private helpers reject PCM data whose first ten samples are all zero or whose RMS
 * computes to zero.
 */
package com.samsung.phoebus.audio.generate;

import android.content.Intent;
import android.os.Bundle;

import com.samsung.phoebus.audio.AudioParams;
import com.samsung.phoebus.audio.AudioSrc;

import java.util.function.Consumer;

import pcm.PcmUtils;

import com.samsung.phoebus.utils.PhLog;

public class Recorder {
    /**
     * Same tag as PhRecorder, so both classes log under one name.
     */
    private static final String TAG = "PhRecorder";
    public static final int ERROR_MIC_BUSY = -2;
    public static final int ERROR_NOT_READY = -1;
    public static final int STATE_DONE = 3;
    /**
     * States run from 0 for invalid through ready and recording to 3 for done.
     */
    public static final int STATE_INVALID = 0;
    public static final int STATE_READY = 1;
    public static final int STATE_RECORDING = 2;
    private final IRecorderWorker mWorker;

    /**
     * Rejects null or shorter than 10 samples, then ten leading zeros, then a zero RMS computed
     * with a fixed bit width of 16; param is passed to calculateRms unchanged.
     */
    private static boolean isValidAudio(short[] data, int param) {
        if (data != null && data.length >= 10) {
            // The scan stops at the first nonzero sample: for {0, 0, 5, ...} i ends at 2, and only
            // ten zeros leave i at 10.
            int i = 0;
            while (i < 10) {
                if (data[i] != 0) {
                    break;
                }
                i++;
            }
            if (i == 10) {
                PhLog.e(TAG, "INVALID AUDIO(check head 10 shorts are zero)");
                return false;
            } else if (PcmUtils.calculateRms(data, data.length, param, 16) == 0) {
                PhLog.e(TAG, "INVALID AUDIO(rms is 0) ");
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    /**
     * Same checks as the two-argument form, but the caller supplies the bit width given to
     * calculateRms.
     */
    private static boolean isValidAudio(short[] data, int param, int bitWidth) {
        if (data != null && data.length >= 10) {
            int i = 0;
            while (i < 10) {
                if (data[i] != 0) {
                    break;
                }
                i++;
            }
            if (i == 10) {
                PhLog.e(TAG, "INVALID AUDIO(check head 10 shorts are zero)");
                return false;
            } else if (PcmUtils.calculateRms(data, data.length, param, bitWidth) == 0) {
                PhLog.e(TAG, "INVALID AUDIO(rms is 0) ");
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    public interface RecorderListener {
        void onRecordingFailed(int errorCode);

        void onRecordingStart(AudioParams audioParams);

        void onRecordingStop();
    }

    private Recorder(AudioSrc src, AudioParams params) {
        this(src, params, null);
    }

    public static Recorder getRecorder(AudioSrc src, AudioParams params) {
        return getRecorder(src, params, null);
    }

    /**
     * Every public method delegates to this worker, so state lives there, not in Recorder.
     */
    private Recorder(AudioSrc src, AudioParams params, Bundle param) {
        mWorker = new RecorderWorker(src, params, param);
    }

    public static Recorder getRecorder(AudioSrc src, AudioParams params, Bundle param) {
        return new Recorder(src, params, param);
    }

    public void prepareRecording(RecorderListener listener) {
        // Defaults to not foreground and no cached audio.
        prepareRecording(listener, false, false);
    }

    public void prepareRecording(RecorderListener listener, boolean isForeground, boolean useCachedAudio) {
        PhLog.i(TAG, "prepareRecording " + listener + " record: - isForeground : " + isForeground + ", useCachedAudio : " + useCachedAudio);
        mWorker.prepareRecording(listener, isForeground, useCachedAudio);
    }

    public int getReadBlockSize() {
        return mWorker.getReadBlockSize();
    }

    public int getSource() {
        return mWorker.getSource();
    }

    public int getState() {
        return mWorker.getState();
    }

    public void setExtra(Object extra) {
        mWorker.setExtra(extra);
    }

    public void setMediaButtonCallback(Consumer<Intent> callback) {
        mWorker.setMediaButtonCallback(callback);
    }

    public void setPipe(ChunkGenerator pipe) {
        // Logs under "SystemState" instead of TAG.
        PhLog.i("SystemState", "setPipe ");
        mWorker.setPipe(pipe);
    }

    public void startRecording() {
        PhLog.i(TAG, "startRecording");
        mWorker.startRecording();
    }

    public void stopRecording() {
        PhLog.i(TAG, "stopRecording Recording:");
        mWorker.stopRecording();
    }
}
