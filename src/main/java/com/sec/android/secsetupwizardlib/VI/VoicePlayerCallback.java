package com.sec.android.secsetupwizardlib.VI;

/** Callback of the setup wizard's script player; VoiceGuideButton only accepts one. */
public interface VoicePlayerCallback {
}
