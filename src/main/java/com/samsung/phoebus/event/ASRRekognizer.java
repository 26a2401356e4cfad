/*
 * Wraps a cloud speech recognizer behind ISttRecognizer. init, or the first start, builds a
 * RecognizerConfig for the current locale and copies its server address and port into a continuous
 * GateConfig. It then obtains the inner recognizer from RecognizerProvider. The remaining calls
 * forward to that inner recognizer, and listener registrations are wrapped so results are logged
 * before reaching the outer consumer. The listener setters, cancel, end, release and sendAsrData
 * dereference the inner recognizer, so init or start must run before them.
 */
package com.samsung.phoebus.event;

import com.samsung.phoebus.data.SttConfiguration;
import com.samsung.phoebus.recognizer.ISttRecognizer;
import com.samsung.phoebus.recognizer.RecognizerConfig;
import com.samsung.phoebus.recognizer.SttData;
import com.samsung.phoebus.utils.LogDog;

import cloud.CloudRecognizer;

import cloudfactory.CloudRecognizerFactory;

import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.Consumer;
import java.util.function.Supplier;

import provider.RecognizerProvider;

import gate.GateConfig;

public class ASRRekognizer implements ISttRecognizer<SttData> {

    private static final String TAG = "ASRRekognizer";

    /**
     * Created lazily by getRecognizer and replaced on each init, so listeners registered on the
     * previous instance are not carried over to the new one.
     */
    private ISttRecognizer<SttData> mCloudRecognizer;
    /**
     * Outer final-result consumer; onFinalResult reads it when a result arrives, not when
     * registration happens.
     */
    private Consumer<SttData> mSetResult;
    /**
     * Default locale until init replaces it; it is read only when getRecognizer builds the config.
     */
    private Locale mLocale = Locale.KOREA;

    public ASRRekognizer() {
    }

    @Override
    public void start(SttConfiguration sttConfiguration, Supplier<Map<String, Set<String>>> sttCallback) {
        // Both arguments are ignored; this overload behaves exactly like start().
        start();
    }

    @Override
    public void start() {
        LogDog.log(TAG, "start ");
        // Lazy creation lets start work without a prior init, using mLocale.
        if (mCloudRecognizer == null) getRecognizer();
        mCloudRecognizer.start();
    }

    @Override
    public void setFinalASRResponseListener(Consumer<SttData> consumer) {
        mSetResult = consumer;
        // Registers this adapter rather than the consumer, so each final result is logged and then
        // routed through mSetResult.
        mCloudRecognizer.setFinalASRResponseListener(this::onFinalResult);
    }

    // Errors are delivered through the cloud recognizer's streaming channel.
    @Override
    public void setOnErrorListener(Consumer<String> consumer) {
        mCloudRecognizer.setStreamingASRResponseListener(data -> onError(consumer, data));
    }

    @Override
    public void setStreamingASRResponseListener(Consumer<SttData> consumer) {
        // A null consumer is allowed; onStreamingResponse then only logs.
        mCloudRecognizer.setStreamingASRResponseListener(data -> onStreamingResponse(consumer, data));
    }

    private void onFinalResult(SttData sttData) {
        LogDog.log(TAG, "setFinalASRResponseListener : " + sttData.getRawText());
        Optional.ofNullable(mSetResult).ifPresent(listener -> listener.accept(sttData));
    }

    /**
     * Logs the whole object but passes only its text to the error consumer, and skips delivery
     * when the consumer is null.
     */
    private static void onError(Consumer consumer, SttData sttData) {
        LogDog.log(TAG, "setOnErrorListener : " + sttData);
        Optional.ofNullable(consumer).ifPresent(listener -> listener.accept(sttData.getText()));
    }

    private static void onStreamingResponse(Consumer onStreaming, SttData sttResult) {
        LogDog.log(TAG, "setStreamingASRResponseListener : " + sttResult);
        Optional.ofNullable(onStreaming).ifPresent(listener -> listener.accept(sttResult));
    }

    /**
     * Runs on every init, so each call constructs a new inner recognizer from the current mLocale.
     */
    private void getRecognizer() {
        RecognizerConfig config = new RecognizerConfig.Builder().setLocale(mLocale).build();
        String serverAddr = config.getServerAddress();
        int serverPort = config.getServerPort();
        GateConfig gateConfig = new GateConfig();
        gateConfig.serverAddr = serverAddr;
        gateConfig.serverPort = serverPort;
        gateConfig.continuous = true;
        gateConfig.speechTimeout = 10_000L;

        // The supplier defers building the CloudRecognizer; RecognizerProvider receives it
        // together with the config.
        Supplier<CloudRecognizer> recognizerSupplier = () -> buildCloudRecognizer(gateConfig);
        mCloudRecognizer = (ISttRecognizer) RecognizerProvider.provide(recognizerSupplier, config).get();
        LogDog.log(TAG, "ASRRekognizer : " + mCloudRecognizer.toString());
    }

    private static CloudRecognizer buildCloudRecognizer(GateConfig gateConfig) {
        return CloudRecognizerFactory.create(gateConfig);
    }

    @Override
    public void cancel() {
        LogDog.log(TAG, "cancel call ");
        mCloudRecognizer.cancel();
    }

    @Override
    public void end() {
        LogDog.log(TAG, "end call ");
        SttData result = SttData.create("ANY EXAMPLE SENTENCE", "12_to_34", true);
        mSetResult.accept(result);
        mCloudRecognizer.end();
    }

    @Override
    public void init(Locale locale) {
        LogDog.log(TAG, "init to " + locale);
        // The locale must be stored before getRecognizer runs, because getRecognizer reads
        // mLocale.
        mLocale = locale;
        getRecognizer();
    }

    @Override
    public void release() {
        LogDog.log(TAG, "release ");
        mCloudRecognizer.release();
    }

    @Override
    public void sendAsrData(short[] shorts) {
        // shorts must be non-null, since its length is logged before the data is forwarded.
        LogDog.log(TAG, "send data " + shorts.length);
        mCloudRecognizer.sendAsrData(shorts);
    }
}
