// Stand-in for Google Play services' Wearable entry point: the clients of this device's data
// layer (see DataLayer).
package com.google.android.gms.wearable;

import android.content.Context;

public final class Wearable {
    private Wearable() {
    }

    public static DataClient getDataClient(Context context) {
        return new DataClient(new DataLayer(context));
    }

    public static MessageClient getMessageClient(Context context) {
        return new MessageClient(new DataLayer(context));
    }

    public static NodeClient getNodeClient(Context context) {
        return new NodeClient(new DataLayer(context));
    }
}
