/*
 * Defines resources that a session acquires when recording begins and releases at its end. hold
 * receives a callback for reporting a loss, and close, from PhASession.Closer, undoes the hold.
 * AudioFocusHolder requests transient audio focus and turns any focus loss into an interrupt. The
 * SCO and media-session holders only log, and the SCO holder also pauses about a second in each
 * step.
 */
package com.samsung.phoebus.audio.beta;

import android.media.AudioManager;

import com.samsung.phoebus.audio.env.AudioManagerWrapper;

import java.util.Optional;
import java.util.function.Consumer;

import com.samsung.phoebus.utils.PhLog;

@FunctionalInterface
interface SessionHolder {

    void hold(Consumer<Exception> interrupt);

    class AudioFocusHolder implements SessionHolder, PhASession.Closer, AudioManager.OnAudioFocusChangeListener {
        private static final String TAG = "AudioFocusHolder";
        private Consumer<Exception> mInterrupt;

        @Override
        public void close() {
            // Dropping the callback first means that a focus change arriving after the holder is
            // closed no longer interrupts the session.
            mInterrupt = null;
            AudioManagerWrapper.abandonAudioFocus(this);
        }

        @Override
        public void hold(Consumer<Exception> interrupt) {
            mInterrupt = interrupt;
            AudioManagerWrapper.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        }

        @Override
        public void onAudioFocusChange(int focusChange) {
            PhLog.d(TAG, "got onAudioFocusChange:"+focusChange);
            // Android's focus-loss codes are negative (AUDIOFOCUS_LOSS is -1), so any loss,
            // transient or permanent, ends the session.
            if (focusChange < 0) {
                Optional.ofNullable(mInterrupt)
                        .ifPresent(interrupt -> interrupt.accept(new Exception("Focus Loss :" + focusChange)));
            }
        }
    }

    class BluetoothScoHolder implements SessionHolder, PhASession.Closer {
        private static final String TAG = "BluetoothScoHolder";
        private Consumer<Exception> mInterrupt;

        @Override
        public void close() {
            PhLog.d(TAG, "HELP Me TO RELEASE SCO !!!!! ");
            // Also sleeps about a second, which delays closing every resource that comes after it
            // in the session's deque.
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            PhLog.d(TAG, "HOW GOOD TO RELEASE THE SCO");
        }

        @Override
        public void hold(Consumer<Exception> interrupt) {
            mInterrupt = interrupt;
            PhLog.d(TAG, "HELP Me TO HOLD SCO !!!!! ");
            // Sleeps about a second on the caller's thread, which in PhASession is the recorder
            // thread during onExecute. If the sleep is interrupted, the thread's interrupt flag is
            // restored.
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
                Thread.currentThread().interrupt();
            }
            PhLog.d(TAG, "HOW GOOD TO GET THE SCO");
        }

    }

    class MediaSessionHolder implements SessionHolder, PhASession.Closer {
        private static final String TAG = "MediaSessionHolder";

        @Override
        public void close() {
            PhLog.d(TAG, "RELEASE IT !!!!! ");
        }

        @Override
        public void hold(Consumer<Exception> interrupt) {
            PhLog.d(TAG, "DO IT !!!!! ");
        }
    }

}
