package noisereduction;

/**
 * Stand-in for the device's native noise-reduction library, which can't be had here: it takes
 * the same settings and leaves the audio as it is.
 */
public class NoiseReduction {
    public enum Level { DEFAULT, LESS }

    public NoiseReduction(Level level, int channelConfig, int sampleRate) {
    }

    public void process(short[] audio, int length) {
    }

    public void release() {
    }
}
