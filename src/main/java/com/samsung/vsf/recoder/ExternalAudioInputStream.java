/*
 * Feeds audio bytes from the caller into recognition instead of the microphone. sendAudio appends
 * raw bytes to a ByteToAudioReader set up with the config's sample rate, format and channel, and
 * PipeEpdProcess reads from that reader. startListening hands the pipe to the prepare callback,
 * and stopListening closes the reader and then the pipe. No recorder session exists, and listener
 * callbacks are not supported.
 */
package com.samsung.vsf.recoder;

import com.samsung.phoebus.audio.AudioReader;
import com.samsung.phoebus.audio.AudioSessionControl;
import com.samsung.phoebus.audio.pipe.PipeEpdProcess;
import com.samsung.phoebus.utils.audio.ByteToAudioReader;
import com.samsung.vsf.BaseRecognizer;
import com.samsung.vsf.Log;
import com.samsung.vsf.RecognitionListener;

import java.util.function.Consumer;

public class ExternalAudioInputStream implements IAudioControl{

    private static final String TAG = "ExternalAudioInputStream";

    private final ByteToAudioReader byteReader;
    private final PipeEpdProcess pipeEpdProcess;
    private final Consumer<AudioReader> onPrepareCallback;
    public ExternalAudioInputStream(BaseRecognizer.Config config, Consumer<AudioReader> onPrepareCallback) {
        this.onPrepareCallback = onPrepareCallback;
        byteReader = new ByteToAudioReader(config.getSamplingRate(), config.getAudioFormat(), config.getAudioChannel());
        pipeEpdProcess = new PipeEpdProcess(byteReader);
    }

    @Override
    public AudioSessionControl getAudioSessionControl() {
        // Always null, since no recorder session is built for external audio.
        return null;
    }

    @Override
    public void sendAudio(byte[] audio) {
       byteReader.putAudioData(audio);
    }

    @Override
    public void setRecognitionListener(RecognitionListener recognitionListener) {
        Log.d(TAG, "Recorder callbacks not supported in external audio recording");
    }

    @Override
    public void startListening() {
        Log.d(TAG, "Start Listening "+ (byteReader.size()));
        // The consumer gets the pipe rather than byteReader, so the audio it reads passes through
        // PipeEpdProcess.
        onPrepareCallback.accept(pipeEpdProcess);
    }

    @Override
    public void stopListening() {
        Log.d(TAG, "Stop Listening");
        // The reader that feeds the pipe is closed first, and then the pipe itself.
        byteReader.close();
        pipeEpdProcess.close();
    }
}
