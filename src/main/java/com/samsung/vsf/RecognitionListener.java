package com.samsung.vsf;

import java.util.Properties;

/**
 * Callbacks of a recognizer. Results carry "utterance", "utterance_original" and "itn".
 */
public interface RecognitionListener {
    void onListeningStarted();

    void onRmsChanged(float rmsdB);

    void onBufferReceived(short[] buffer);

    void onPartialResults(Properties partialResults);

    void onResults(Properties results);

    void onError(String error);
}
