/*
 * Why a session failed: the recorder itself, or lost audio focus.
 */
package com.samsung.phoebus.audio;

public enum AudioSessionError {
    NO_ERROR, RECORDER_ERROR, FOCUS_LOSS
}
