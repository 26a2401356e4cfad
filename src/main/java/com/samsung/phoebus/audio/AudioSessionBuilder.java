/*
 * Collects source type, audio params and the focus flag, defaulting to the built-in mic, default
 * params and no focus control, then hands them to AudioSessionFactory.
 */
package com.samsung.phoebus.audio;

import com.samsung.phoebus.audio.beta.AudioSessionFactory;

public class AudioSessionBuilder {
    private AudioParams mParams = AudioParams.createDefaultParams();
    private AudioSrc mSrc = AudioSrc.BUILTIN_MIC;
    private boolean mFocusControl;

    public AudioSessionBuilder setInputAudioParams(AudioParams params) {
        mParams = params;
        return this;
    }

    public AudioSessionBuilder setAudioSrcType(AudioSrc src) {
        mSrc = src;
        return this;
    }

    public AudioSessionBuilder setAudioFocusControl(boolean focusControl) {
        mFocusControl = focusControl;
        return this;
    }

    public AudioSessionControl build() {
        // Each call makes a new session from the current settings.
        return AudioSessionFactory.create(mSrc, mParams, mFocusControl);
    }
}
