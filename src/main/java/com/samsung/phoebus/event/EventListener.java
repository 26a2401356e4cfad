package com.samsung.phoebus.event;

/** Receives the events of one group sent through EventMonitor. */
public abstract class EventListener {
    private final int mGroup;

    public EventListener(int group) {
        mGroup = group;
    }

    public int getGroup() {
        return mGroup;
    }

    /** @return whether the event was handled */
    public abstract boolean onEventReceive(int event);
}
