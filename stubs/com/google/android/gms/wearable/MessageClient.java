// Stand-in for the Wear data layer's MessageClient: sends a message to a node of this device's
// data layer (see DataLayer).
package com.google.android.gms.wearable;

import com.google.android.gms.tasks.Task;

public class MessageClient {
    private final DataLayer layer;

    MessageClient(DataLayer layer) {
        this.layer = layer;
    }

    public Task<Integer> sendMessage(String nodeId, String path, byte[] data) {
        return layer.send(nodeId, path, data);
    }
}
