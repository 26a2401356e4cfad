package com.samsung.vsf.recoder;

import com.samsung.phoebus.audio.AudioSessionControl;
import com.samsung.vsf.RecognitionListener;

/** The audio side of a recognizer: the microphone or audio that the caller sends. */
public interface IAudioControl {
    AudioSessionControl getAudioSessionControl();

    void sendAudio(byte[] audio);

    void setRecognitionListener(RecognitionListener recognitionListener);

    void startListening();

    void stopListening();
}
