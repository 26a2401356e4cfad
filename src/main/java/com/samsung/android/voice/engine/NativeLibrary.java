package com.samsung.android.voice.engine;

/**
 * JNI entry points of the device's voice-activity library. Loading fails with
 * UnsatisfiedLinkError where the library is not installed.
 */
public class NativeLibrary {
    public NativeLibrary() {
        System.loadLibrary("VoiceActivityDetector");
    }

    public native long native_vad_init(int decision, int mode, int sampleRate);

    public native int native_vad_execute(long instance, short[] buffer, int size);

    public native int native_vad_executeArray(long instance, short[] buffer, int size, int[] results, int resultSize);

    public native void native_vad_release(long instance);

    public native void native_vad_reset(long instance);

    public native void native_vad_setASRText(long instance, String text);

    public native void native_vad_setEPDWaitTime(long instance, int timeMs);

    public native void native_vad_setMaxWaitTimeForNoSpeech(long instance, int timeMs);
}
