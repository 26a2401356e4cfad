package com.samsung.phoebus.utils;

import android.util.Log;

/**
 * Short event log of the recognizer; the level is an android.util.Log priority (DEBUG by default).
 */
public final class LogDog {
    private LogDog() {
    }

    public static void log(String tag, String msg) {
        log(Log.DEBUG, tag, msg);
    }

    public static void log(int level, String tag, String msg) {
        Log.println(level, "LogDog/" + tag, String.valueOf(msg));
    }
}
