// Stand-in for the Wear data layer's Node (see DataLayer): a device of the data layer.
package com.google.android.gms.wearable;

public interface Node {
    String getId();

    String getDisplayName();
}
