/*
 * Static registry of end-point detection functions. A caller chooses the mode with start and
 * registers mandatory functions: one takes audio samples as short[], the other takes an integer
 * VAD value. In NLEPD mode, decorators are chained after those functions. The getters return each
 * mandatory function composed with the decorator chain, and stop clears all of the state.
 */
package com.samsung.phoebus.utils;

import android.util.Log;

import java.util.function.Function;

public class EpdManager {
    public static int NO_SPEECH = 0;
    public static int SPEECH = 1;
    public static int END_SPEECH = 2;
    public static int NOT_DETERMINED = -1;

    public enum EpdMode {
        AUDIO_ONLY,
        NLEPD
    }

    private static final String TAG = "EpdManager";
    private static Function<Integer, Integer> mDecorator;
    private static Function<short[], Integer> mEpdFunctionWithAudio;
    private static Function<Integer, Integer> mEpdFunctionWithVad;
    private static EpdMode mEpdMode;

    public static boolean addDecorator(final Function<Integer, Integer> decorator) {
        LogDog.log(TAG, "addDecorator");

        // Wait for start() to set the mode
        int waitCount = 0;
        // Polls every 20 ms until start sets a mode, giving up after 100 sleeps (about 2 s). A
        // mode that is still null then fails the NLEPD check and the method returns false.
        while(mEpdMode == null) {
            ++waitCount;

            if (waitCount > 100) {
                break;
            }

            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                LogDog.log(Log.ERROR, TAG, "exception. can't add decorator.");
                return false;
            }
        }

        if (EpdMode.NLEPD != mEpdMode) {
            LogDog.log(Log.ERROR, TAG, "Epd Mode is " + mEpdMode + ". can't add decorator");
            return false;
        }

        if (mDecorator != null) {
            // Earlier decorators run first: after adding d1 and then d2, the chain computes
            // d2(d1(x)).
            mDecorator = mDecorator.andThen(decorator);
        } else {
            mDecorator = decorator;
        }

        return true;
    }

    /**
     * The decorator is applied to the function's result. If no audio function was set, this
     * returns null even when decorators exist.
     */
    public static Function<short[], Integer> getEpdFunctionWithAudio() {
        Function<short[], Integer> epd = mEpdFunctionWithAudio;

        if (epd != null && mDecorator != null) {
            return epd.andThen(mDecorator);
        }

        return epd;
    }

    /**
     * Same composition as getEpdFunctionWithAudio, but for the integer-input function.
     */
    public static Function<Integer, Integer> getEpdFunctionWithVad() {
        Function<Integer, Integer> epd = mEpdFunctionWithVad;

        if (epd != null && mDecorator != null) {
            return epd.andThen(mDecorator);
        }

        return epd;
    }

    /**
     * Clearing the mode as well makes a later addDecorator wait for the next start.
     */
    private static void release() {
        mEpdFunctionWithAudio = null;
        mEpdFunctionWithVad = null;
        mDecorator = null;
        mEpdMode = null;
    }

    public static boolean setMandatoryFunctionWithAudio(final Function<short[], Integer> epdFunction) {
        LogDog.log(TAG, "setMandatory");
        // Replaces any previously set audio function; the return value is always true.
        mEpdFunctionWithAudio = epdFunction;
        return true;
    }

    public static boolean setMandatoryFunctionWithVad(final Function<Integer, Integer> epdFunction) {
        LogDog.log(TAG, "setMandatory");
        // Replaces any previously set VAD function; the return value is always true.
        mEpdFunctionWithVad = epdFunction;
        return true;
    }

    public static void start(EpdMode epd) {
        LogDog.log(TAG, "start : " + epd);
        // Ends any wait in addDecorator; only EpdMode.NLEPD lets decorators be added.
        mEpdMode = epd;
    }

    public static void stop() {
        LogDog.log(TAG, "stop");
        release();
    }
}
