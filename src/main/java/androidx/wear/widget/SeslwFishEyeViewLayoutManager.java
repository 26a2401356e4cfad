package androidx.wear.widget;

import host.LayoutHost;

public class SeslwFishEyeViewLayoutManager extends WearableLinearLayoutManager {
    public WearableRecyclerView recyclerView;

    /**
     * Passes layoutHost straight to WearableLinearLayoutManager without any other setup.
     */
    public SeslwFishEyeViewLayoutManager(final LayoutHost layoutHost) {
        super(layoutHost);
    }
}
