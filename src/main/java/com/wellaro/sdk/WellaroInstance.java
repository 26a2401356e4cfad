package com.wellaro.sdk;

import android.content.Context;

import com.wellaro.sdk.lib.Wellaro;

public interface WellaroInstance {

    /**
     * Static entry point; building the instance is left to Wellaro.getInstance.
     */
    static WellaroInstance get(Context context, String modelsDir) {
        return Wellaro.getInstance(context, modelsDir);
    }

    String getVersion();

    WellaroSession createSession(WellaroSessionConfig config);

    void destroySession();
}
