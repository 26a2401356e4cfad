/*
 * Creates a shared scheduled pool of three threads, each raised to THREAD_PRIORITY_AUDIO, and a
 * MessageAtRateChain built on that pool.
 */
package com.samsung.phoebus.utils.concurrent;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

public interface ThreadFactory {

    /**
     * The priority is set once when each thread starts, because the wrapper runs the thread's
     * whole worker loop.
     */
    ScheduledExecutorService mainAudioStreamExecutor = Executors.newScheduledThreadPool(3, ThreadFactory::audioThreadFactory);
    MessageAtRateChain mainAudioStreamChain = MessageAtRateChain.create(mainAudioStreamExecutor);

    static void runWithAudioPriority(Runnable runnable) {
        setAudioPriorityAndRun(runnable);
    }

    static Thread audioThreadFactory(Runnable r) {
        return new Thread(() -> runWithAudioPriority(r));
    }

    private static void setAudioPriorityAndRun(Runnable runnable) {
        // setThreadPriority changes only the calling thread, so it has to run inside the new
        // thread.
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_AUDIO);
        runnable.run();
    }


}
