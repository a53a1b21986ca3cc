/*
 * Stand-in for TwoWayView's RecyclerView layout manager
 * (org.lucasr.twowayview.widget.SpannableGridLayoutManager), whose RecyclerView-based version no
 * registry serves. Own code with the members the app calls.
 */
package org.lucasr.twowayview.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import org.lucasr.twowayview.TwoWayLayoutManager;

import java.util.ArrayList;
import java.util.List;

/**
 * A grid of square cells in which each item covers colSpan columns and rowSpan rows, as set in
 * its {@link LayoutParams}. Vertical grids have numColumns lanes and scroll down; horizontal
 * grids have numRows lanes and scroll sideways. The lane size is the view's cross size divided by
 * the lane count, and cells are as long as they are wide. Items are placed in adapter order, each
 * in the first free spot (scanning along the scroll direction, then across the lanes) where its
 * whole span fits; a span wider than the grid is cut to the lane count.
 */
public class SpannableGridLayoutManager extends TwoWayLayoutManager {

    private final int mLanes;

    /** Spans per adapter position as {laneSpan, scrollSpan}, read from each item's LayoutParams. */
    private final List<int[]> mSpans = new ArrayList<>();
    /** Cell frames per adapter position as {lane, line, laneSpan, lineSpan}. */
    private final List<int[]> mFrames = new ArrayList<>();
    private int mLineCount;
    /**
     * The offset is kept only in this object and no saved state is written, so a recreated manager
     * starts at the top again, while TwoWayView's own managers save and restore their scroll
     * position.
     */
    private int mScrollOffset;

    public SpannableGridLayoutManager(Orientation orientation, int numColumns, int numRows) {
        super(orientation);
        mLanes = Math.max(1, orientation == Orientation.VERTICAL ? numColumns : numRows);
    }

    public static class LayoutParams extends RecyclerView.LayoutParams {
        public int rowSpan = 1;
        public int colSpan = 1;

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public LayoutParams(ViewGroup.LayoutParams other) {
            super(other);
            if (other instanceof LayoutParams) {
                rowSpan = ((LayoutParams) other).rowSpan;
                colSpan = ((LayoutParams) other).colSpan;
            }
        }
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return isVertical()
                ? new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                : new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public RecyclerView.LayoutParams generateLayoutParams(Context c, AttributeSet attrs) {
        return new LayoutParams(c, attrs);
    }

    @Override
    public RecyclerView.LayoutParams generateLayoutParams(ViewGroup.LayoutParams lp) {
        return new LayoutParams(lp);
    }

    @Override
    public boolean checkLayoutParams(RecyclerView.LayoutParams lp) {
        return lp instanceof LayoutParams;
    }

    private int getLaneSize() {
        int cross = isVertical()
                ? getWidth() - getPaddingLeft() - getPaddingRight()
                : getHeight() - getPaddingTop() - getPaddingBottom();
        return Math.max(0, cross / mLanes);
    }

    private int getVisibleLength() {
        return isVertical()
                ? getHeight() - getPaddingTop() - getPaddingBottom()
                : getWidth() - getPaddingLeft() - getPaddingRight();
    }

    private int[] readSpans(View view) {
        int rowSpan = 1;
        int colSpan = 1;
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp instanceof LayoutParams) {
            rowSpan = Math.max(1, ((LayoutParams) lp).rowSpan);
            colSpan = Math.max(1, ((LayoutParams) lp).colSpan);
        }
        int laneSpan = Math.min(mLanes, isVertical() ? colSpan : rowSpan);
        int lineSpan = isVertical() ? rowSpan : colSpan;
        return new int[]{laneSpan, lineSpan};
    }

    /**
     * Reads the spans of items not seen yet (binding them once) and places every item.
     */
    private void computeFrames(RecyclerView.Recycler recycler, int itemCount) {
        while (mSpans.size() > itemCount) {
            mSpans.remove(mSpans.size() - 1);
        }
        for (int position = 0; position < itemCount; position++) {
            if (position < mSpans.size() && mSpans.get(position) != null) {
                continue;
            }
            View view = recycler.getViewForPosition(position);
            int[] spans = readSpans(view);
            recycler.recycleView(view);
            if (position < mSpans.size()) {
                mSpans.set(position, spans);
            } else {
                mSpans.add(spans);
            }
        }
        mFrames.clear();
        List<boolean[]> occupied = new ArrayList<>();
        mLineCount = 0;
        for (int position = 0; position < itemCount; position++) {
            int[] spans = mSpans.get(position);
            int[] frame = place(occupied, spans[0], spans[1]);
            mFrames.add(frame);
            mLineCount = Math.max(mLineCount, frame[1] + frame[3]);
        }
    }

