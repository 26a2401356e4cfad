/*
 * Adapts a recognizer that produces results of type T into one that produces type R. Lifecycle,
 * audio and error-listener calls are forwarded unchanged to the wrapped recognizer. Only the final
 * and streaming result listeners are wrapped, so each response from the inner recognizer goes
 * through the mapper and then to the caller's consumer. The mapper runs once per delivered
 * response, when the inner recognizer invokes its listener.
 */
package com.samsung.phoebus.recognizer;

import com.samsung.phoebus.audio.AudioReader;
import com.samsung.phoebus.data.SttConfiguration;
import com.samsung.phoebus.utils.PhLog;

import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;

public class SttRecognizerConverter<T, R> implements ISttRecognizer<R> {
    private static final String TAG = "SttRecognizerConverter";
    private final Function<T, R> mMapper;
    private final ISttRecognizer<T> mOnDeviceSttRecognizer;

    @Override
    public void start(SttConfiguration config, Supplier<Map<String, Set<String>>> dynamicNGRInfo) {
        // Both the configuration and the dynamicNGRInfo supplier are ignored; the wrapped
        // recognizer is started through its no-argument start().
        start();
    }

    @Override
    public void start() {
        PhLog.i(TAG, "start @" + hashCode());
        this.mOnDeviceSttRecognizer.start();
    }

    public SttRecognizerConverter(ISttRecognizer<T> recognizer, Function<T, R> resultConverter) {
        this.mOnDeviceSttRecognizer = recognizer;
        this.mMapper = resultConverter;
        PhLog.i(TAG, "cons @" + hashCode());
    }

    private void notifyFinalResponse(T response, final Consumer<R> consumer) {
        // A null consumer is tolerated: the response is dropped and the mapper is not called.
        Optional.ofNullable(consumer).ifPresent(observer -> observer.accept(this.mMapper.apply(response)));
    }

    private void notifyStreamingResponse(T response, final Consumer<R> consumer) {
        Optional.ofNullable(consumer).ifPresent(observer -> observer.accept(this.mMapper.apply(response)));
    }

    @Override
    public AudioReader attachAudioReader(AudioReader audioReader) {
        // Returns whatever the wrapped recognizer returns; no conversion applies to audio.
        return this.mOnDeviceSttRecognizer.attachAudioReader(audioReader);
    }

    @Override
    public void cancel() {
        this.mOnDeviceSttRecognizer.cancel();
    }

    @Override
    public void end() {
        this.mOnDeviceSttRecognizer.end();
    }

    @Override
    public void init(Locale locale) {
        PhLog.i(TAG, "init  @" + hashCode() + " : " + locale);
        this.mOnDeviceSttRecognizer.init(locale);
    }

    @Override
    public boolean isIdle() {
        return this.mOnDeviceSttRecognizer.isIdle();
    }

    @Override
    public void release() {
        PhLog.i(TAG, "release  @" + hashCode());
        this.mOnDeviceSttRecognizer.release();
    }

    @Override
    public void sendAsrData(short[] voice) {
        this.mOnDeviceSttRecognizer.sendAsrData(voice);
    }

    @Override
    public void setFinalASRResponseListener(final Consumer<R> consumer) {
        // Registers an adapter on the wrapped recognizer instead of the caller's consumer, because
        // the inner recognizer emits T while the consumer expects R.
        this.mOnDeviceSttRecognizer.setFinalASRResponseListener(new Consumer<T>() {
            @Override
            public void accept(T response) {
                SttRecognizerConverter.this.notifyFinalResponse(response, consumer);
            }
        });
    }

    @Override
    public void setOnErrorListener(Consumer<String> consumer) {
        // Error messages are Strings on both sides, so the consumer is passed through without
        // wrapping.
        this.mOnDeviceSttRecognizer.setOnErrorListener(consumer);
    }

    @Override
    public void setStreamingASRResponseListener(final Consumer<R> consumer) {
        // Same adapter as for final results, applied to each streaming response.
        this.mOnDeviceSttRecognizer.setStreamingASRResponseListener(new Consumer<T>() {
            @Override
            public void accept(T response) {
                SttRecognizerConverter.this.notifyStreamingResponse(response, consumer);
            }
        });
    }
}
