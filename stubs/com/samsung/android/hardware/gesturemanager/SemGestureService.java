// Stand-in for the device's "sem_gesture" system service (its gesture sensors can't be had here).
// sendGesture(bits) hands a gesture to every started callback whose registered mask holds those
// bits, as the sensor service would. A run on this machine registers it under "sem_gesture" (Robolectric: ShadowServiceManager.addBinderService).
package com.samsung.android.hardware.gesturemanager;

import android.os.RemoteException;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class SemGestureService extends ISmartGestureInterface.Stub {
    private final Map<ISmartGestureCallback, Integer> masks = new LinkedHashMap<>();
    private final Set<String> started = new LinkedHashSet<>();
    private final Map<ISmartGestureCallback, String> owners = new LinkedHashMap<>();

    @Override
    public synchronized boolean isEnabled() {
        return true;
    }

    @Override
    public synchronized void registerCallback(ISmartGestureCallback cb, int type, String pkg) {
        Integer mask = masks.get(cb);
        masks.put(cb, (mask == null ? 0 : mask) | type);
        owners.put(cb, pkg);
    }

    @Override
    public synchronized void unregisterCallback(ISmartGestureCallback cb, int type, boolean isSingle) {
        Integer mask = masks.get(cb);
        if (mask == null) {
            return;
        }
        int left = mask & ~type;
        if (left == 0) {
            masks.remove(cb);
            owners.remove(cb);
        } else {
            masks.put(cb, left);
        }
    }

    @Override
    public synchronized void start(String mode, String pkg) {
        started.add(pkg);
    }

    @Override
    public synchronized void stop(String pkg) {
        if (!owners.containsValue(pkg)) {
            started.remove(pkg);
        }
    }

    /** Reports a detected gesture (one bit) to the started callbacks registered for it. */
    public void sendGesture(int gesture) throws RemoteException {
        Map<ISmartGestureCallback, Integer> targets;
        synchronized (this) {
            targets = new LinkedHashMap<>(masks);
        }
        for (Map.Entry<ISmartGestureCallback, Integer> entry : targets.entrySet()) {
            if ((entry.getValue() & gesture) != 0 && started.contains(owners.get(entry.getKey()))) {
                entry.getKey().onGestureDetected(gesture);
            }
        }
    }
}
