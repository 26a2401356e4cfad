package com.sec.vsg.voiceframework.process;

/**
 * JNI entry points of the device's voice-audio library (environment noise). Loading fails with
 * UnsatisfiedLinkError where the library is not installed.
 */
public class VALib {
    VALib() {
        System.loadLibrary("VALib");
    }

    public native long initializeENV();

    public native int processENVFrame(long id, short[] in, int offset);

    public native int getEnvResultValue(long id);

    public native void freeMemoryDoENV(long id);
}
