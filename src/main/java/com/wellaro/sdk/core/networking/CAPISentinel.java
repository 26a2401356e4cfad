package com.wellaro.sdk.core.networking;

import android.os.Handler;
import android.os.HandlerThread;
import android.util.SparseLongArray;

import com.wellaro.sdk.infra.ext.LoggerExtKt;

import java.util.concurrent.TimeUnit;

/**
 * Tracks in-flight request ids with their start times and marks the connection UNRELIABLE once any
 * of them has been pending longer than five seconds.
 */
public class CAPISentinel {

    private static final String TAG = "CAPISentinel";

    private static final long MAX_INFLIGHT_TIME_MILLIS = TimeUnit.SECONDS.toMillis(5);
    private static final long INITIAL_EXPONENTIAL_BACKOFF_MILLIS = TimeUnit.SECONDS.toMillis(1);
    private static final long MAX_EXPONENTIAL_BACKOFF_MILLIS = TimeUnit.SECONDS.toMillis(15);

    private final Object mutex = new Object();
    SparseLongArray inflightIdMap;
    Handler handler;

    private HandlerThread handlerThread;
    private final Runnable checkNetworkReliability = new Runnable() {
        @Override
        public void run() {
            synchronized (mutex) {
                            for (int i = 0; i < inflightIdMap.size(); i++) {

                                // Stops at the first request older than MAX_INFLIGHT_TIME_MILLIS.
                                // The check is then rescheduled with a doubled interval, not
                                // reset.
                                long timeDiff = System.currentTimeMillis() - inflightIdMap.valueAt(i);
                                if (timeDiff > MAX_INFLIGHT_TIME_MILLIS) {
                                    state = State.UNRELIABLE;
                                    scheduleReliabilityCheck(false);
                                    return;
                                }
                            }

                            state = State.RELIABLE;

                            if (inflightIdMap.size() > 0) {
                                scheduleReliabilityCheck(false);
                            } else {
                                stopReliabilityChecks();
                            }

            }
        }
    };

    volatile State state;
    long reliabilityRecheckInterval;

    public enum State {
        RELIABLE,
        UNRELIABLE
    }

    public CAPISentinel(){
        // inflight ids mapped to the time they were added; guarded by mutex
        inflightIdMap = new SparseLongArray();

        // create thread and run handler on it to periodically check network reliability
        handlerThread = new HandlerThread("Network-Reliability-Thread");

        // by default reliability state is positive
        state = State.RELIABLE;

        // rechecking intervals will be exp backoff with initial time equals starting value
        reliabilityRecheckInterval = INITIAL_EXPONENTIAL_BACKOFF_MILLIS;
    }
    private void scheduleReliabilityCheck(boolean reset) {

        // Starting from 1 s, successive calls without a reset give 2, 4, 8 and then 15 s, where
        // the cap holds. Passing reset=true goes back to 1 s.
        if (reset) {
            reliabilityRecheckInterval = INITIAL_EXPONENTIAL_BACKOFF_MILLIS;
        } else {
            // Increase in exponential back off delays
            reliabilityRecheckInterval = Math.min(reliabilityRecheckInterval * 2, MAX_EXPONENTIAL_BACKOFF_MILLIS);
        }

        // Start checking network connectivity as we wait too long for a request to succeed
        if (reliabilityRecheckInterval == MAX_EXPONENTIAL_BACKOFF_MILLIS) {
            // Reached only once the interval sits at the 15 s cap, so about four unanswered checks
            // in a row trigger a connectivity probe.
            NetworkSentinel.getInstance().checkNetworkLost();
        }

        // Removing before posting keeps at most one pending check on the handler.
        handler.removeCallbacks(checkNetworkReliability);
        handler.postDelayed(checkNetworkReliability, reliabilityRecheckInterval);
    }

    private void stopReliabilityChecks() {
        reset();
    }

    //Adds the request id to our call map, and makes sure the scheduler is running.
    public void addInflightId(int inflightId) {
        synchronized (mutex) {
            boolean wasIdle = inflightIdMap.size() == 0;
            this.inflightIdMap.append(inflightId, System.currentTimeMillis());
            // Needs the handler from startOperations or setHandler.
            if (wasIdle) {
                scheduleReliabilityCheck(true);
            }
        }
    }

    public State getNetworkReliabilityState() {
        return state;
    }

    //Removes the request id from the call map.
    public void removeInflightId(int inflightId) {
        synchronized (mutex) {
            inflightIdMap.delete(inflightId);

            // Completing any request restarts the backoff at 1 s while others are still pending.
            if (inflightIdMap.size() == 0) { // stop scheduler when we have no inflight requests
                stopReliabilityChecks();
            } else { // else just reset to exp backoff's starting point
                scheduleReliabilityCheck(true);
            }
        }

    }

    //Resets inflight call map.
    public void reset() {
        // Clears the state and the interval, cancels the posted check and empties the map.
        state = State.RELIABLE;
        reliabilityRecheckInterval = INITIAL_EXPONENTIAL_BACKOFF_MILLIS;

        handler.removeCallbacks(checkNetworkReliability);

        synchronized (mutex) {
            inflightIdMap.clear();
        }
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }


    //Creates the the scheduler and resets the call map.
    public void startOperations() {
        // A quit HandlerThread cannot be started again, so a new thread is created after
        // stopOperations.
        if (!handlerThread.isAlive() || handlerThread.getLooper() == null) {
            handlerThread = new HandlerThread("Network-Reliability-Thread");
            handlerThread.start();
        }

        if (handler == null) {
            handler = new Handler(handlerThread.getLooper());
        }
        reset();
    }

    //Kills the thread and sets handler to null.
    public void stopOperations() {
        LoggerExtKt.logD(TAG, "Stop operations");

        if (handlerThread != null) {
            handlerThread.quitSafely();
        }

        // Nulling the handler makes the next startOperations bind a new handler to the new
        // thread's looper.
        handler = null;
    }

}
