/*
 * Contract for a speech-to-text recognizer: callers set listeners for streaming results, final
 * results and errors, start it, feed audio with sendAsrData, and then end or cancel it. Default
 * methods let an implementation leave out optional features such as the censor filter, the
 * end-point argument and reader substitution.
 */
package com.samsung.phoebus.recognizer;

import android.util.Log;

import com.samsung.phoebus.audio.AudioReader;
import com.samsung.phoebus.data.SttConfiguration;
import com.samsung.phoebus.utils.LogDog;

import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;
import java.util.function.Supplier;

public interface ISttRecognizer<T> {
    default boolean setCensorFilter( boolean enable ) {
        return false;
    }

    /**
     * The default logs that it is not implemented and starts with a null configuration and a null
     * supplier.
     */
    default void start() {
        LogDog.log(Log.DEBUG, "ISttRecognizer", "This method is not implemented.");
        start(null, null);
    }

    void start(SttConfiguration config, Supplier<Map<String, Set<String>>> dispatcherInfoSupplier);

    /**
     * The default ignores enableNlEpd and falls back to the two-argument start.
     */
    default void start(SttConfiguration config, Supplier<Map<String, Set<String>>> dispatcherInfoSupplier,
                       INlEpd enableNlEpd) {
        LogDog.log(Log.DEBUG, "ISttRecognizer",
                "This method is not implemented.(SttConfiguration, dispatcherInfoSupplier, enableNlEpd)");
        start(config, dispatcherInfoSupplier);
    }

    void end();
    void cancel();

    void setFinalASRResponseListener(Consumer<T> ASRResponseListener);
    void setStreamingASRResponseListener(Consumer<T> ASRResponseListener);
    void setOnErrorListener(Consumer<String> onerror);
    void sendAsrData(short[] audio);
    void release();

    default SttErrorCode getErrorCode() {
        return SttErrorCode.NOT_SET;
    }
    default long getRequestId() { return 0; }
    default boolean isIdle() { return true; }

    /**
     * The default passes the source through unchanged.
     */
    default AudioReader attachAudioReader(AudioReader source ) {
        return source;
    }

    void init(Locale loc);

}
