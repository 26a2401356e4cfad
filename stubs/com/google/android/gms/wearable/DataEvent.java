// Stand-in for the Wear data layer's DataEvent (see DataLayer): a data item that was put or
// deleted.
package com.google.android.gms.wearable;

public interface DataEvent {
    int TYPE_CHANGED = 1;
    int TYPE_DELETED = 2;

    int getType();

    DataItem getDataItem();
}
