/*
 * Wraps a native environment-noise analyser from VALib as a BaseAudioProcess. Each constructor
 * creates a native instance, when VALib is present, and keeps its handle in id. processUnit,
 * getEnvMinima and getEnvResult pass a frame to processENVFrame only while VALib is present and id
 * is not -1, and otherwise return 0. destroy sets id to -1 before freeing the instance, so later
 * calls do nothing.
 */
package com.sec.vsg.voiceframework;

import com.sec.vsg.voiceframework.process.BaseAudioProcess;
import com.sec.vsg.voiceframework.process.ProcessLOGS;

public class NoiseChecker extends BaseAudioProcess
{
    private static final String TAG = NoiseChecker.class.getSimpleName();

    public NoiseChecker(Mode mode, int sampleRate) {

        // This constructor fixes the sample size at 16 bits.
        super(mode, 16, sampleRate);

        if (VALib != null) {
            getMode(mode);
            id = VALib.initializeENV();
            ProcessLOGS.info(TAG, "NC initialized");
        }
    }

    public int process(short audioData[], int offset, int length) {
        return super.process(audioData, offset, length);
    }

    @Override
    public int processUnit(short[] in, int inOffset) {
        if (VALib != null && id != -1)
            return VALib.processENVFrame(id, in, inOffset);
        return 0;
    }

    public int process(short audioData[], int offset) {
        return super.process(audioData, offset);
    }

    @Override
    public int processUnit(short[] in, int inOffset, short[] out, int outOffset) {
        if (VALib != null && id != -1)
            return VALib.processENVFrame(id, in, inOffset);
        return 0;
    }

    public NoiseChecker(Mode mode, int bits, int sampleRate) {

        super(mode, bits, sampleRate);

        if (VALib != null) {
            getMode(mode);
            id = VALib.initializeENV();
            ProcessLOGS.info(TAG, "NC initialized");
        }
    }

    @Override
    public void destroy() {

        ProcessLOGS.info(TAG, "NC destroy()");

        // id is reset before the free, so a second destroy finds -1 and does not free the same
        // handle twice.
        long previousId = id;
        id = -1;

        if (VALib != null) {
            if (previousId != -1) {
                VALib.freeMemoryDoENV(previousId);
            }
        }
    }

    public enum Mode {
        DEFAULT
    }

    public int getEnvMinima(short[] inputRawData, int offset)
    {
        if (VALib != null && id != -1)
            return VALib.processENVFrame(id, inputRawData, offset);
        return 0;
    }

    /**
     * Feeds the frame, then returns the instance's result value rather than the per-frame value
     * that getEnvMinima returns.
     */
    public int getEnvResult(short[] inputRawData, int offset)
    {
        if (VALib != null && id != -1) {
            VALib.processENVFrame(id, inputRawData, offset);
            return VALib.getEnvResultValue(id);
        }
        return 0;
    }
}
