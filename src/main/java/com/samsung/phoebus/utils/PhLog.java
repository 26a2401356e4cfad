/*
 * Sends log lines to android.util.Log, each tag prefixed with "Phoebus/". secure() logs only the
 * length of its text.
 */
package com.samsung.phoebus.utils;

import android.util.Log;

/**
 * Phoebus log lines, all under one prefix. secure() keeps its text out of the log.
 */
public final class PhLog {
    private static final String PREFIX = "Phoebus/";

    private PhLog() {
    }

    public static void d(String tag, String msg) {
        Log.d(PREFIX + tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(PREFIX + tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(PREFIX + tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(PREFIX + tag, msg);
    }

    public static void e(String tag, Throwable t) {
        // String.valueOf turns a null exception message into "null" before it reaches Log.
        Log.e(PREFIX + tag, String.valueOf(t.getMessage()), t);
    }

    public static void secure(String tag, String msg) {
        // For example, "hello" logs "[secure] 5 chars", and null logs 0 chars.
        Log.d(PREFIX + tag, "[secure] " + (msg == null ? 0 : msg.length()) + " chars");
    }
}
