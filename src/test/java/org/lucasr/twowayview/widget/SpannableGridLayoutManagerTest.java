/*
 * Checks that SpannableGridLayoutManager places span-sized items in the first free cells,
 * scrolling both down and sideways. Each case lays out a TwoWayView at a fixed size, then compares
 * each item's frame, found by its position tag, with expected cell edges.
 */
package org.lucasr.twowayview.widget;

import static org.junit.Assert.assertEquals;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.lucasr.twowayview.TwoWayLayoutManager;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SpannableGridLayoutManagerTest {

    /** Items given as {colSpan, rowSpan}, set on the inflated row while binding as the card adapter does. */
    private static class SpanAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final int[][] spans;

        SpanAdapter(int[][] spans) {
            this.spans = spans;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflating with the parent but not attaching lets the parent generate the row's
            // layout params, which onBindViewHolder casts to
            // SpannableGridLayoutManager.LayoutParams.
            View view = LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_1, parent, false);
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            SpannableGridLayoutManager.LayoutParams lp = (SpannableGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams();
            lp.colSpan = spans[position][0];
            lp.rowSpan = spans[position][1];
            holder.itemView.setLayoutParams(lp);
            // frame finds the child by this tag.
            holder.itemView.setTag(position);
        }

        @Override
        public int getItemCount() {
            return spans.length;
        }
    }

    /**
     * Exact measure specs and a layout call lay the children out without a window, so frames can
     * be read at once.
     */
    private static TwoWayView grid(TwoWayLayoutManager.Orientation orientation, int columns, int rows, int[][] spans, int width, int height) {
        TwoWayView view = new TwoWayView(RuntimeEnvironment.getApplication());
        view.setLayoutManager(new SpannableGridLayoutManager(orientation, columns, rows));
        view.setAdapter(new SpanAdapter(spans));
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
        return view;
    }

    /**
     * Only attached children are searched, so an item laid out beyond the window gives "not
     * shown".
     */
    private static String frame(TwoWayView view, int position) {
        for (int i = 0; i < view.getChildCount(); i++) {
            View child = view.getChildAt(i);
            if (Integer.valueOf(position).equals(child.getTag())) {
                return child.getLeft() + "," + child.getTop() + "," + child.getRight() + "," + child.getBottom();
            }
        }
        return "not shown";
    }

    @Test
    public void itemsFillTheFirstFreeCellsTheirSpansFit() {
        // Portrait: 3 columns of 100 px square cells, scrolling down.
        TwoWayView vertical = grid(TwoWayLayoutManager.Orientation.VERTICAL, 3, 3,
                new int[][]{{2, 2}, {1, 1}, {1, 1}, {1, 1}, {5, 1}, {1, 1}}, 300, 250);
        // 300 px over 3 columns gives 100 px cells, so the 2x2 item covers 0 to 200 both ways.
        assertEquals("0,0,200,200", frame(vertical, 0));
        assertEquals("200,0,300,100", frame(vertical, 1));
        assertEquals("200,100,300,200", frame(vertical, 2));
        // Item 0 fills columns 0 and 1 and items 1 and 2 fill column 2 of the first two lines, so
        // item 3 starts the third line.
        assertEquals("0,200,100,300", frame(vertical, 3));
        // A later 1x1 item fills the hole left on the third line.
        assertEquals("100,200,200,300", frame(vertical, 5));
        // Wider than the grid: cut to the three columns, on the first line with room for them,
        // below the 250 px window until scrolled (at most to the end of the content).
        assertEquals("not shown", frame(vertical, 4));
        // Item 4 sits on the fourth line, 300 to 400, so with a 250 px window the scroll stops at
        // 150 of the 200 asked.
        vertical.scrollBy(0, 200);
        assertEquals("0,150,300,250", frame(vertical, 4));
        assertEquals("0,-150,200,50", frame(vertical, 0));

        // Landscape: 2 rows of 100 px square cells, scrolling sideways.
        TwoWayView horizontal = grid(TwoWayLayoutManager.Orientation.HORIZONTAL, 2, 2,
                new int[][]{{2, 1}, {1, 1}, {2, 2}, {1, 1}}, 500, 200);
        // 200 px over 2 rows gives 100 px cells; colSpan runs along x here, so the {2, 1} item is
        // 200 wide and 100 high.
        assertEquals("0,0,200,100", frame(horizontal, 0));
        assertEquals("0,100,100,200", frame(horizontal, 1));
        assertEquals("200,0,400,200", frame(horizontal, 2));
        // The cell under item 0's second half is still free, so item 3 goes there rather than
        // after item 2.
        assertEquals("100,100,200,200", frame(horizontal, 3));
    }
}
