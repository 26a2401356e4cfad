/*
 * Freezes a batch of pending delta/listener pairs under a revision index and splits them back into
 * parallel lists of deltas or listeners, each in the batch's order.
 */
package com.wellaro.sdk.core.icore;

import com.wellaro.sdk.core.icore.models.CapiDeltaObject;

import java.util.ArrayList;
import java.util.List;

import delta.Delta;

public class DeltaRevision {
    private static final String TAG = "DeltaRevision";
    private List<CapiDeltaObject> deltaListenerList;
    private int revision;

    /**
     * The list is stored as given, not copied, so later changes to it show here.
     */
    public DeltaRevision(List<CapiDeltaObject> deltaListenerList, int revision) {
        this.deltaListenerList = deltaListenerList;
        this.revision = revision;
    }

    public List<CapiDeltaObject> getDeltaListenerList() {
        return deltaListenerList;
    }

    public List<Delta> getOnlyDeltas() {
        List<Delta> deltas = new ArrayList<>();
        for (CapiDeltaObject object : deltaListenerList) {
            deltas.add(object.getDelta());
        }
        return deltas;
    }

    public List<CapiChangesListener> getOnlyListeners() {
        List<CapiChangesListener> listeners = new ArrayList<>();
        for (CapiDeltaObject object : deltaListenerList) {
            listeners.add(object.getListener());
        }
        return listeners;
    }

    public int getRevision() {
        return revision;
    }

    /**
     * Reads the user revision id of the last pair in the batch; an empty batch throws
     * IndexOutOfBoundsException.
     */
    public int getUserDefinedRevisionID() {
        return deltaListenerList.get(deltaListenerList.size() - 1).getUserRevisionId();
    }
}
