package com.samsung.vsf.recognizer;

import com.samsung.phoebus.recognizer.RecognizerConfig;

import java.util.concurrent.Executor;

/** The server recognizer: its results reach the listener through the executor. */
public class CloudRecognizer extends Recognizer {
    public CloudRecognizer(RecognizerConfig recognizerConfig, Executor executor) {
        super(recognizerConfig, executor);
    }
}
