/*
 * Wraps a native voice activity detector in a three-state machine held in mState. init creates the
 * native instance from the decision type, mode and sample rate and moves IDLE to INIT; process and
 * extraProcess pass 16-bit samples to native code and move to EXECUTING; reset returns to INIT and
 * release frees the instance and returns to IDLE. Stereo input is cut down to its left channel
 * before it reaches native code. The library object is shared by all instances, and if loading
 * failed, calls log an error instead of doing native work.
 */
package com.samsung.android.voice.engine;

import android.util.Log;

import java.util.ArrayList;

public class VoiceActivityDetector {

    public enum VadDecision { DECISION_PASSTHROUGH, DECISION_ACOUSTIC, DECISION_WITH_ASR }
    public enum VadMode { MODE_DEFAULT, MODE_WAKEUP, MODE_RTS, MODE_SIGNAL}
    public enum SpeechState {
        STATE_ERROR(-1),
        STATE_NO_SPEECH(0),
        STATE_SPEECH(1),
        STATE_END_SPEECH(2),
        STATE_START_SPEECH(3);

        private final int code;

        private SpeechState(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }

        /**
         * Maps a native result code back to a state; codes that match no constant give null, not
         * STATE_ERROR.
         */
        public static SpeechState setValue(int rstCode) {
            SpeechState ret = null;
            for (SpeechState e : SpeechState.values()) {
                if (e.getCode() == rstCode)
                    ret = e;
            }
            return ret;
        }
    }
    public enum SampleRate {
        SAMPLE_RATE_8K(8000),
        SAMPLE_RATE_16K(16000);

        private final int value;

        SampleRate(int value) {
            this.value = value;
        }

        public int getValue() {
            return this.value;
        }
    }
    public enum Channel {
        MONO(1),
        STEREO(2);

        private final int value;

        Channel(int value) {
            this.value = value;
        }

        public int getValue() {
            return this.value;
        }
    }

    private static final String TAG = "VoiceActivityDetector";

    /**
     * Lifecycle values for mState: the wait-time setters need INIT, setASRText needs EXECUTING,
     * and IDLE blocks processing.
     */
    private final int IDLE = 0;
    private final int INIT = 1;
    private final int EXECUTING = 2;

    private final int VAD_OK = 0;
    private final int VAD_ERROR_INSTANCE_NULL = -1;
    private final int VAD_ERROR_LIBRARY_NULL = -2;
    /**
     * Samples per frame in extraProcess; the input must be longer than one frame and yields one
     * state per whole frame.
     */
    private final int AUDIO_SIZE = 320;
    private long mInstance = 0;
    private VadDecision mType;
    private SampleRate mSampleRate;
    private int mSamplerate;
    private Channel mChannel;
    private VadMode mMode;
    private int mState;
    private static NativeLibrary mNativeLibrary =null;

    static {
        try {
            mNativeLibrary = new NativeLibrary();
        } catch (UnsatisfiedLinkError e) {
            Log.e(TAG, "UnsatisfiedLinkError");
            e.printStackTrace();
        }
    }

    public VoiceActivityDetector() {
        Log.d(TAG, "construct");
        mState = IDLE;
    }

    public void init(VadDecision type, VadMode mode, SampleRate samplerate) {
        init(type, mode, samplerate, Channel.MONO);
    }

    public void init(VadDecision type, VadMode mode, SampleRate samplerate, Channel channel) {
        // The native side gets enum ordinals for type and mode, so reordering those constants
        // changes what it receives.
        int inputType = type.ordinal();
        int inputMode = mode.ordinal();
        int inputSamplerate = samplerate.getValue();

        mChannel = channel;
        mMode = mode;
        mSampleRate = samplerate;
        mType = type;

        // Frees a prior native instance first, so calling init again does not leave the old one
        // allocated with no handle left to release it.
        if (mInstance != 0)
            release();

        if (mNativeLibrary != null) {
            mInstance = mNativeLibrary.native_vad_init(inputType, inputMode, inputSamplerate);
            mState = INIT;
        } else {
            mInstance = 0;
            mState = IDLE;
            Log.e(TAG, "can't get lib instance");
        }
        Log.d(TAG, "instance : " + mInstance
            + " init - decision : " + inputType
            + " vad : " + inputMode
            + " samplerate : " + inputSamplerate + "channel : " + channel);
    }

    /**
     * Returns VAD_OK only when an instance exists and the library loaded; the instance check comes
     * first, so a missing library with no instance reports the instance error.
     */
    private int checkInstance() {
        if (mInstance == 0) {
            Log.e(TAG, "instance is null");
            return VAD_ERROR_INSTANCE_NULL;
        } else if (mNativeLibrary == null) {
            Log.e(TAG, "fail to load library");
            return VAD_ERROR_LIBRARY_NULL;
        }
        return VAD_OK;
    }

