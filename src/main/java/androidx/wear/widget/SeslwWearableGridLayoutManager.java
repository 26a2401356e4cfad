package androidx.wear.widget;

import androidx.recyclerview.widget.GridLayoutManager;

import recycler.LayoutPassState;
import recycler.ViewRecycler;

public class SeslwWearableGridLayoutManager extends GridLayoutManager {

    protected SeslwWearableGridLayoutManager() {
        super(null, null, 0, 0);
    }

    /**
     * v() runs after every super.c0 pass, so it sees the layout the superclass just produced.
     */
    @Override
    public final void c0(final ViewRecycler recycler, final LayoutPassState state) {
        super.c0(recycler, state);
        v();
    }
}
