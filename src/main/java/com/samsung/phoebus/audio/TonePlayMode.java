/*
 * Which session tones to play; the two sets let a caller test start and end tones with contains.
 */
package com.samsung.phoebus.audio;

import java.util.EnumSet;

public enum TonePlayMode {
    NOT_SET, PLAY_ALL, PLAY_NOTHING, PLAY_START_ONLY, PLAY_END_ONLY;

    public static final EnumSet<TonePlayMode> SET_START_TONE_PLAY = EnumSet.of(PLAY_ALL, PLAY_START_ONLY);
    public static final EnumSet<TonePlayMode> SET_END_TONE_PLAY = EnumSet.of(PLAY_ALL, PLAY_END_ONLY);
}
