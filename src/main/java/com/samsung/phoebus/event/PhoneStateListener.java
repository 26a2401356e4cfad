/*
 * Listens for call-state changes on a dedicated thread with its own Looper, so telephony callbacks
 * are delivered on that thread. startPhoneStateListening stops any earlier runner and starts a new
 * one. The new runner prepares the Looper, registers a LocalPhoneStateListener for call state and
 * then loops. stopPhoneStateListening unregisters the listener, quits the Looper and joins the
 * thread. Each call-state change is forwarded to EventMonitor.sendEvent with fixed codes, and both
 * control methods are synchronized on the instance.
 */
package com.samsung.phoebus.event;

import android.content.Context;
import android.os.Looper;
import android.telephony.TelephonyManager;

import java.util.concurrent.CountDownLatch;

import com.samsung.phoebus.utils.PhLog;

public class PhoneStateListener {

    private static final String TAG = "PhoneStateListener";
    /**
     * Static, so it is shared by all instances. It refers to the most recently created listener.
     */
    private static android.telephony.PhoneStateListener phoneStateListener;

    /**
     * Null when the service is unavailable; registration is then skipped, but the runner thread
     * still runs its loop.
     */
    private TelephonyManager telephonyManager;
    private ListeningRunner mListeningRunner;

    public PhoneStateListener(Context context) {
        PhLog.d(TAG, "PhoneStateListener");
        telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    public synchronized void startPhoneStateListening() {
        PhLog.d(TAG, "startPhoneStateListening()");
        // Each call stops the runner this instance started before, then starts a new thread.
        if (mListeningRunner != null) {
            mListeningRunner.stop();
        }
        mListeningRunner = new ListeningRunner();
        mListeningRunner.start();
    }

    public synchronized void stopPhoneStateListening() {
        PhLog.d(TAG, "stopPhoneStateListening()");
        // Calling stop when nothing is running does nothing.
        if (mListeningRunner != null) {
            mListeningRunner.stop();
            mListeningRunner = null;
        }
    }

    public static class LocalPhoneStateListener extends android.telephony.PhoneStateListener {

        private LocalPhoneStateListener() {
        }

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            PhLog.d(TAG, "onCallStateChanged state=" + state + " incomingNumber=" + incomingNumber);
            // States other than the three listed send nothing.
            switch (state) {
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    EventMonitor.sendEvent(5, 6);
                    break;
                case TelephonyManager.CALL_STATE_RINGING:
                    EventMonitor.sendEvent(5, 7);
                    break;
                case TelephonyManager.CALL_STATE_IDLE:
                    EventMonitor.sendEvent(5, 5);
                    break;
                default:
                    break;
            }
        }

    }

    public class ListeningRunner implements Runnable {

        private Looper mLooper;
        private android.telephony.PhoneStateListener mListener;
        /**
         * Counted down once run has set mLooper and mListener, letting stop wait until both are
         * ready.
         */
        private final CountDownLatch mReady = new CountDownLatch(1);
        /**
         * Created together with the runner; since a Thread can be started only once,
         * startPhoneStateListening builds a fresh runner each time.
         */
        private final Thread mThread = new Thread(this, "Thread-PhoneStateListeningRunner");

        private ListeningRunner() {
        }

        @Override
        public void run() {
            // The listener is created after Looper.prepare so that it binds to this thread's
            // Looper.
            Looper.prepare();
            mLooper = Looper.myLooper();
            mListener = new LocalPhoneStateListener();
            phoneStateListener = mListener;
            if (telephonyManager != null) {
                PhLog.d(TAG, "ListeningRunner: start listen");
                telephonyManager.listen(mListener, android.telephony.PhoneStateListener.LISTEN_CALL_STATE);
            }
            mReady.countDown();
            // Blocks until stop calls quitSafely.
            Looper.loop();
        }

        public void start() {
            mThread.start();
        }

        public void stop() {
            try {
                // Waits for run to finish its setup; the latch is counted down only in run, so
                // stop must follow start.
                mReady.await();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            if (telephonyManager != null && mListener != null) {
                PhLog.d(TAG, "ListeningRunner: stop listen");
                telephonyManager.listen(mListener, android.telephony.PhoneStateListener.LISTEN_NONE);
                // Clears the static reference only if no newer runner has replaced it.
                if (phoneStateListener == mListener) {
                    phoneStateListener = null;
                }
                mListener = null;
            }
            // If waiting for run() was interrupted before mLooper was set, stop returns without
            // quitting the loop or joining the thread.
            if (mLooper == null) {
                return;
            }
            // quitSafely lets messages already due run before the loop ends, and join then waits
            // for run to return.
            mLooper.quitSafely();
            try {
                mThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            mLooper = null;
        }

    }

}
