package com.samsung.phoebus.audio.wave;

/** Levels of a recording for drawing its wave. */
public interface WaveReader {
    float[] getWave();
}