    /**
     * Returns one state per AUDIO_SIZE-sample frame of the given size from a single native call;
     * any failed precondition yields a one-element list holding STATE_ERROR.
     */
    public ArrayList<SpeechState> extraProcess(short[] inputBuffer, int size) {
        ArrayList<SpeechState> rst;
        if (mState != IDLE && checkInstance() == VAD_OK && size > AUDIO_SIZE) {
            mState = EXECUTING;

            if (mChannel == Channel.STEREO) {
                // The frame count is taken from the interleaved size: size 1000 gives 500 mono
                // samples but only 1000 / 640 = 1 result slot.
                int array_size = size / (AUDIO_SIZE * 2);
                int[] rst_int = new int[array_size];
                int rst_int_index = 0;
                int mono_size = size / 2;
                short[] mono_buf = new short[mono_size];

                // keep the left channel only
                for (int i = 0; i < mono_size; i++) {
                    mono_buf[i] = inputBuffer[i * 2];
                }
                mNativeLibrary.native_vad_executeArray(mInstance, mono_buf, mono_size, rst_int, rst_int.length);
                rst = new ArrayList<>(rst_int.length);

                while (rst_int_index < rst_int.length) {
                    rst.add(SpeechState.setValue(rst_int[rst_int_index]));
                    rst_int_index++;
                }
                return rst;
            } else {
                // For mono, size 1000 gives 1000 / 320 = 3 result slots; the leftover 40 samples
                // get no slot of their own.
                int array_size = size / AUDIO_SIZE;
                int[] rst_int = new int[array_size];
                int rst_int_index = 0;

                mNativeLibrary.native_vad_executeArray(mInstance, inputBuffer, size, rst_int, rst_int.length);
                rst = new ArrayList<>(rst_int.length);

                while (rst_int_index < rst_int.length) {
                    rst.add(SpeechState.setValue(rst_int[rst_int_index]));
                    rst_int_index++;
                }
                return rst;
            }
        } else {
            // Only the first failing check is logged, tested in the same order as the condition
            // above.
            if (mState == IDLE) {
                Log.e(TAG, "process - do not call this api in processing");
            } else if (checkInstance() != VAD_OK) {
                Log.e(TAG, "process - instance error");
            } else if (size <= AUDIO_SIZE) {
                Log.e(TAG, "process - audioSize is smaller than " + AUDIO_SIZE);
            }
            rst = new ArrayList<>(1);
            rst.add(SpeechState.STATE_ERROR);
            return rst;
        }
    }

    /**
     * Runs the whole buffer through one native call and maps its code to one state; unlike
     * extraProcess it has no minimum size.
     */
    public SpeechState process(short[] inputBuffer, int size) {
        int rst = 0;

        if (mState == IDLE) {
            Log.e(TAG, "process - do not call this api in processing");
            return SpeechState.STATE_ERROR;
        } else if (checkInstance() != VAD_OK) {
            Log.e(TAG, "process - instance error");
            return SpeechState.STATE_ERROR;
        } else {
            mState = EXECUTING;

            // Same left-channel extraction as extraProcess: the even indices of the interleaved
            // buffer, half the given size.
            if (mChannel == Channel.STEREO) {
                int mono_size = size / 2;
                short[] mono_buf = new short[mono_size];

                for (int i = 0; i < mono_size; i++) {
                    mono_buf[i] = inputBuffer[i * 2];
                }
                rst = mNativeLibrary.native_vad_execute(mInstance, mono_buf, mono_size);
            } else {
                rst = mNativeLibrary.native_vad_execute(mInstance, inputBuffer, size);
            }
        }
        return SpeechState.setValue(rst);
    }

    /**
     * Silently does nothing without an instance; mInstance is cleared after the native release, so
     * later calls fail checkInstance instead of reusing a freed handle.
     */
    public void release() {
        if (checkInstance() != VAD_OK)
            return;

        if (mState == IDLE) {
            Log.e(TAG, "release - idle state return");
            return;
        }

        Log.d(TAG, "release");

        mState = IDLE;
        mNativeLibrary.native_vad_release(mInstance);
        mInstance = 0;
    }

    /**
     * Keeps the native instance and moves back to INIT, which makes the wait-time setters callable
     * again.
     */
    public void reset() {
        if (mState == IDLE) {
            Log.e(TAG, "reset - state error");
            return;
        } else if (checkInstance() != VAD_OK) {
            Log.e(TAG, "reset - instance error");
            return;
        } else {
            Log.d(TAG, "reset");
            mState = INIT;
            mNativeLibrary.native_vad_reset(mInstance);
        }
    }

    /**
     * Accepted only after processing has started, since any process call moves the state to
     * EXECUTING.
     */
    public void setASRText(String asrText) {
        if (mState != EXECUTING) {
            Log.e(TAG, "setASRText - state error");
            return;
        } else if (checkInstance() != VAD_OK) {
            Log.e(TAG, "setASRText - instance error");
            return;
        } else {
            mNativeLibrary.native_vad_setASRText(mInstance, asrText);
        }

    }

    /**
     * Only valid in INIT, that is after init or reset and before the next process call.
     */
    public void setEPDWaitTime(int timeMs) {
        if (mState != INIT) {
            Log.e(TAG, "setEPDWaitTime - state error");
            return;
        } else if (checkInstance() != VAD_OK) {
            Log.e(TAG, "setEPDWaitTime - instance error");
            return;
        } else {
            Log.d(TAG, "setEPDWaitTime : " + timeMs);
            mNativeLibrary.native_vad_setEPDWaitTime(mInstance, timeMs);
        }
    }

    public void setMaxWaitTimeForNoSpeech(int timeMs) {
        if (mState != INIT) {
            Log.e(TAG, "setMaxWaitTimeForNoSpeech - state error");
            return;
        } else if (checkInstance() != VAD_OK) {
            Log.e(TAG, "setMaxWaitTimeForNoSpeech - instance error");
            return;
        } else {
            Log.d(TAG, "setMaxWaitTimeForNoSpeech : " + timeMs);
            mNativeLibrary.native_vad_setMaxWaitTimeForNoSpeech(mInstance, timeMs);
        }
    }
}
