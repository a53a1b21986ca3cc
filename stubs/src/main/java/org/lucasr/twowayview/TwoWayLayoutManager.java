/*
 * Stand-in for TwoWayView's RecyclerView layout managers (org.lucasr.twowayview.TwoWayLayoutManager),
 * whose RecyclerView-based version no registry serves. Own code with the members the app calls.
 */
package org.lucasr.twowayview;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Base of the layout managers that scroll in one of two orientations.
 */
public abstract class TwoWayLayoutManager extends RecyclerView.LayoutManager {

    public enum Orientation {
        HORIZONTAL,
        VERTICAL
    }

    private final Orientation mOrientation;

    protected TwoWayLayoutManager(Orientation orientation) {
        mOrientation = orientation;
    }

    protected boolean isVertical() {
        return mOrientation == Orientation.VERTICAL;
    }

    @Override
    public boolean canScrollHorizontally() {
        return !isVertical();
    }

    @Override
    public boolean canScrollVertically() {
        return isVertical();
    }
}
