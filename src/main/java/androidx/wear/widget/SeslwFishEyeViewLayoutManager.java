package androidx.wear.widget;

public class SeslwFishEyeViewLayoutManager extends WearableLinearLayoutManager {
    public WearableRecyclerView recyclerView;

    /**
     * Passes layoutHost straight to WearableLinearLayoutManager without any other setup.
     */
    public SeslwFishEyeViewLayoutManager(final LayoutCallback layoutHost) {
        // The superclass hands its context only to LinearLayoutManager, which does not read it.
        super(null, layoutHost);
    }
}
