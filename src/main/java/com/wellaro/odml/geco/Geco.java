/*
 * Holds one native model behind the handle cPtr: loadGeco creates it from a configuration
 * directory, checkSentence and updateDialect pass it to native calls, and unloadGeco or finalize
 * releases it. Every public method is synchronized on the instance, and the check and dialect
 * calls treat a zero handle as nothing loaded, returning an empty list or doing nothing.
 */
package com.wellaro.odml.geco;

import android.util.Log;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class Geco {
    public static final String LOGGER_TAG = "Geco";

    static {
        try {
            // A load failure is rethrown from class initialisation, so the class fails to
            // initialise and Geco cannot be used afterwards.
            System.loadLibrary("geco-native-lib");
        } catch (Throwable ex) {
            Log.e(LOGGER_TAG, "[GECO] geco-native-lib load failed.");
            throw new RuntimeException(ex);
        }
    }

    /**
     * Geco pointer to the native model object
     */
    private volatile long cPtr = 0;

    public synchronized List<GecoAlert> checkSentence(String text) {
        if (cPtr == 0) return Collections.emptyList();
        return checkSentence(text, 0, text.length());
    }

    public synchronized void updateDialect(Dialect dialect) {
        if (cPtr == 0) return;
        // Sends the ordinal, AMERICAN 0 through AUSTRALIAN 3, so reordering the enum changes what
        // the native code receives.
        updateDialect(cPtr, dialect.ordinal());
    }

    private native GecoAlert[] checkSentenceNative(long cPtr, String text);

    public synchronized List<GecoAlert> checkSentence(String text, int sentenceBegin, int sentenceEnd) {
        if (cPtr == 0) return Collections.emptyList();
        // Copies out only a proper sub-range; e.g. "Hi there" with 3 and 8 checks "there". Bounds
        // outside the text throw StringIndexOutOfBoundsException.
        final String sentence = (sentenceBegin > 0 || sentenceEnd < text.length())
                ? text.substring(sentenceBegin, sentenceEnd)
                : text;
        GecoAlert[] result = checkSentenceNative(cPtr, sentence);
        return Arrays.asList(result);
    }

    @Override
    public synchronized void finalize() throws Throwable {
        unloadGeco();
        super.finalize();
    }

    private native long loadModel(String path);

    private native void unloadModel(long cPtr);

    private native void updateDialect(long cPtr, int dialect);

    /**
     * Loads the native model, unloading any model loaded before.
     *
     * @param confFilesDir - the base directory of the configuration files
     */
    public synchronized void loadGeco(String confFilesDir) {
        // The previous native model is freed before its handle is overwritten.
        if (cPtr != 0) unloadGeco();
        cPtr = loadModel(confFilesDir);
        Log.d(LOGGER_TAG, "[GECO] model loaded cPtr = " + cPtr);
    }

    public synchronized void unloadGeco() {
        // Zeroing the handle makes repeated calls, including the one from finalize, do nothing.
        if (cPtr != 0) {
            unloadModel(cPtr);
            cPtr = 0;
            Log.d(LOGGER_TAG, "[GECO] model unloaded");
        }
    }

    public enum Dialect {
        AMERICAN,
        BRITISH,
        CANADIAN,
        AUSTRALIAN
    }
}
