package com.sec.vsg.voiceframework.process;

/**
 * An audio process of the native voice-audio library, run over 10 ms frames. VALib is null where
 * the library cannot be loaded; id is the native handle, -1 when there is none.
 */
public abstract class BaseAudioProcess {
    private static final String TAG = "BaseAudioProcess";
    protected static VALib VALib;
    protected long id = -1;
    protected final int bits;
    protected final int sampleRate;
    protected final int frameSize;
    protected int mode;

    static {
        try {
            VALib = new VALib();
        } catch (UnsatisfiedLinkError e) {
            ProcessLOGS.info(TAG, "VALib not available: " + e.getMessage());
        }
    }

    protected BaseAudioProcess(Enum<?> mode, int bits, int sampleRate) {
        this.bits = bits;
        this.sampleRate = sampleRate;
        this.frameSize = sampleRate / 100;
        getMode(mode);
    }

    /** Takes the mode's number for the native calls. */
    protected void getMode(Enum<?> mode) {
        this.mode = mode.ordinal();
    }

    /** Runs every whole frame of audioData[offset, offset + length); returns the last result. */
    public int process(short[] audioData, int offset, int length) {
        int result = 0;
        for (int at = offset; at + frameSize <= offset + length; at += frameSize) {
            result = processUnit(audioData, at);
        }
        return result;
    }

    /** Runs the one frame at offset. */
    public int process(short[] audioData, int offset) {
        return processUnit(audioData, offset);
    }

    public abstract int processUnit(short[] in, int inOffset);

    public abstract int processUnit(short[] in, int inOffset, short[] out, int outOffset);

    public abstract void destroy();
}
