/*
 * Contract of a recording session: callers set tones, vibration and end-point timing, then prepare
 * and start it, read audio through its readers and stop it. getState and getError report where it
 * stands.
 */
package com.samsung.phoebus.audio;

import com.samsung.phoebus.audio.wave.WaveReader;

/**
 * One recording: prepare, start, stop; its audio is read through getAudioReader.
 */
public interface AudioSessionControl {
    AudioParams getAudioParams();

    AudioReader getAudioReader();

    AudioSessionError getError();

    AudioSessionState getState();

    WaveReader getWaveReader();

    void prepareSession();

    void setMaxNoneSpeechDuration(long durationMs);

    void setSessionStateChangeListener(OnSessionChangeListener listener);

    void setSpeechEndPoint(SpeechEndPoint speechEndPoint);

    void setTonePlay(boolean isTonePlay);

    void setTonePlayMode(TonePlayMode mode);

    void setVibration(boolean isVibration);

    void startSession();

    void stopAfterEndPointDetected(boolean isStopping);

    void stopSession();

    void setEndPointDuration(long durationMs);

    /**
     * onParamsChanged reports new audio params; onSessionStateChange reports each new
     * AudioSessionState.
     */
    interface OnSessionChangeListener {
        void onParamsChanged(AudioParams params);

        void onSessionStateChange(AudioSessionState state);
    }
}
