/*
 * Describes one speech-to-text result: its text, score, timing string and whether it is the last
 * result of the stream. create() builds the package's SttDataImpl with score 0.0 and reliable set
 * to true. Optional fields get defaults here (empty strings, new empty Bundles, latency -1, no
 * slot, not rejected) that implementations may override.
 */
package com.samsung.phoebus.recognizer;

import android.os.Bundle;

import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public interface SttData {
    static SttData create(String text, String timingInfo, boolean isLast) {
        return new SttDataImpl(text, timingInfo, isLast);
    }

    double getScore();

    default String getExtHypothesis() {
        return "";
    }

    default Bundle getExtras() {
        return new Bundle();
    }

    default int getLatency() {
        return -1;
    }

    default String getMetadata() {
        return "";
    }

    default String getRawText() {
        return "";
    }

    default Bundle getResourceVersion() {
        return new Bundle();
    }

    String getText();

    String getTimingInfo();

    // Flattens "a_to_b c_to_d" into [a, b, c, d]
    default List<Integer> getTimingInfos() {
        // With "100_to_200 300_to_450" this gives [100, 200, 300, 450]; empty pieces from leading
        // whitespace are filtered out, and a non-numeric piece throws NumberFormatException.
        return Stream.of(getTimingInfo().split("(\\s+|_to_)")).filter(str -> !str.isEmpty()).mapToInt(Integer::parseInt).boxed().collect(Collectors.toList());
    }

    default boolean hasSlot() {
        return false;
    }

    boolean isLast();

    default boolean isRejected() {
        return false;
    }

    boolean isReliable();
}
