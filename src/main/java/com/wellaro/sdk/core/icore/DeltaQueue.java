package com.wellaro.sdk.core.icore;

import com.wellaro.sdk.core.icore.models.CapiDeltaObject;
import com.wellaro.sdk.infra.ext.LoggerExtKt;


import java.util.ArrayList;
import java.util.List;

import delta.Delta;

import operation.DeleteOperation;
import operation.InsertOperation;
import operation.Operation;
import operation.RetainOperation;

/**
 * Collects pending deltas with their listeners and groups them into numbered revisions. A
 * revision's number is its index in revisionList, so the list may only grow, or be cleared as a
 * whole.
 */
public class DeltaQueue {
    static final int NO_ID = -1;
    private static final String TAG = "DeltaQueue";
    private List<CapiDeltaObject> deltaListenerList;
    private List<DeltaRevision> revisionList;
    /**
     * Document length recorded by the first push since the last submit message; NO_ID means no
     * push has set it yet.
     */
    private int curDocLen = NO_ID;

    public DeltaQueue() {
        deltaListenerList = new ArrayList<>();
        revisionList = new ArrayList<>();
    }

    public DeltaQueue(List<CapiDeltaObject> deltaListenerList, List<DeltaRevision> revisionList) {
        this.deltaListenerList = deltaListenerList;
        this.revisionList = revisionList;
    }

    /**
     * Revision numbers are list indexes, so a revision exists only when its number is below the
     * list size.
     */
    private boolean checkRevision(int revision) {
        synchronized (this) {
            return revision < revisionList.size();
        }
    }

    // an alert overlapping the deleted chunk is dropped
    public static Alert transformAlertForDeleteOperation(Alert alert, DeleteOperation delete, int opIndex,
                                                         boolean shiftTransformJson) {
        Alert transformedAlert;
        int opLength = delete.length();
        int opEndIndex = opIndex + opLength;
        // The delete covers [opIndex, opIndex + length). The end test uses >=, so a delete ending
        // exactly at begin also drops the alert. Example: for an alert at 10..15, deleting 3 at 7
        // gives end 10 >= 10 and 7 < 15, so the alert is dropped.
        if (opEndIndex >= alert.getBegin() && opIndex < alert.getEnd()) {
            return null;
        } else if (opEndIndex >= alert.getHighlightBegin() && opIndex < alert.getHighlightEnd()) {
            return null;
        }
        // Example: for an alert at 10..15, deleting 3 at 2 shifts the alert by -3.
        if (opIndex < alert.getBegin() || opIndex < alert.getHighlightBegin()) {
            // shift alert
            transformedAlert = Alert.shiftedAlertFromAlert(alert, -opLength, shiftTransformJson);
        } else {
            // alert does not overlap with modified text, no shift required
            transformedAlert = alert;
        }
        return transformedAlert;
    }

    // an alert containing the insertion point is dropped
    public static Alert transformAlertForInsertOperation(Alert alert, InsertOperation insert, int opIndex,
                                                         boolean shiftTransformJson) {
        Alert transformedAlert;

        int operationLength = insert.length();
        final int operationEndIndex = opIndex;

        // this operation may change the validity of this alert, so check for it here

        // begin/end range
        if (operationEndIndex >= alert.getBegin() && operationEndIndex <= alert.getEnd()) {
            return null;
        }
        // highlight range
        else if (operationEndIndex >= alert.getHighlightBegin() && operationEndIndex <= alert.getHighlightEnd()) {
            return null;
        }

        // Only begin is checked here, unlike the delete case, which also checks highlightBegin.
        if (opIndex < alert.getBegin()) {
            transformedAlert = Alert.shiftedAlertFromAlert(alert, operationLength, shiftTransformJson);
        } else {
            // alert does not overlap with modified text, no shift required
            transformedAlert = alert;
        }
        return transformedAlert;
    }

    public static Alert transformAlertWithDeltas(Alert alert, List<Delta> deltas, boolean shiftTransformJson) {
        int index;
        int opLength;
        Alert transformedAlert = alert;

        for (Delta delta : deltas) {
            // The index restarts for each delta because each delta's offsets refer to the text
            // produced by the previous one.
            index = 0;
            for (Operation op : delta) {
                if (op instanceof RetainOperation) {
                    opLength = op.length();
                } else if (op instanceof InsertOperation) {
                    transformedAlert = transformAlertForInsertOperation(transformedAlert, (InsertOperation) op, index, shiftTransformJson);

                    if (transformedAlert == null) {
                        return null;
                    }

                    opLength = op.length();
                } else if (op instanceof DeleteOperation) {
                    transformedAlert = transformAlertForDeleteOperation(transformedAlert, (DeleteOperation) op, index, shiftTransformJson);

                    if (transformedAlert == null) {
                        return null;
                    }

                    // deleted text takes no positions, so the index does not advance
                    continue;
                } else {
                    // Unknown operation types neither transform the alert nor advance the index.
                    continue;
                }

                index += opLength;
            }
        }
        return transformedAlert;
    }


