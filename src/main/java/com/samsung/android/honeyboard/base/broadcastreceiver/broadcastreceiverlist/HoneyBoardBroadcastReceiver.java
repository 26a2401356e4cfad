package com.samsung.android.honeyboard.base.broadcastreceiver.broadcastreceiverlist;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;

/**
 * A receiver that the keyboard service registers while it runs: with the actions its constructor
 * adds to the filter, and the permission a sender must hold, if any.
 */
public abstract class HoneyBoardBroadcastReceiver extends BroadcastReceiver {
    private final IntentFilter intentFilter = new IntentFilter();
    private String permission;

    public IntentFilter getIntentFilter() {
        return intentFilter;
    }

    public String getPermission() {
        return permission;
    }

    public void setPermission(String permission) {
        this.permission = permission;
    }
}
