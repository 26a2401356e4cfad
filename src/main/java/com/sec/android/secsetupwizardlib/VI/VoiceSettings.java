package com.sec.android.secsetupwizardlib.VI;

import android.content.Context;

import androidx.preference.PreferenceManager;

/** Whether the setup wizard reads its screens aloud; kept in the default preferences. */
public final class VoiceSettings {
    private static final String KEY_VOICE_GUIDE = "voice_guide_on";

    private VoiceSettings() {
    }

    public static boolean isVoiceGuideOn(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(KEY_VOICE_GUIDE, false);
    }

    public static void setVoiceGuideOn(Context context, boolean on) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(KEY_VOICE_GUIDE, on).apply();
    }
}
