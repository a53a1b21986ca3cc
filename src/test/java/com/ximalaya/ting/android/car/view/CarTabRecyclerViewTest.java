/*
 * Checks that a CarTabRecyclerView and a ViewPager2 keep the same position in both directions. It
 * builds an activity whose layout holds a three-tab strip above a three-page pager, then wires
 * them with the strip's builder chain. It drives the pair through the start position, a click on
 * another tab, a second click on that tab, and a direct pager jump. After each step it lays the
 * views out by hand and checks the selected row and the pager page. An event list records every
 * select and reselect callback in order, so the final assert also proves that no extra callbacks
 * fired.
 */
package com.ximalaya.ting.android.car.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.ximalaya.ting.android.car.dg.R;
import com.ximalaya.ting.android.car.tabs.TabItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CarTabRecyclerViewTest {

    /**
     * Each tab's id is its title's hashCode, so the titles "A", "B" and "C" get the distinct ids
     * 65, 66 and 67.
     */
    private static TabItem tab(String title) {
        return new TabItem() {
            @Override
            public long getTabId() {
                return title.hashCode();
            }

            @Override
            public CharSequence getTitle() {
                return title;
            }

            @Override
            public Fragment createFragment(Bundle args) {
                return new Fragment();
            }
        };
    }

    /** Plain pages, one per tab. */
    private static class Pages extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // ViewPager2 throws when a page does not fill it, so every page view is created with
            // MATCH_PARENT in both directions.
            View view = new View(parent.getContext());
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        }

        @Override
        public int getItemCount() {
            // The count is three to match the three tabs, giving pages 0 to 2.
            return 3;
        }
    }

    /**
     * Forces a measure and layout pass at 800 by 600 so the strip creates or rebinds its rows
     * before the asserts read them; tests call it after every change.
     */
    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 800, 600);
    }

    /**
     * The index is a child index, so this relies on the strip's child order matching tab order.
     */
    private static boolean tabSelected(CarTabRecyclerView tabs, int index) {
        return tabs.getChildAt(index).findViewById(R.id.text).isSelected();
    }

    @Test
    public void tabsAndPagerFollowEachOther() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        CarTabRecyclerView tabs = new CarTabRecyclerView(activity);
        // With no item animator, a selection change rebinds rows in place, so getChildAt returns
        // the updated rows at once.
        tabs.setItemAnimator(null);
        ViewPager2 pager = new ViewPager2(activity);
        // The heights 80 and 520 add up to the 600 that layout() measures the root at.
        root.addView(tabs, new LinearLayout.LayoutParams(800, 80));
        root.addView(pager, new LinearLayout.LayoutParams(800, 520));
        activity.setContentView(root);
        // The pager gets its pages before the strip is bound to it.
        pager.setAdapter(new Pages());
        List<String> events = new ArrayList<>();

        // setOriginSelectPosition(1) makes "B" selected at start, and that produces the first
        // logged event, "select 1".
        tabs.setData(Arrays.asList(tab("A"), tab("B"), tab("C")))
                .bindViewPager(pager)
                .setTraceFrom("test")
                .setOnIndexSelectCallBack(new CarTabRecyclerView.OnTabSelect() {
                    @Override
                    public void onIndexSelect(int index) {
                        events.add("select " + index);
                    }

                    @Override
                    public void onIndexReselect(int index) {
                        events.add("reselect " + index);
                    }
                })
                .setOriginSelectPosition(1)
                .build();
        layout(root);
        // The start position also reaches the pager.
        assertEquals(1, pager.getCurrentItem());
        assertEquals("B", ((TextView) tabs.getChildAt(1).findViewById(R.id.text)).getText().toString());
        assertTrue(tabSelected(tabs, 1));

        // Clicking "C" moves the pager to page 2 and logs "select 2".
        tabs.getChildAt(2).performClick();
        layout(root);
        assertEquals(2, pager.getCurrentItem());
        assertTrue(tabSelected(tabs, 2));
        assertFalse(tabSelected(tabs, 1));
        // A second click on the already selected tab logs "reselect 2" instead of another select.
        tabs.getChildAt(2).performClick();

        // The pager moves without a smooth scroll, and the strip follows, which checks the
        // direction from pager to tabs.
        pager.setCurrentItem(0, false);
        layout(root);
        assertTrue(tabSelected(tabs, 0));
        assertFalse(tabSelected(tabs, 2));
        assertEquals(Arrays.asList("select 1", "select 2", "reselect 2", "select 0"), events);
    }
}
