/*
 * Listens for a SideSync keyboard action, with a permission string set on the receiver in its
 * constructor, and only logs the device state each broadcast carries. Intents without an action
 * are logged as errors and dropped.
 */
package com.samsung.android.honeyboard.base.broadcastreceiver.broadcastreceiverlist;

import android.content.Context;
import android.content.Intent;

import com.samsung.android.honeyboard.common.logging.Logger;

public class ConnectSideSyncKeyboardReceiver extends HoneyBoardBroadcastReceiver {
    public static final Logger logger = Logger.create(ConnectSideSyncKeyboardReceiver.class);

    public ConnectSideSyncKeyboardReceiver() {
        getIntentFilter().addAction("com.sec.android.sidesync.action.KMS_KEYBOARD");
        setPermission("com.sec.android.permission.SIDESYNC_RECEIVER_PERMISSION");
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction() == null) {
            logger.error("onReceive(), but action is null");
            return;
        }

        // Defaults to 0 when the extra is absent; the value is only logged.
        int state = intent.getIntExtra("device_state", 0);
        logger.info("onReceive() state : " + state);
    }
}
