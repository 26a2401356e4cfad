// Stand-in for the Wear data layer's DataClient: puts, reads and deletes data items of this
// device's data layer (see DataLayer).
package com.google.android.gms.wearable;

import android.net.Uri;

import com.google.android.gms.tasks.Task;

public class DataClient {
    private final DataLayer layer;

    DataClient(DataLayer layer) {
        this.layer = layer;
    }

    public Task<DataItem> putDataItem(PutDataRequest request) {
        return layer.put(request);
    }

    public Task<DataItem> getDataItem(Uri uri) {
        return layer.get(uri);
    }

    public Task<Integer> deleteDataItems(Uri uri) {
        return layer.delete(uri);
    }
}
