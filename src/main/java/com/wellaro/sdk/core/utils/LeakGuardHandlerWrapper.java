/*
 * Handler that holds its owner only through a weak reference, so queued messages do not keep the
 * owner from being collected.
 */
package com.wellaro.sdk.core.utils;

import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;

public class LeakGuardHandlerWrapper<T> extends Handler {
    private final WeakReference<T> mOwnerInstanceRef;

    public LeakGuardHandlerWrapper(final T ownerInstance) {
        // Binds to the calling thread's looper.
        this(ownerInstance, Looper.myLooper());
    }

    public LeakGuardHandlerWrapper(final T ownerInstance, final Looper looper) {
        super(looper);
        mOwnerInstanceRef = new WeakReference<>(ownerInstance);
    }

    /**
     * Returns null once the owner has been collected, so callers must check the result.
     */
    public T getOwnerInstance() {
        return mOwnerInstanceRef.get();
    }
}