    /**
     * Only listeners of the acknowledged revision are notified; earlier revisions get no call
     * here.
     */
    public synchronized void acknowledge(int ackRevision) {
        // if the list is not larger than ackRevision the revision has not yet been created
        if (!checkRevision(ackRevision)) {
            return;
        }
        for (CapiChangesListener listener : revisionList.get(ackRevision).getOnlyListeners()) {
            listener.onSuccess();
        }
    }

    /**
     * Clears the deltaListenerList queue and revisionList queue
     */
    public synchronized void clearQueue() {
        // clear outstanding delta queue
        getNextRevision();

        // clear revision queue
        for (DeltaRevision dr : revisionList) {
            // This includes the revision just built from the pending deltas, so every queued
            // listener gets onSuccess before both lists are emptied.
            for (CapiChangesListener listener : dr.getOnlyListeners()) {
                listener.onSuccess();
            }
        }

        this.curDocLen = NO_ID;
        deltaListenerList.clear();
        revisionList.clear();
    }

    public int getCurDocLen() {
        return curDocLen;
    }

    /**
     * Moves all pending deltas into one revision numbered by the current list size. Returns null
     * when nothing is pending, so no revision is ever empty.
     */
    public DeltaRevision getNextRevision() {
        synchronized (this) {
            // if there are no new changes, return null
            if (deltaListenerList.isEmpty()) {
                return null;
            }

            // if there are new changes, move them into a new revision, add it to the revision list and return it
            DeltaRevision dr = new DeltaRevision(new ArrayList<>(deltaListenerList), revisionList.size());
            revisionList.add(dr);
            deltaListenerList.clear();
            return dr;
        }
    }

    public SubmitOtMessage getNextSubmitOtMessage(int commitId) {
        synchronized (this) {
            DeltaRevision dr = getNextRevision();

            if (dr == null) {
                return null;
            }

            SubmitOtMessage som = new SubmitOtMessage(commitId, dr.getOnlyDeltas(), dr.getRevision(), curDocLen);

            // Resetting lets the next push record the document length for the next message.
            this.curDocLen = NO_ID;
            return som;
        }
    }

    /**
     * Returns the user revision id of the revision's last delta, or NO_ID when the revision does
     * not exist yet.
     */
    public synchronized int getUserRevisionId(int rev) {
        if (!checkRevision(rev)) {
            LoggerExtKt.logE(this, "Current list size: " + revisionList.size() + "\n" +
                    "Out Of bounds revision id: " + rev);
            return NO_ID;
        }
        DeltaRevision dr = revisionList.get(rev);
        return dr.getUserDefinedRevisionID();
    }

    public boolean push(Delta d, CapiChangesListener listener, int curDocLen, int userRevisionId) {
        synchronized (this) {
            CapiDeltaObject capiDeltaObject = new CapiDeltaObject(d, listener, userRevisionId);
            deltaListenerList.add(capiDeltaObject);
            // Only the first push since the last submit sets the length. Later values are ignored
            // until the next message resets it.
            if (this.curDocLen == NO_ID) {
                this.curDocLen = curDocLen;
            }
        }
        return true;
    }

    /**
     * Moves an alert made at revision N through the deltas of every later revision and then the
     * pending deltas, in that order. An unknown revision returns the alert unchanged; null means
     * some delta touched the alert.
     */
    public synchronized Alert transformAlertForCurAndOldRevisions(Alert alert) {
        int alertRevision = alert.getRevision();
        if (!checkRevision(alertRevision)) {
            return alert;
        }
        // transform alert with Deltas along current and all newer revisions in the
        // appropriate order

        //get latest index of a delta to be used for transformation
        List<Delta> deltasToTransform = new ArrayList<>();
        // Deltas of the alert's own revision are skipped. Example: an alert at revision 2, with 5
        // revisions, uses revisions 3 and 4.
        int deltaIndex = alertRevision + 1;
        for (DeltaRevision deltaRevision : revisionList.subList(deltaIndex, revisionList.size())) {
            deltasToTransform.addAll(deltaRevision.getOnlyDeltas());
        }

        //add current changes as well
        for (CapiDeltaObject object : deltaListenerList) {
            deltasToTransform.add(object.getDelta());
        }

        return DeltaQueue.transformAlertWithDeltas(alert, deltasToTransform, true);
    }
}
