/*
 * Hides the keyboard when the shortcut broadcast registered in the constructor arrives while the
 * shared KeyboardService is alive.
 */
package com.samsung.android.honeyboard.base.broadcastreceiver.broadcastreceiverlist;

import android.content.Context;
import android.content.Intent;

import ime.KeyboardService;

import org.koin.java.KoinJavaComponent;

import com.samsung.android.honeyboard.common.logging.Logger;

public class KeyguardShortcutReceiver extends HoneyBoardBroadcastReceiver {
    public static final Logger logger = Logger.create(KeyguardShortcutReceiver.class);
    /**
     * Resolved from Koin when the receiver is constructed, so Koin must already provide a
     * KeyboardService at that point.
     */
    public KeyboardService service = KoinJavaComponent.get(KeyboardService.class);

    public KeyguardShortcutReceiver() {
        getIntentFilter().addAction("com.android.internal.policy.impl.sec.UserActivityByShortcut");
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        logger.info("mKeyguardShortcutReceiver");
        // Without an alive service the broadcast is only logged.
        if (service.isAlive()) {
            service.requestHideSelf(0);
        }
    }
}
