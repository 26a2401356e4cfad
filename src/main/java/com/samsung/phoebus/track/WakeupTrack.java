package com.samsung.phoebus.track;

import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;

/** The wake-up engine's cues over the audio: which value holds at a byte position. */
public class WakeupTrack {
    private final ConcurrentSkipListMap<Integer, String> mCues = new ConcurrentSkipListMap<>();

    public void put(Cue cue) {
        mCues.put(cue.getPosition(), cue.getValue());
    }

    /** The value of the last cue at or before index, or null before the first cue. */
    public String getValue(int index) {
        Map.Entry<Integer, String> entry = mCues.floorEntry(index);
        return entry == null ? null : entry.getValue();
    }
}
