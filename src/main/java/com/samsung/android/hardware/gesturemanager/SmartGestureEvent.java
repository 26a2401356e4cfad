/*
 * Single-method listener that receives one SmartGestureType per gesture event.
 */
package com.samsung.android.hardware.gesturemanager;

public interface SmartGestureEvent {
    void onGestureEvent(SmartGestureType smartGestureType);
}
