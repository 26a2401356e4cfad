package com.sec.vsg.voiceframework.process;

import android.util.Log;

/** Log lines of the audio processes. */
public final class ProcessLOGS {
    private ProcessLOGS() {
    }

    public static void info(String tag, String msg) {
        Log.i("VSG/" + tag, msg);
    }
}
