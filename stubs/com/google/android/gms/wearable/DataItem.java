// Stand-in for the Wear data layer's DataItem (see DataLayer): the bytes stored under a
// wear://<node>/<path> uri.
package com.google.android.gms.wearable;

import android.net.Uri;

public interface DataItem {
    Uri getUri();

    byte[] getData();
}
