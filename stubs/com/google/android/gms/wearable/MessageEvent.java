// Stand-in for the Wear data layer's MessageEvent (see DataLayer): a message delivered to a
// WearableListenerService.
package com.google.android.gms.wearable;

public interface MessageEvent {
    String getPath();

    byte[] getData();

    String getSourceNodeId();
}
