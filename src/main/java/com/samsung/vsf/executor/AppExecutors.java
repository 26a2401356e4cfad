/*
 * Supplies an Executor that posts each task to a Handler on the main looper.
 */
package com.samsung.vsf.executor;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

public class AppExecutors {
    private final Executor mainThread;

    public AppExecutors() {
        Handler handler = new Handler(Looper.getMainLooper());
        // post's result is dropped; tasks run later on the main thread, in the order they were
        // posted.
        mainThread = handler::post;
    }

    public Executor mainThread() {
        return mainThread;
    }
}
