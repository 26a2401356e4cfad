/*
 * Integer codes for the replay states stopped, playing, paused and on-complete, numbered 0 to 3.
 */
package com.samsung.android.sdk.pen.engine.paintingview;

public interface SpenPaintingReplayStatus {
    int REPLAY_STATE_STOPPED = 0;
    int REPLAY_STATE_PLAYING = 1;
    int REPLAY_STATE_PAUSED = 2;
    int REPLAY_STATE_ON_COMPLETE = 3;
}
