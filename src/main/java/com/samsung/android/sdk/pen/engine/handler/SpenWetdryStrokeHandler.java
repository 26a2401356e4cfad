/*
 * Holds back a stroke commit until 500 ms have passed since the timestamp in a message's "time"
 * extra, then calls the listener's onCommit. Until then it reposts the same timestamp every 100
 * ms. close cancels pending messages with code 0 and drops the listener.
 */
package com.samsung.android.sdk.pen.engine.handler;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;

public class SpenWetdryStrokeHandler extends Handler {
    private static final String TAG = "SpenWetdryStroke";
    private static final int WETDRY_TIME = 500; // unit : milliseconds
    private Listener mListener = null;


    public interface Listener {
        public void onCommit();
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    @Override
    public void handleMessage(Message msg) {
        Bundle bundle = msg.getData();
        long gap;
        long current = SystemClock.uptimeMillis();

        long up = bundle.getLong("time");

        Log.v(TAG, "WETDRY Handler current= " + current + ", up= " + up);
        // With up at 1000 and a first run at 1350, gaps of 350 and 450 cause reposts, and the run
        // near 1550 commits.
        gap = current - up;

        if (gap < WETDRY_TIME) {
            // obtainMessage yields what 0, the same code close removes.
            Message message = obtainMessage();

            Bundle data = new Bundle();
            data.putLong("time", up);
            message.setData(data);
            sendMessageDelayed(message, 100);
        } else {
            // Commit Stroke
            mListener.onCommit();
        }
    }

    public void close() {
        removeMessages(0);
        if (mListener != null) {
            mListener = null;
        }
    }
}
