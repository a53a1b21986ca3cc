/*
 * Gives every item but the first a leading gap equal to the decoration_item_spacing dimension. The
 * gaps therefore sit only between neighbours, and there is none at the list's start or end.
 */
package com.ximalaya.ting.android.car.common.widget.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ximalaya.ting.android.car.dg.R;

/**
 * Puts the app's standard item spacing between neighbouring items of a linear list, along its
 * orientation.
 */
public class ItemSpacingDecoration extends RecyclerView.ItemDecoration {

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // The first item stays flush, and a view without an adapter position gets no offset.
        if (position == RecyclerView.NO_POSITION || position == 0) {
            return;
        }
        int space = parent.getResources().getDimensionPixelSize(R.dimen.decoration_item_spacing);
        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        // Any manager that is not a horizontal LinearLayoutManager, including a missing one, falls
        // back to spacing by the top edge.
        boolean horizontal = manager instanceof LinearLayoutManager
                && ((LinearLayoutManager) manager).getOrientation() == RecyclerView.HORIZONTAL;
        if (horizontal) {
            outRect.left = space;
        } else {
            outRect.top = space;
        }
    }
}
