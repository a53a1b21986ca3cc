package com.ximalaya.ting.android.xmtrace.network;

import android.graphics.Rect;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.AbsListView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ximalaya.ting.android.xmtrace.TraceConfig;
import com.ximalaya.ting.android.xmtrace.TraceManager;
import com.ximalaya.ting.android.xmtrace.model.Event;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * View facts for exposure and scroll tracing: what is on screen, list positions and offsets, and
 * the scroll events themselves.
 */
public class ViewUtils {

    /** Row heights seen per list, by adapter position, to know how far a list has scrolled. */
    private static final Map<AbsListView, SparseIntArray> rowHeights = new WeakHashMap<>();

    public static boolean isShownOnScreen(View view) {
        return view.isShown() && view.getGlobalVisibleRect(new Rect());
    }

    /** At least half of the item is on screen. */
    public static boolean isExposed(View view) {
        Rect rect = new Rect();
        if (!view.isShown() || !view.getGlobalVisibleRect(rect)) {
            return false;
        }
        return 2L * rect.width() * rect.height() >= (long) view.getWidth() * view.getHeight();
    }

    public static boolean isScrollTraceEnabled(View view) {
        return TraceConfig.getInstance().isOldScrollEnabled();
    }

    public static int getFirstVisiblePosition(RecyclerView recyclerView) {
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof LinearLayoutManager) {
            return ((LinearLayoutManager) manager).findFirstVisibleItemPosition();
        }
        return recyclerView.getChildCount() > 0 ? recyclerView.getChildAdapterPosition(recyclerView.getChildAt(0)) : RecyclerView.NO_POSITION;
    }

    public static boolean isVertical(RecyclerView recyclerView) {
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        return manager == null || manager.canScrollVertically();
    }

    public static synchronized void recordScroll(AbsListView view) {
        SparseIntArray heights = rowHeights.get(view);
        if (heights == null) {
            heights = new SparseIntArray();
            rowHeights.put(view, heights);
        }
        int first = view.getFirstVisiblePosition();
        for (int i = 0; i < view.getChildCount(); i++) {
            heights.put(first + i, view.getChildAt(i).getHeight());
        }
    }

    /**
     * Pixels scrolled from the list's top: the rows seen above firstPosition, less what of the
     * first row is scrolled out; rows never seen count as tall as the first row.
     */
    public static synchronized int getScrollOffset(AbsListView view, int firstPosition) {
        if (view.getChildCount() == 0) {
            return 0;
        }
        View firstRow = view.getChildAt(0);
        SparseIntArray heights = rowHeights.get(view);
        int offset = 0;
        for (int position = 0; position < firstPosition; position++) {
            offset += heights == null ? firstRow.getHeight() : heights.get(position, firstRow.getHeight());
        }
        return offset - firstRow.getTop();
    }

    /**
     * A scroll event of the page: direction 1 vertical / 0 horizontal, scrollDirection 1 towards
     * the start.
     */
    public static void traceScroll(View view, String parentId, int direction, int scrollDirection) {
        if (!TraceConfig.getInstance().isOldScrollEnabled()) {
            return;
        }
        String viewId = ViewTraceUtil.getViewIdName(view);
        Event event = new Event(Event.serviceIdOf(Event.TYPE_SCROLL), TextUtils.isEmpty(viewId) ? view.getClass().getSimpleName() : viewId);
        event.setPageName(parentId);
        event.getProperties().put("direction", String.valueOf(direction));
        event.getProperties().put("scrollDirection", String.valueOf(scrollDirection));
        TraceManager.getInstance().postEvent(event);
    }

    public static boolean shouldTracePage(String name, String title) {
        return !TextUtils.isEmpty(name);
    }
}
