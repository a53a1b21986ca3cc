package com.ximalaya.ting.android.car.common.widget.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Puts horizontalSpace pixels between items side by side and verticalSpace pixels between items
 * one above the other, with no space at the list's outer edges. On a grid the space across the
 * lanes is split so that every item keeps the same size; a plain linear list has one lane.
 */
public class GridSpaceDecoration extends RecyclerView.ItemDecoration {

    private final int horizontalSpace;
    private final int verticalSpace;

    public GridSpaceDecoration(int horizontalSpace, int verticalSpace) {
        this.horizontalSpace = horizontalSpace;
        this.verticalSpace = verticalSpace;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        if (position == RecyclerView.NO_POSITION || !(manager instanceof LinearLayoutManager)) {
            return;
        }
        boolean vertical = ((LinearLayoutManager) manager).getOrientation() == RecyclerView.VERTICAL;
        int lanes = 1;
        int lane = 0;
        int laneSpan = 1;
        int line = position;
        if (manager instanceof GridLayoutManager) {
            GridLayoutManager grid = (GridLayoutManager) manager;
            GridLayoutManager.SpanSizeLookup lookup = grid.getSpanSizeLookup();
            lanes = grid.getSpanCount();
            lane = lookup.getSpanIndex(position, lanes);
            laneSpan = lookup.getSpanSize(position);
            line = lookup.getSpanGroupIndex(position, lanes);
        }
        // Space across the lanes: lane i gets i/n of it before and the rest after, so that the
        // gaps between neighbours all equal the space.
        int across = vertical ? horizontalSpace : verticalSpace;
        int before = lane * across / lanes;
        int after = across - (lane + laneSpan) * across / lanes;
        // Space along the scroll direction: before every line but the first.
        int along = line > 0 ? (vertical ? verticalSpace : horizontalSpace) : 0;
        if (vertical) {
            outRect.set(before, along, after, 0);
        } else {
            outRect.set(along, before, 0, after);
        }
    }
}
