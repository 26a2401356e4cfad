/*
 * Immutable recognition result whose timing string can be reported shifted by the audio stream's
 * offset. Until linkAudioReader supplies an AudioReader, getTimingInfo returns the stored string
 * unchanged. After that, each call reads the reader's current offset and shifts every time value
 * through InnerTimingInfo, which parses one "start_to_end" entry and prints it back with the
 * offset added. toString uses getTimingInfo, so it shows shifted timings once a reader is linked.
 */
package com.samsung.phoebus.recognizer;

import com.samsung.phoebus.audio.AudioReader;

import java.util.Optional;
import java.util.stream.Collectors;
import java.util.stream.Stream;

class SttDataImpl implements SttData, SyncData {
    private static final String TIMING_INFO_DELIMITER = " ";
    /**
     * Not final, unlike the other fields: linkAudioReader sets it after construction, and every
     * getTimingInfo call reads it.
     */
    private AudioReader srcAudio;
    private final String SINGLE_TIMING_INFO_DELIMITER = "_to_";
    private final String text;
    private final String timingInfo;
    private final double score;
    private final boolean isLast;
    private final boolean isReliable;

    public SttDataImpl(String text, double score, boolean isLast, boolean isReliable, String timingInfo) {
        this.text = text;
        this.score = score;
        this.isLast = isLast;
        this.isReliable = isReliable;
        this.timingInfo = timingInfo;
    }

    public SttDataImpl(String text, String timingInfo, boolean isLast) {
        // Used by SttData.create: score 0.0 and reliable true.
        this(text, 0.0d, isLast, true, timingInfo);
    }

    // Shifts every timing entry by the given offset
    private String getAbsoluteTiming(final int responseOffsetInMillis) {
        // Splits on single spaces only, so a double space gives an empty entry that prints as ""
        // and the spacing is kept. With offset 50, "100_to_200" becomes "150_to_250".
        return Stream.of(this.timingInfo.split(" ")).map(str -> new InnerTimingInfo(str))
                .map(info -> info.moveTo(responseOffsetInMillis))
                .map(InnerTimingInfo::toString).collect(Collectors.joining(" "));
    }

    @Override
    public double getScore() {
        return this.score;
    }

    @Override
    public String getText() {
        return this.text;
    }

    @Override
    public String getTimingInfo() {
        // The offset is read at call time, not at link time, and the stored timingInfo is never
        // changed, so each call recomputes the shifted string from the original.
        return Optional.ofNullable(this.srcAudio).map(reader -> reader.getOffsetInMillis())
                .map(offset -> getAbsoluteTiming(offset)).orElse(this.timingInfo);
    }

    @Override
    public boolean isLast() {
        return this.isLast;
    }

    @Override
    public boolean isReliable() {
        return this.isReliable;
    }

    @Override
    public void linkAudioReader(AudioReader srcAudio) {
        this.srcAudio = srcAudio;
    }

    @Override
    public String toString() {
        return "AsrData{text='" + this.text + '\'' + ", score=" + this.score + ", timingInfo=" + getTimingInfo() + ", isLast=" + this.isLast + ", isReliable=" + this.isReliable + '}';
    }

    /**
     * Holds one parsed timing entry; moveTo stores the offset and returns this, so it can be
     * chained inside the stream.
     */
    public class InnerTimingInfo {
        private final Integer[] timings;
        private int offset;

        public InnerTimingInfo(String text) {
            // Splits on "_to_" and drops empty pieces, so an empty entry gives no timings and a
            // non-numeric piece throws NumberFormatException.
            this.timings = Stream.of(text.split("_to_")).filter(str -> !str.isEmpty()).mapToInt(Integer::parseInt).boxed().toArray(Integer[]::new);
        }

        public InnerTimingInfo moveTo(int offset) {
            this.offset = offset;
            return this;
        }

        @Override
        public String toString() {
            // Adds the offset to each value and rejoins them with "_to_": timings [300] with
            // offset 50 print as "350", and no timings print as the empty string.
            return Stream.of(this.timings).map(t -> t.intValue() + offset).map(String::valueOf)
                    .reduce((first, second) -> first + "_to_" + second).orElse("");
        }
    }
}
