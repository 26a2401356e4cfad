/*
 * A concrete recognizer whose only job is to supply the cloud back end. BaseRecognizer calls
 * initializeRecognizer from its constructor and again on every startListening, and this class
 * returns a CloudRecognizer built for a SERVER configuration.
 */
package com.samsung.vsf;

import android.content.Context;

import com.samsung.phoebus.recognizer.RecognizerConfig;
import com.samsung.vsf.recognizer.CloudRecognizer;
import com.samsung.vsf.recognizer.Recognizer;

public class SpeechRecognizer
        extends BaseRecognizer {
    private static final String TAG = "SpeechRecognizer::cloud";

    private SpeechRecognizer(Context context, Config config) {
        super(context, config);
        Log.d(TAG, "SpeechRecognizer::constructor");
    }

    public static SpeechRecognizer createSpeechRecognizer(Context context, Config config) {
        return new SpeechRecognizer(context, config);
    }

    /**
     * callbackExecutor is assigned in the base constructor before the first call here.
     */
    @Override
    public Recognizer initializeRecognizer(Context context, Config config) {
        return new CloudRecognizer(
                getRecognizerConfig(config, RecognizerConfig.Type.SERVER),
                callbackExecutor
        );
    }
}
