/*
 * Adapts a BaseRecognizer2 to a RecognitionListener. startRecognition hands the audio reader to
 * start with onResult as the callback. onResult turns each result Bundle into an error string or a
 * Properties object and posts the matching listener call to the executor given at construction.
 * The "final" flag in the bundle decides between partial and final results. The listener field is
 * read when the posted task runs, so one set or replaced later still receives already queued
 * callbacks, and with none set the callback is dropped.
 */
package com.samsung.vsf.recognizer;

import android.os.Bundle;

import com.samsung.phoebus.audio.AudioReader;
import com.samsung.phoebus.recognizer.RecognizerConfig;
import com.samsung.vsf.Log;
import com.samsung.vsf.RecognitionListener;

import java.util.Optional;
import java.util.Properties;
import java.util.concurrent.Executor;

import com.samsung.phoebus.recognizer.BaseRecognizer2;

public abstract class Recognizer extends BaseRecognizer2 {
    private static final String TAG = "Recognizer";
    /**
     * onResult sends every listener callback through this executor, so listeners run wherever it
     * schedules them, not on the recognizer's result thread.
     */
    private final Executor callbackExecutor;
    private RecognitionListener recognitionListener;

    public Recognizer(RecognizerConfig recognizerConfig, Executor executor) {
        super(recognizerConfig);
        this.callbackExecutor = executor;
    }

    /**
     * A non-null "error" value wins: no other key is read and only onError is called. Example:
     * result "hi", final true and no timinginfo give utterance and utterance_original both "hi",
     * no itn key, delivered through onResults.
     */
    private void onResult(Bundle bundle) {
        String error = bundle.getString("error");
        if (error == null) {
            String result = bundle.getString("result");
            // getBoolean returns false for a missing key, so a bundle without "final" is delivered
            // as a partial result.
            boolean isFinal = bundle.getBoolean("final");
            String itn = bundle.getString("timinginfo");
            // Properties rejects null values, so a key whose bundle value is missing is left
            // unset. The "timinginfo" value reaches listeners under the key
            // "itn".
            Properties properties = new Properties();
            if (result != null) {
                properties.setProperty("utterance", result);
                properties.setProperty("utterance_original", result);
            }
            if (itn != null) {
                properties.setProperty("itn", itn);
            }
            if (isFinal) {
                postToExecutor(() -> dispatchResults(this, properties));
            } else {
                postToExecutor(() -> dispatchPartialResults(this, properties));
            }
            return;
        }
        postToExecutor(() -> dispatchError(this, error));
    }


    private void postToExecutor(Runnable runnable) {
        this.callbackExecutor.execute(runnable);
    }

    public void cancelRecognition() {
        Log.i(TAG, "cancelListening");
        cancel();
    }

    public void destroy() {
        Log.i(TAG, "destroy");
        release();
    }

    public void setRecognitionListener(RecognitionListener recognitionListener) {
        this.recognitionListener = recognitionListener;
    }

    public void startRecognition(AudioReader audioReader) {
        start(audioReader, this::onResult);
    }

    /**
     * The static dispatch methods take the recognizer explicitly so the posted lambdas read its
     * listener at run time; with a null listener, Optional skips the call.
     */
    public static void dispatchError(Recognizer recognizer, String error) {
        Optional.ofNullable(recognizer.recognitionListener).ifPresent(r -> deliverError(error, r));
    }

    public static void deliverError(String error, RecognitionListener recognitionListener) {
        recognitionListener.onError(error);
    }

    public static void dispatchPartialResults(Recognizer recognizer, Properties properties) {
        Optional.ofNullable(recognizer.recognitionListener).ifPresent(r -> deliverPartialResults(properties, r));
    }

    public static void deliverPartialResults(Properties properties, RecognitionListener recognitionListener) {
        recognitionListener.onPartialResults(properties);
    }

    public static void dispatchResults(Recognizer recognizer, Properties properties) {
        Optional.ofNullable(recognizer.recognitionListener).ifPresent(r -> deliverResults(properties, r));
    }

    public static void deliverResults(Properties properties, RecognitionListener recognitionListener) {
        recognitionListener.onResults(properties);
    }
}
