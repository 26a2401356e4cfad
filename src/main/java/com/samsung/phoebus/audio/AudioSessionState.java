/*
 * Stages of a session's life, from INIT through recording to STOPPED or ERROR.
 */
package com.samsung.phoebus.audio;

public enum AudioSessionState {
    INIT, PREPARING, RECORDING, STOPPING, STOPPED, ERROR
}
