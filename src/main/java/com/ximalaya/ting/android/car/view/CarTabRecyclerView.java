/*
 * Keeps one selection index, selectedPosition, which select, onTabClick, the pager callback and
 * the adapter's binding all read. The highlighted tab, the pager's page and the callbacks
 * therefore follow whichever of a tap, a page change or build() moved it last. The chained setters
 * only store values; setData does not notify the adapter, and build() installs a new one. The
 * pager and the strip never trigger each other in a loop, because select stores the new index
 * before it moves the pager.
 */
package com.ximalaya.ting.android.car.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.ximalaya.ting.android.car.dg.R;
import com.ximalaya.ting.android.car.tabs.TabItem;
import com.ximalaya.ting.android.xmtrace.AutoTraceHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * A horizontal strip of text tabs, one per TabItem title, kept in step with a ViewPager2. Set it
 * up with the chained setters and then build(). Tapping a tab moves the pager without animation
 * and reports onIndexSelect; tapping the selected tab reports onIndexReselect; a page change in
 * the pager selects its tab and reports onIndexSelect. The selected tab's text view is in the
 * selected state (the tab layout's selectors style it).
 */
public class CarTabRecyclerView extends RecyclerView {

    public interface OnTabSelect {
        void onIndexSelect(int index);

        void onIndexReselect(int index);
    }

    private final List<TabItem> tabs = new ArrayList<>();
    private ViewPager2 viewPager;
    private OnTabSelect onTabSelect;
    /**
     * Defaults to the first tab; build() selects it only if it falls inside the tab list.
     */
    private int originSelectPosition = 0;
    /**
     * -1 means no tab is selected; select checks for it before refreshing the previous row.
     */
    private int selectedPosition = -1;
    private String traceFrom;
    /**
     * Kept so that a later build() can unregister it; otherwise each build would add one more
     * listener to the pager.
     */
    private ViewPager2.OnPageChangeCallback pageChangeCallback;

    public CarTabRecyclerView(Context context) {
        super(context);
    }

    public CarTabRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CarTabRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Copies the items into the view's own list, so later changes to the caller's list have no
     * effect; null leaves the strip empty.
     */
    public CarTabRecyclerView setData(List<TabItem> data) {
        tabs.clear();
        if (data != null) {
            tabs.addAll(data);
        }
        return this;
    }

    public CarTabRecyclerView bindViewPager(ViewPager2 viewPager) {
        this.viewPager = viewPager;
        return this;
    }

    public CarTabRecyclerView setOnIndexSelectCallBack(OnTabSelect onTabSelect) {
        this.onTabSelect = onTabSelect;
        return this;
    }

    public CarTabRecyclerView setOriginSelectPosition(int originSelectPosition) {
        this.originSelectPosition = originSelectPosition;
        return this;
    }

    /**
     * The page name the tabs' click traces are bound under.
     */
    public CarTabRecyclerView setTraceFrom(String traceFrom) {
        this.traceFrom = traceFrom;
        return this;
    }

    /**
     * (Re)creates the tabs and selects the origin position (an out-of-range origin selects
     * nothing). Building again replaces the previous pager binding.
     */
    public void build() {
        // A layout manager already set, for instance from XML, is kept.
        if (getLayoutManager() == null) {
            setLayoutManager(new LinearLayoutManager(getContext(), HORIZONTAL, false));
        }
        // Reset before the new adapter binds, so no row shows as selected until select runs and
        // select does not refresh an index from the old list.
        selectedPosition = -1;
        setAdapter(new TabAdapter());
        if (viewPager != null) {
            if (pageChangeCallback != null) {
                viewPager.unregisterOnPageChangeCallback(pageChangeCallback);
            }
            pageChangeCallback = new ViewPager2.OnPageChangeCallback() {
                @Override
                public void onPageSelected(int position) {
                    // Skips pages that are already selected, which includes the page change select
                    // itself causes through setCurrentItem.
                    if (position != selectedPosition) {
                        select(position);
                    }
                }
            };
            viewPager.registerOnPageChangeCallback(pageChangeCallback);
        }
        // With 3 tabs, an origin of 1 calls select(1), which moves the pager and reports
        // onIndexSelect(1); an origin of 3 or -1 selects nothing.
        if (originSelectPosition >= 0 && originSelectPosition < tabs.size()) {
            select(originSelectPosition);
        }
    }

    private void onTabClick(int position) {
        // A tap on the selected tab does not go through select, so the pager does not move and
        // onIndexSelect is not reported again.
        if (position == selectedPosition) {
            if (onTabSelect != null) {
                onTabSelect.onIndexReselect(position);
            }
            return;
        }
        select(position);
    }

    private void select(int position) {
        // Also drops pager pages that have no tab, for example page 4 of a pager with 5 pages and
        // 3 tabs.
        if (position < 0 || position >= tabs.size()) {
            return;
        }
        int previous = selectedPosition;
        selectedPosition = position;
        Adapter adapter = getAdapter();
        if (adapter != null) {
            // Redraws the old row and the new row, so exactly one row is bound as selected.
            if (previous >= 0) {
                adapter.notifyItemChanged(previous);
            }
            adapter.notifyItemChanged(position);
        }
        scrollToPosition(position);
        // selectedPosition is already the new value here, so the onPageSelected this call triggers
        // finds them equal and returns.
        if (viewPager != null && viewPager.getCurrentItem() != position) {
            viewPager.setCurrentItem(position, false);
        }
        // Reported last, after the strip and the pager agree, and for taps, page changes and the
        // origin selection alike.
        if (onTabSelect != null) {
            onTabSelect.onIndexSelect(position);
        }
    }

    private final class TabAdapter extends Adapter<ViewHolder> {

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_car_tab, parent, false);
            return new ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // The item_car_tab layout must contain a TextView with the id text.
            TextView text = holder.itemView.findViewById(R.id.text);
            text.setText(tabs.get(position).getTitle());
            boolean selected = position == selectedPosition;
            holder.itemView.setSelected(selected);
            text.setSelected(selected);
            AutoTraceHelper.bindData(holder.itemView, traceFrom, tabs.get(position).getTitle());
            holder.itemView.setOnClickListener(v -> {
                // The position is read when the click happens instead of being captured at bind
                // time, because the holder can be reused for another row; NO_POSITION means the
                // row is no longer laid out and the click is ignored.
                int adapterPosition = holder.getAdapterPosition();
                if (adapterPosition != NO_POSITION) {
                    onTabClick(adapterPosition);
                }
            });
        }

        @Override
        public int getItemCount() {
            return tabs.size();
        }
    }
}
