/*
 * Tests XmCarBaseAdapter, which builds on the BaseQuickAdapter library, through a small adapter of
 * string rows placed in a real RecyclerView. The first test adds a header and checks that item
 * clicks and child clicks report data positions, not adapter positions. The second test follows
 * the load-more footer across page complete, fail, retry by tapping, end, and a data reset. For
 * each state it counts how often the listener asks for a page. Every list is measured tall enough
 * that every row, the header and the footer exist as children.
 */
package com.ximalaya.ting.android.car.view.adapter;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.ximalaya.ting.android.car.dg.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class XmCarBaseAdapterTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /** Rows bind a title and route taps on their second line to the child click listener. */
    private static class TitleAdapter extends XmCarBaseAdapter<String, BaseViewHolder> {
        /**
         * Uses the platform's two-line list item, so rows need no layout from the app.
         */
        TitleAdapter(List<String> data) {
            super(android.R.layout.simple_list_item_2, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, String item) {
            // Registering text2 here sends its taps to the child-click listener instead of the
            // item-click listener.
            helper.setText(android.R.id.text1, item).addOnClickListener(android.R.id.text2);
        }
    }

    private RecyclerView list(TitleAdapter adapter) {
        RecyclerView recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // No change animations, so a rebound row replaces its old view at once.
        recyclerView.setItemAnimator(null);
        recyclerView.setAdapter(adapter);
        layout(recyclerView);
        return recyclerView;
    }

    /**
     * A 4000-pixel height lets every row, the header and the footer lay out, so child counts and
     * child indexes cover the whole list.
     */
    private static void layout(RecyclerView recyclerView) {
        recyclerView.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        recyclerView.layout(0, 0, 480, 4000);
    }

    @Test
    public void clicksReportDataPositionsBelowTheHeader() {
        TitleAdapter adapter = new TitleAdapter(new ArrayList<>(Arrays.asList("a", "b", "c")));
        // With the header, adapter position is data position plus one: the children are header 0,
        // "a" 1, "b" 2 and "c" 3.
        adapter.addHeaderView(new TextView(context));
        RecyclerView recyclerView = list(adapter);
        List<String> clicks = new ArrayList<>();
        // The listener resolves the label through a.getItem(position). Clicking child 2 yields
        // "b", which shows the reported position is 1, the data index, not the adapter index 2.
        adapter.setOnItemClickListener((a, view, position) -> clicks.add("item " + a.getItem(position)));
        adapter.setOnItemChildClickListener((a, view, position) ->
                clicks.add("child " + a.getItem(position) + " " + (view.getId() == android.R.id.text2)));

        // Four children are the header and three rows; no load-more listener is set, so there is
        // no footer.
        assertEquals(4, recyclerView.getChildCount());
        assertEquals("b", ((TextView) recyclerView.getChildAt(2).findViewById(android.R.id.text1)).getText().toString());
        recyclerView.getChildAt(2).performClick();
        // Child 3 is "c". Its text2 tap reaches the child listener with text2's id.
        recyclerView.getChildAt(3).findViewById(android.R.id.text2).performClick();
        assertEquals(Arrays.asList("item b", "child c true"), clicks);
    }

    @Test
    public void loadMoreAsksOncePerPageAndFollowsCompleteFailAndEnd() {
        TitleAdapter adapter = new TitleAdapter(new ArrayList<>(Arrays.asList("a", "b")));
        // A one-element array lets the lambda change the count.
        int[] requests = {0};
        adapter.setOnLoadMoreListener(() -> requests[0]++);
        RecyclerView recyclerView = list(adapter);
        // The footer row is bound with the list, which asks for the next page once.
        assertEquals(3, recyclerView.getChildCount());
        assertEquals(1, requests[0]);
        // A second layout while the request is still open does not ask again.
        layout(recyclerView);
        assertEquals(1, requests[0]);

        // Adding a page and calling loadMoreComplete closes the open request, so the footer's next
        // bind asks for page 2.
        adapter.addData(Arrays.asList("c", "d"));
        adapter.loadMoreComplete();
        layout(recyclerView);
        assertEquals(2, requests[0]);

        // After a failure the footer shows its fail view, and layout alone does not retry; only
        // the tap on the footer raises the count to 3.
        adapter.loadMoreFail();
        layout(recyclerView);
        View footer = recyclerView.getChildAt(recyclerView.getChildCount() - 1);
        assertEquals(View.VISIBLE, footer.findViewById(R.id.load_more_load_fail_view).getVisibility());
        assertEquals(2, requests[0]);
        footer.performClick();
        layout(recyclerView);
        assertEquals(3, requests[0]);

        // After loadMoreEnd the footer shows its end view, hides the loading view, and further
        // layouts ask for nothing.
        adapter.loadMoreEnd();
        layout(recyclerView);
        footer = recyclerView.getChildAt(recyclerView.getChildCount() - 1);
        assertEquals(View.VISIBLE, footer.findViewById(R.id.load_more_load_end_view).getVisibility());
        assertEquals(View.GONE, footer.findViewById(R.id.load_more_loading_view).getVisibility());
        layout(recyclerView);
        assertEquals(3, requests[0]);

        // New data opens paging again.
        adapter.setNewData(new ArrayList<>(Arrays.asList("x")));
        layout(recyclerView);
        assertEquals(4, requests[0]);
        // One row "x" plus the footer.
        assertEquals(2, recyclerView.getChildCount());
    }
}
