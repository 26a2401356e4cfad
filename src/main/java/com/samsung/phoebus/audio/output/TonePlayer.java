package com.samsung.phoebus.audio.output;

import android.media.ToneGenerator;

/** The start, stop and "unable" beeps of a session, played on the given stream. */
public class TonePlayer {
    private static final int DURATION_MS = 150;
    private final int mStream;
    private final int mTone;

    private TonePlayer(int stream, int tone) {
        mStream = stream;
        mTone = tone;
    }

    public static TonePlayer getStartTonePlayer(int stream) {
        return new TonePlayer(stream, ToneGenerator.TONE_PROP_BEEP);
    }

    public static TonePlayer getStopTonePlayer(int stream) {
        return new TonePlayer(stream, ToneGenerator.TONE_PROP_BEEP2);
    }

    public static TonePlayer getUnableTonePlayer(int stream) {
        return new TonePlayer(stream, ToneGenerator.TONE_PROP_NACK);
    }

    /** Starts the tone and frees the generator once it has played. */
    public void playAndRelease() {
        ToneGenerator generator = new ToneGenerator(mStream, ToneGenerator.MAX_VOLUME);
        generator.startTone(mTone, DURATION_MS);
        new Thread(() -> {
            sleep();
            generator.release();
        }).start();
    }

    /** Plays the tone and returns when it has ended. */
    public void playByBlocking() {
        ToneGenerator generator = new ToneGenerator(mStream, ToneGenerator.MAX_VOLUME);
        generator.startTone(mTone, DURATION_MS);
        sleep();
        generator.release();
    }

    private static void sleep() {
        try {
            Thread.sleep(DURATION_MS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
