/*
 * Executor that holds tasks back until a one-time initialization has run on the wrapped executor.
 * The constructor schedules init there. Tasks submitted before init finishes are queued in mKeeps
 * under the object lock. init then runs initFunc, forwards the queued tasks and switches both
 * delegates to the wrapped executor.
 */
package com.samsung.phoebus.utils;

import java.util.ArrayDeque;
import java.util.Queue;
import java.util.concurrent.Executor;

public class InitializedExecutor implements Executor {

    private static final String TAG = "InitializedExecutor";

    private Executor mWhileInitializing = this::innerKeepExecute;
    private Executor mInner;
    private final Queue<Runnable> mKeeps = new ArrayDeque<>();
    private final Runnable mInitFunc;
    private final Executor mExecutor;

    public InitializedExecutor(Executor executor, Runnable initFunc) {
        mInitFunc = initFunc;
        mExecutor = executor;
        executor.execute(this::init);
        mInner = this::keepExecute;
    }

    private void init() {
        PhLog.i(TAG, "initialize START");
        mInitFunc.run();
        PhLog.i(TAG, "initialize DONE");
        synchronized (this) {
            PhLog.d(TAG, "keep executes : " + mKeeps.size());
            mKeeps.forEach(mExecutor::execute);
            PhLog.d(TAG, "flush keeps !" + mKeeps.size());
            mWhileInitializing = mExecutor;
            // The switch happens under the same lock keepExecute takes, so a caller waiting there
            // afterwards goes straight to mExecutor and no task is left in the queue.
            mInner = mWhileInitializing;
        }
    }

    private void keepExecute(Runnable runnable) {
        synchronized (this) {
            mWhileInitializing.execute(runnable);
        }
    }

    private void innerKeepExecute(Runnable runnable) {
        mKeeps.offer(runnable);
    }

    @Override
    public void execute(Runnable command) {
        mInner.execute(command);
    }
}
