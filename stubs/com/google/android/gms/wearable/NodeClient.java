// Stand-in for the Wear data layer's NodeClient: this device's node, which is also its only
// connected node (see DataLayer).
package com.google.android.gms.wearable;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.List;

public class NodeClient {
    private final DataLayer layer;

    NodeClient(DataLayer layer) {
        this.layer = layer;
    }

    public Task<Node> getLocalNode() {
        return Tasks.forResult(layer.localNode());
    }

    public Task<List<Node>> getConnectedNodes() {
        return Tasks.forResult(layer.connectedNodes());
    }
}
