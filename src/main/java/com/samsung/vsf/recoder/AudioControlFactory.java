package com.samsung.vsf.recoder;

import com.samsung.phoebus.audio.AudioReader;
import com.samsung.vsf.BaseRecognizer;

import java.util.concurrent.Executor;
import java.util.function.Consumer;

public final class AudioControlFactory {
    private AudioControlFactory() {
    }

    /** The microphone when the config asks for recording, else audio sent through sendAudio. */
    public static IAudioControl create(BaseRecognizer.Config config, Consumer<AudioReader> onPrepared, Executor executor) {
        if (config.getIsRecordingRequired()) {
            return new InternalAudioInputStream(config, onPrepared, executor);
        }
        return new ExternalAudioInputStream(config, onPrepared);
    }
}
