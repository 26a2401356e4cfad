// Stand-in for the Wear data layer's PutDataRequest (see DataLayer): the path and bytes of a data
// item to put. Its uri names this device's node.
package com.google.android.gms.wearable;

import android.net.Uri;

public class PutDataRequest {
    private final String path;
    private byte[] data;

    private PutDataRequest(String path) {
        this.path = path;
    }

    public static PutDataRequest create(String path) {
        return new PutDataRequest(path);
    }

    public String getPath() {
        return path;
    }

    /** wear:///<path>: with no node, deleteDataItems matches the path on every node. */
    public Uri getUri() {
        return new Uri.Builder().scheme("wear").path(path).build();
    }

    public byte[] getData() {
        return data;
    }

    public PutDataRequest setData(byte[] data) {
        this.data = data;
        return this;
    }

    public PutDataRequest setUrgent() {
        return this;
    }
}
