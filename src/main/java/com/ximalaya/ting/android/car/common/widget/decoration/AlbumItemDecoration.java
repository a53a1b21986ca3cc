package com.ximalaya.ting.android.car.common.widget.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ximalaya.ting.android.car.dg.R;

/**
 * Spaces a vertical grid of album cells with the app's album spacing between columns and rows.
 * The first headerCount adapter rows are headers and get no space; cells are counted after them.
 */
public class AlbumItemDecoration extends RecyclerView.ItemDecoration {

    private int headerCount;

    public void setHeaderCount(int headerCount) {
        this.headerCount = headerCount;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION || position < headerCount) {
            return;
        }
        int index = position - headerCount;
        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        int columns = manager instanceof GridLayoutManager ? ((GridLayoutManager) manager).getSpanCount() : 1;
        int space = parent.getResources().getDimensionPixelSize(R.dimen.decoration_album_spacing);
        int column = index % columns;
        outRect.left = column * space / columns;
        outRect.right = space - (column + 1) * space / columns;
        outRect.top = index >= columns ? space : 0;
    }
}
