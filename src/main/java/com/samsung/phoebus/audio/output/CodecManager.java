/*
 * Lazily created singleton holding a concurrent map from integer keys to factories. Each factory
 * builds an AudioStage from a format-callback consumer and a downstream stage. Only key 0, mapped
 * to the JaguarParser constructor, is registered at creation. The getter returns the live map, so
 * callers can look up or add factories.
 */
package com.samsung.phoebus.audio.output;

import android.media.AudioFormat;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BiConsumer;
import java.util.function.BiFunction;

import pipeline.AudioStage;
import pipeline.FormatCallback;

class CodecManager {
    private static volatile CodecManager instance;
    private static final String TAG = "CodecManager";
    private Map<Integer, BiFunction<BiConsumer<AudioFormat, FormatCallback>, AudioStage, AudioStage>> mCodecMap = new ConcurrentHashMap<>();

    private CodecManager() {
        mCodecMap.put(0, JaguarParser::new);
    }

    /**
     * Double-checked locking on the volatile field, so only one instance is built even under
     * concurrent first calls.
     */
    public static CodecManager getInstance() {
        if (instance == null) {
            synchronized (TAG) {
                if (instance == null) {
                    instance = new CodecManager();
                }
            }
        }
        return instance;
    }

    public Map<Integer, BiFunction<BiConsumer<AudioFormat, FormatCallback>, AudioStage, AudioStage>> getMapByAudiFormat() {
        return mCodecMap;
    }
}
