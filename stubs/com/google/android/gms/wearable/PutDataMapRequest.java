// Stand-in for the Wear data layer's PutDataMapRequest (see DataLayer): a DataMap to put under a
// path.
package com.google.android.gms.wearable;

import android.net.Uri;

public class PutDataMapRequest {
    private final String path;
    private final DataMap dataMap = new DataMap();

    private PutDataMapRequest(String path) {
        this.path = path;
    }

    public static PutDataMapRequest create(String path) {
        return new PutDataMapRequest(path);
    }

    public DataMap getDataMap() {
        return dataMap;
    }

    public Uri getUri() {
        return PutDataRequest.create(path).getUri();
    }

    public PutDataRequest asPutDataRequest() {
        return PutDataRequest.create(path).setData(dataMap.toByteArray());
    }
}
