/*
 * Lays out six 50 px cells in a three-column grid 330 px wide with GridSpaceDecoration(30, 8). It
 * then reads each cell's insets as the difference between its decorated bounds and its own edges.
 * The expected insets put horizontal gaps only between neighbours and a vertical gap only above
 * the second row.
 */
package com.ximalaya.ting.android.car.common.widget.decoration;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GridSpaceDecorationTest {

    /**
     * Six full-width views, each 50 px high. Binding is empty because only geometry is checked.
     */
    private static class Cells extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = new View(parent.getContext());
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 50));
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        }

        @Override
        public int getItemCount() {
            return 6;
        }
    }

    @Test
    public void gapsGoBetweenNeighboursOnlyAndKeepColumnsEqual() {
        Context context = RuntimeEnvironment.getApplication();
        RecyclerView list = new RecyclerView(context);
        list.setLayoutManager(new GridLayoutManager(context, 3));
        list.addItemDecoration(new GridSpaceDecoration(30, 8));
        list.setAdapter(new Cells());
        // Measuring and laying out at an exact 330 by 500 places the children without a window.
        // The 500 px height fits both rows.
        list.measure(View.MeasureSpec.makeMeasureSpec(330, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 330, 500);

        // Each entry is left,top,right,bottom. Across a row the two 30 px gaps split as 0+20,
        // 10+10 and 20+0, so every cell gives up 20 px and the columns stay equal. The second row
        // gets a top of 8 and no bottom.
        String[] expected = {"0,0,20,0", "10,0,10,0", "20,0,0,0", "0,8,20,0", "10,8,10,0", "20,8,0,0"};
        for (int i = 0; i < 6; i++) {
            Rect offsets = new Rect();
            list.getDecoratedBoundsWithMargins(list.getChildAt(i), offsets);
            View child = list.getChildAt(i);
            // Left and top are the child's edge minus the decorated edge, and right and bottom are
            // the decorated edge minus the child's, so each value is a non-negative inset.
            String actual = (child.getLeft() - offsets.left) + "," + (child.getTop() - offsets.top) + ","
                    + (offsets.right - child.getRight()) + "," + (offsets.bottom - child.getBottom());
            assertEquals(expected[i], actual);
            // Every cell is the same width: 330 less two 30 px gaps, in three.
            assertEquals(90, child.getWidth());
        }
    }
}