    private int[] place(List<boolean[]> occupied, int laneSpan, int lineSpan) {
        for (int line = 0; ; line++) {
            for (int lane = 0; lane + laneSpan <= mLanes; lane++) {
                if (fits(occupied, lane, line, laneSpan, lineSpan)) {
                    for (int l = line; l < line + lineSpan; l++) {
                        while (occupied.size() <= l) {
                            occupied.add(new boolean[mLanes]);
                        }
                        for (int c = lane; c < lane + laneSpan; c++) {
                            occupied.get(l)[c] = true;
                        }
                    }
                    return new int[]{lane, line, laneSpan, lineSpan};
                }
            }
        }
    }

    private static boolean fits(List<boolean[]> occupied, int lane, int line, int laneSpan, int lineSpan) {
        for (int l = line; l < line + lineSpan && l < occupied.size(); l++) {
            for (int c = lane; c < lane + laneSpan; c++) {
                if (occupied.get(l)[c]) {
                    return false;
                }
            }
        }
        return true;
    }

    private int getMaxScrollOffset() {
        return Math.max(0, mLineCount * getLaneSize() - getVisibleLength());
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        int itemCount = state.getItemCount();
        if (itemCount == 0) {
            removeAndRecycleAllViews(recycler);
            mSpans.clear();
            mFrames.clear();
            mLineCount = 0;
            mScrollOffset = 0;
            return;
        }
        detachAndScrapAttachedViews(recycler);
        computeFrames(recycler, itemCount);
        mScrollOffset = Math.min(mScrollOffset, getMaxScrollOffset());
        fill(recycler);
    }

    /**
     * Lays out the items whose cells cross the visible window, then recycles the rest.
     */
    private void fill(RecyclerView.Recycler recycler) {
        int laneSize = getLaneSize();
        int visibleLength = getVisibleLength();
        Rect insets = new Rect();
        for (int position = 0; position < mFrames.size(); position++) {
            int[] frame = mFrames.get(position);
            int start = frame[1] * laneSize - mScrollOffset;
            int end = start + frame[3] * laneSize;
            if (end <= 0 || start >= visibleLength) {
                continue;
            }
            View view = recycler.getViewForPosition(position);
            addView(view);
            int laneStart = frame[0] * laneSize;
            int laneEnd = laneStart + frame[2] * laneSize;
            int left, top, right, bottom;
            if (isVertical()) {
                left = getPaddingLeft() + laneStart;
                right = getPaddingLeft() + laneEnd;
                top = getPaddingTop() + start;
                bottom = getPaddingTop() + end;
            } else {
                left = getPaddingLeft() + start;
                right = getPaddingLeft() + end;
                top = getPaddingTop() + laneStart;
                bottom = getPaddingTop() + laneEnd;
            }
            calculateItemDecorationsForChild(view, insets);
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) view.getLayoutParams();
            int width = Math.max(0, right - left - insets.left - insets.right - lp.leftMargin - lp.rightMargin);
            int height = Math.max(0, bottom - top - insets.top - insets.bottom - lp.topMargin - lp.bottomMargin);
            view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
            layoutDecoratedWithMargins(view, left, top, right, bottom);
        }
        List<RecyclerView.ViewHolder> scrap = new ArrayList<>(recycler.getScrapList());
        for (RecyclerView.ViewHolder holder : scrap) {
            recycler.recycleView(holder.itemView);
        }
    }

    /**
     * Only pixel deltas move the grid: scrollToPosition and smoothScrollToPosition are not
     * overridden, so the RecyclerView base versions do nothing here, while TwoWayView's managers
     * bring the item asked for into view.
     */
    private int scrollBy(int delta, RecyclerView.Recycler recycler) {
        if (getChildCount() == 0 || delta == 0) {
            return 0;
        }
        int target = Math.max(0, Math.min(getMaxScrollOffset(), mScrollOffset + delta));
        int consumed = target - mScrollOffset;
        mScrollOffset = target;
        detachAndScrapAttachedViews(recycler);
        fill(recycler);
        return consumed;
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        return isVertical() ? 0 : scrollBy(dx, recycler);
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        return isVertical() ? scrollBy(dy, recycler) : 0;
    }

    @Override
    public void onItemsChanged(RecyclerView recyclerView) {
        mSpans.clear();
    }

    @Override
    public void onItemsAdded(RecyclerView recyclerView, int positionStart, int itemCount) {
        mSpans.clear();
    }

    @Override
    public void onItemsRemoved(RecyclerView recyclerView, int positionStart, int itemCount) {
        mSpans.clear();
    }

    @Override
    public void onItemsUpdated(RecyclerView recyclerView, int positionStart, int itemCount) {
        mSpans.clear();
    }

    @Override
    public void onItemsMoved(RecyclerView recyclerView, int from, int to, int itemCount) {
        mSpans.clear();
    }

    @Override
    public void onAdapterChanged(RecyclerView.Adapter oldAdapter, RecyclerView.Adapter newAdapter) {
        removeAllViews();
        mSpans.clear();
        mScrollOffset = 0;
    }
}
