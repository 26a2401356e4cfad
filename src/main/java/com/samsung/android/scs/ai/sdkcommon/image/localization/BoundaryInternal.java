/*
 * Sends a tree of rectangles through a Parcel, where each node holds bounds, an index and child
 * nodes. Writing walks the tree depth-first in pre-order, emitting left, top, right, bottom,
 * index, the child count and then each child's subtree. Reading mirrors this recursively, using
 * each count to decide how many subtrees to consume. A null child list is written as count 0 and
 * comes back as an empty list.
 */
package com.samsung.android.scs.ai.sdkcommon.image.localization;

import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class BoundaryInternal implements Parcelable {

    private Rect bounds;
    private List<BoundaryInternal> children;
    private int index;

    private BoundaryInternal() {
    }

    private static BoundaryInternal readNode(Parcel parcel) {
        BoundaryInternal n = new BoundaryInternal();
        int l = parcel.readInt();
        int t = parcel.readInt();
        int r = parcel.readInt();
        int b = parcel.readInt();
        n.bounds = new Rect(l, t, r, b);
        n.index = parcel.readInt();
        int numChildren = parcel.readInt();  // Number of children follows the bounds and index
        List<BoundaryInternal> list = new ArrayList<BoundaryInternal>();
        for (int i = 0; i < numChildren; i++) {
            // Each recursive call consumes one complete subtree, leaving the parcel positioned at
            // the next sibling's first int.
            list.add(readNode(parcel));
        }
        n.children = list;
        return n;
    }

    /**
     * A root with two childless children writes 18 ints: six per node, with child counts of 2, 0
     * and 0.
     */
    private void writeNode(Parcel parcel, BoundaryInternal n) {
        parcel.writeInt(n.bounds.left);
        parcel.writeInt(n.bounds.top);
        parcel.writeInt(n.bounds.right);
        parcel.writeInt(n.bounds.bottom);
        parcel.writeInt(n.index);
        if (n.children != null) {
            parcel.writeInt(n.children.size());  // 이 node에 속한 children이 몇개인지를 write.
            if (n.children.size() > 0) {
                for (BoundaryInternal child : n.children)  // 그 children개만큼 recursive call 돌림.
                    writeNode(parcel, child);
            }
        } else {
            parcel.writeInt(0); // to indicate there are no (0) children to read at this node.
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        writeNode(dest, this);  // 이것이 root for tree.
    }

    public static final Parcelable.Creator<BoundaryInternal> CREATOR = new Parcelable.Creator<BoundaryInternal>() {
        public BoundaryInternal createFromParcel(Parcel in) {
            return readNode(in);  // root for the tree.
        }

        public BoundaryInternal[] newArray(int size) {
            return new BoundaryInternal[size];
        }
    };
}
