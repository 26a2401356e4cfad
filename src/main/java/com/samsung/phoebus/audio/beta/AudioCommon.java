package com.samsung.phoebus.audio.beta;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class AudioCommon {
    /** Recorder workers: one thread each, at audio priority. */
    private static final ExecutorService sRecorders = Executors.newCachedThreadPool(r -> new Thread(() -> {
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_AUDIO);
        r.run();
    }, "PhRecorder"));
    /** Session callbacks, one at a time in the order they were sent. */
    private static final ExecutorService sCallbacks = Executors.newSingleThreadExecutor();

    private AudioCommon() {
    }

    public static void execute(Runnable runnable) {
        sRecorders.execute(runnable);
    }

    public static void executeCB(Runnable runnable) {
        sCallbacks.execute(runnable);
    }
}
