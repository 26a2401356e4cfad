package androidx.wear.widget;

import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class SeslwWearableGridLayoutManager extends GridLayoutManager {

    protected SeslwWearableGridLayoutManager() {
        // GridLayoutManager hands its context only to LinearLayoutManager, which does not read it.
        super(null, 1);
    }

    /**
     * applyFishEyeScale() runs after every super.onLayoutChildren pass, so it sees the layout the superclass just
     * produced.
     */
    @Override
    public final void onLayoutChildren(final RecyclerView.Recycler recycler, final RecyclerView.State state) {
        super.onLayoutChildren(recycler, state);
        applyFishEyeScale();
    }

    /**
     * The fish-eye pass: each child shrinks with its distance from the vertical center.
     */
    public final void applyFishEyeScale() {
        float center = getHeight() / 2.0f;
        if (center <= 0.0f) {
            return;
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            float childCenter = (getDecoratedTop(child) + getDecoratedBottom(child)) / 2.0f;
            float distance = Math.min(Math.abs(childCenter - center) / center, 1.0f);
            float scale = 1.0f - 0.5f * distance * distance;
            child.setScaleX(scale);
            child.setScaleY(scale);
        }
    }
}
