package com.samsung.phoebus.utils.concurrent;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Runs tasks one at a time, in order, on one shared background thread. */
public class DefaultExecutor implements Executor {
    private static final ExecutorService sThread = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "PhDefaultExecutor");
        thread.setDaemon(true);
        return thread;
    });

    @Override
    public void execute(Runnable command) {
        sThread.execute(command);
    }
}
