package com.samsung.phoebus.event;

import com.samsung.phoebus.utils.PhLog;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands events (group, code) to the listeners of that group, on the sender's thread, in the order
 * they were added.
 */
public final class EventMonitor {
    private static final String TAG = "EventMonitor";
    private static final CopyOnWriteArrayList<EventListener> sListeners = new CopyOnWriteArrayList<>();

    private EventMonitor() {
    }

    public static void sendEvent(int group, int event) {
        PhLog.d(TAG, "sendEvent " + group + "/" + event);
        for (EventListener listener : sListeners) {
            if (listener.getGroup() == group) {
                listener.onEventReceive(event);
            }
        }
    }

    public static void addEventListener(EventListener listener) {
        sListeners.addIfAbsent(listener);
    }

    public static void removeListener(EventListener listener) {
        sListeners.remove(listener);
    }
}
