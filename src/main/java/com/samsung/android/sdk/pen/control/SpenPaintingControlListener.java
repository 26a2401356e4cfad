package com.samsung.android.sdk.pen.control;

/**
 * A listener used by application to register and receive notifications of changes in the state of an {@link SpenPaintingControl} instance.
 */
public abstract class SpenPaintingControlListener extends SpenControlObjectListener {
    /**
     * Callback method that is called when the rotation of an SpenPaintingControl has changed.
     * Overriding this method is optional.
     */
    public void onRotateChanged(SpenControlObjectManager.RotateChangedInfo rotateChangedInfo) {
    }
}
