/*
 * Finds the scrollable containers (list views, RecyclerViews and ViewPagers) inside a shown
 * Fragment or Activity and hooks them so that item exposure and scroll events get reported.
 * trackPageShow is the entry point: it either resumes from view info cached in TraceManager2 or
 * queues a PageShowTask, which later runs a breadth-first traversal that attaches listeners to the
 * containers. Reflection over each view's listener fields lets the traversal skip containers it
 * has already hooked. Pre-draw listeners and scroll-idle callbacks then schedule expose tasks,
 * which collect exposure events on the work handler and re-run the traversal to hook nested
 * containers. Delayed tasks hold their views through weak references, and most scheduling goes
 * through TraceManager2 under the page key.
 */
package com.ximalaya.ting.android.xmtrace;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.Adapter;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.ximalaya.ting.android.xmtrace.model.ConfigDataModel;
import com.ximalaya.ting.android.xmtrace.model.Event;
import com.ximalaya.ting.android.xmtrace.model.SpecialProperty;
import com.ximalaya.ting.android.xmtrace.network.NetLog;
import com.ximalaya.ting.android.xmtrace.network.ViewTraceUtil;
import com.ximalaya.ting.android.xmtrace.network.ViewUtils;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;

/**
 * All members are static; the nested tasks and listeners carry the key, parent id and page id that
 * they need between callbacks.
 */
public class ScrollViewTraceManager {

    /**
     * Breadth-first walk below rootView that hooks each scrollable, at least partly visible
     * descendant, choosing the listener by its type. Children of every visited view, hooked
     * containers included, are queued, so a RecyclerView inside a ViewPager page is reached in the
     * same pass. Scrollable views of other types get a trace id but no listener.
     */
    private static void traverseVisibleViews(String key, View rootView, String parentId) throws Exception {

        Queue<View> queue = new LinkedList<>();

        ViewTraceUtil.enqueueChildren(queue, rootView);

        while (true) {
            View view = queue.poll();
            if (view == null) {
                break;
            }

            // getLocalVisibleRect returns false when no part of the view is visible, so off-screen
            // containers are not hooked in this pass.
            if (ViewTraceUtil.isScrollableView(view) && view.getLocalVisibleRect(new Rect())) {
                String pageId;
                try {
                    // The container's own trace id becomes its pageId, which the duplicate checks
                    // and cached view info use to identify it.
                    pageId = ViewTraceUtil.buildViewId(view, ViewTraceUtil.getViewIdName(view), new SpecialProperty()).traceId;
                } catch (Exception e) {
                    e.printStackTrace();
                    // children of a view without a trace id are skipped
                    continue;
                }
                if (view instanceof AbsListView) {
                    attachListViewScrollListener(key, view, parentId, pageId);
                } else if (view instanceof RecyclerView) {
                    attachRecyclerScrollListener(key, view, parentId, pageId);
                } else if (view instanceof ViewPager) {
                    attachViewPagerListener(key, view, parentId, pageId);
                }
            }
            ViewTraceUtil.enqueueChildren(queue, view);
        }
    }

    /**
     * Runs when a list view's expose task fires, and does nothing unless TraceManager2 still
     * treats this list as the current view for the key. It reports the exposed items tagged with
     * exploreType. Then, 200 ms later, it re-traverses the list's own subtree so that containers
     * inside newly shown items also get hooked. parentId serves as the page key that
     * collectExposeEvents checks against the scroll config.
     */
    private static void exploreListView(String key, AbsListView listView, String parentId, String pageId, String exploreType) {
        if (!TraceManager2.getInstance().isCurrentView(key, listView)) {
            return;
        }
        SpecialProperty specialProperty = new SpecialProperty();
        specialProperty.exploreType = exploreType;
        collectExposeEvents(parentId, listView, pageId, specialProperty);
        TraceManager2.getInstance().postDelayed(key, new PageExposeTask(key, listView, parentId), 200);
    }

    /**
     * Same flow as exploreListView, for a RecyclerView; note that the view comes first in this
     * parameter list.
     */
    private static void exploreRecyclerView(RecyclerView recyclerView, String key, String parentId, String pageId, String exploreType) {
        if (!TraceManager2.getInstance().isCurrentView(key, recyclerView)) {
            return;
        }
        SpecialProperty specialProperty = new SpecialProperty();
        specialProperty.exploreType = exploreType;
        collectExposeEvents(parentId, recyclerView, pageId, specialProperty);
        TraceManager2.getInstance().postDelayed(key, new PageExposeTask(key, recyclerView, parentId), 200);
    }

    /**
     * If this page's view was hooked before and is still alive, the cached state is reused and no
     * new traversal starts; otherwise a PageShowTask is queued under the page key.
     */
    static void trackPageShow(Object objects) {
        String key = ViewTraceUtil.getObjectKey(objects);

        if (resumeCachedTracking(key)) {
            return;
        }
        TraceManager2.getInstance().post(key, new PageShowTask(objects));
    }

    /**
     * Returns true whenever a live cached view exists, even when old-style scroll tracking is off
     * and nothing gets scheduled, so trackPageShow never re-hooks that page. With tracking on, it
     * schedules an expose task with sourceType "2", the value the pre-draw listeners use for a
     * repeat showing, and traces a scroll event.
     */
    private static boolean resumeCachedTracking(String key) {
        TraceManager2.CachedViewInfo cache = TraceManager2.getInstance().getViewInfo(key);

        if (cache != null && cache.viewRef != null && cache.viewRef.get() != null) {
            if (!TraceConfig.getInstance().isOldScrollEnabled()) {
                return true;
            }
            View view = cache.viewRef.get();
            if (view instanceof AbsListView) {
                TraceManager2.getInstance().postDelayed(key, new ListViewExposeTask(cache.key, (AbsListView) view, cache.parentId, cache.pageId, "2"), 200);
            } else if (view instanceof RecyclerView) {
                TraceManager2.getInstance().postDelayed(key, new RecyclerExposeTask(cache.key, (RecyclerView) view, cache.parentId, cache.pageId, "2"), 200);
            }
            ViewUtils.traceScroll(view, cache.parentId, 1, 1);
            return true;
        }
        return false;
    }

    /**
     * The loop climbs to ViewPager.class itself because getDeclaredField only sees fields declared
     * on that exact class, and mOnPageChangeListeners is declared there. If the list already holds
     * a ViewPagerListener with this pageId, the pager is left alone. If the field cannot be read,
     * the listener is added anyway.
     */
    private static void attachViewPagerListener(String key, View view, String parentId, String pageId) throws Exception {
        ViewPager pager = (ViewPager) view;
        try {
            Class clz = pager.getClass();
            while (clz != null && clz != ViewPager.class) {
                clz = clz.getSuperclass();
            }

            if(clz == null) {
                return;
            }

            Field field = clz.getDeclaredField("mOnPageChangeListeners");
            field.setAccessible(true);
            Object obj = field.get(pager);
            if (obj instanceof List) {
                for (ViewPager.OnPageChangeListener l : (List<ViewPager.OnPageChangeListener>) obj) {
                    if (l instanceof ViewPagerListener && ((ViewPagerListener) l).pageId.equals(pageId)) {
                        //hook过了
                        return;
                    }
                }
            }
        } catch (IllegalAccessException | NoSuchFieldException ignored) {
        }

        pager.post(new Runnable() {
            @Override
            public void run() {
                // parentId goes into the listener's traceKey, which it later passes to
                // collectExposeEvents as the page key.
                ViewPagerListener listener = new ViewPagerListener(parentId, pageId, pager);
                pager.addOnPageChangeListener(listener);
            }
        });
    }

    /**
     * Binds cache info to the list, then registers through TraceManager2 a pre-draw listener that
     * schedules exposure on every qualifying frame. The listener always returns true, so it never
     * cancels a draw.
     */
    private static void monitorListViewDraw(String key, AbsListView listView, String parentId, String pageId) {
        TraceManager2.bindViewInfo(listView, new TraceManager2.CachedViewInfo(listView, key, parentId, pageId));

        ViewTreeObserver.OnPreDrawListener onPreDrawListener = new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                Adapter adapter = listView.getAdapter();
                if (adapter == null) {
                    return true;
                }
                int totalCount = adapter.getCount();
                int visibleItemCount = listView.getChildCount();
                // Waits until items are laid out; for example, an adapter with 0 items or a list
                // with no child views yet is skipped until a later frame.
                if (totalCount <= 0 || visibleItemCount <= 0 || totalCount < visibleItemCount) {
                    return true;
                }
                TraceManager2.getInstance().onViewDrawn(listView, key);
                if (ViewUtils.isShownOnScreen(listView)) {
                    TraceManager2.getInstance().saveViewInfo(listView, key, parentId, pageId);
                    String sourceType;
                    // Only the first showing per key gets sourceType "1", because markExposed
                    // flips the state for every later frame.
                    if (TraceManager2.getInstance().isExposed(key)) {
                        sourceType = "2";
                    } else {
                        TraceManager2.getInstance().markExposed(key);
                        sourceType = "1";
                    }

                    scheduleListViewExpose(key, listView, parentId, pageId, sourceType);
                }
                return true;
            }
        };

        TraceManager2.PreDrawRegistration draw = new TraceManager2.PreDrawRegistration(listView, onPreDrawListener);
        TraceManager2.getInstance().addPreDrawListener(key, listView, draw);
    }

    /**
     * AbsListView holds a single scroll listener, so this wraps the current one rather than adding
     * another. The private mOnScrollListener field is looked up class by class up the hierarchy.
     * If the current listener is already a ListViewScrollListener, the list counts as hooked and
     * nothing happens. Otherwise the current listener becomes the delegate that the new listener
     * forwards to.
     */
    private static void attachListViewScrollListener(String key, View view, String parentId, String pageId) throws IllegalAccessException, Exception {
        NetLog.log("ScrollViewTraceManager", "handleView: " + view + " " + pageId);
        AbsListView listView = (AbsListView) view;

        AbsListView.OnScrollListener delegate = null;
        //检查是否有除了ListViewScrollListener外的其他Listener
        Class clz = listView.getClass();
        Field field = null;

        // The search stops at the first class that declares the field, or after Object, whose
        // superclass is null.
        while (field == null && clz != null) {
            try {
                field = clz.getDeclaredField("mOnScrollListener");
            } catch (NoSuchFieldException ignored) {
            }
            clz = clz.getSuperclass();
        }

        if (field != null) {
            field.setAccessible(true);
            Object scrollListener = field.get(listView);
            if (scrollListener instanceof AbsListView.OnScrollListener) {
                if (scrollListener instanceof ListViewScrollListener) {
                    return;
                } else {
                    delegate = (AbsListView.OnScrollListener) scrollListener;
                }
            }
        }

        final AbsListView.OnScrollListener finalDelegate = delegate;
        // The draw monitor and listener swap run later on the list's queue, and they wrap the
        // delegate captured here; setOnScrollListener replaces whatever listener is set at that
        // moment.
        listView.post(new Runnable() {
            @Override
            public void run() {
                monitorListViewDraw(key, listView, parentId, pageId);
                AbsListView.OnScrollListener onScrollListener = new ListViewScrollListener(key, finalDelegate, parentId, pageId, ViewUtils.isScrollTraceEnabled(listView));
                listView.setOnScrollListener(onScrollListener);
            }
        });

    }

    /**
     * Acts only when the list is at the top (first visible position 0) and old-style scroll
     * tracking is on. It then schedules an expose task 200 ms later and traces a scroll with 1, 1,
     * the values the listeners use for vertical and for direction 1.
     */
    static void scheduleListViewExpose(String key, AbsListView listView, String parentId, String pageId, String sourceType) {
        if (listView.getFirstVisiblePosition() > 0) {
            return;
        }
        //如果关了老版本的scroll事件, 这里就不执行相关埋点
        if (!TraceConfig.getInstance().isOldScrollEnabled()) {
            return;
        }
        TraceManager2.getInstance().postDelayed(key, new ListViewExposeTask(key, listView, parentId, pageId, sourceType), 200);
        ViewUtils.traceScroll(listView, parentId, 1, 1);
    }

    /**
     * RecyclerView keeps a list of scroll listeners, so a new listener is added instead of
     * wrapping one. The private mScrollListeners field declared on RecyclerView is read so that
     * views which already carry a RecyclerScrollListener with this pageId as sourceId are skipped.
     * If the field does not hold a List, the listener is added.
     */
    private static void attachRecyclerScrollListener(String key, View view, String parentId, String pageId) {
        RecyclerView recyclerView = (RecyclerView) view;
        try {
            Class clz = recyclerView.getClass();
            while (clz != null && clz != RecyclerView.class) {
                clz = clz.getSuperclass();
            }

            if(clz == null) {
                return;
            }

            Field field = clz.getDeclaredField("mScrollListeners");
            field.setAccessible(true);
            Object obj = field.get(recyclerView);
            if (obj instanceof List) {
                for (RecyclerView.OnScrollListener l : (List<RecyclerView.OnScrollListener>) obj) {
                    if (l instanceof RecyclerScrollListener && ((RecyclerScrollListener) l).sourceId.equals(pageId)) {
                        //hook过了
                        return;
                    }
                }
            }
        } catch (IllegalAccessException | NoSuchFieldException ignored) {
        }

        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                monitorRecyclerDraw(recyclerView, key, parentId, pageId);
                // With this argument order, the listener's pageId field holds parentId and its
                // sourceId holds this container's pageId, matching the duplicate check above.
                RecyclerView.OnScrollListener listener = new RecyclerScrollListener(key, parentId, pageId, ViewUtils.isScrollTraceEnabled(recyclerView));
                recyclerView.addOnScrollListener(listener);
            }
        });
    }

    /**
     * Same pre-draw flow as monitorListViewDraw: the first showing per key uses sourceType "1" and
     * later ones "2", and the listener always returns true.
     */
    private static void monitorRecyclerDraw(RecyclerView recyclerView, String key, String parentId, String pageId) {
        TraceManager2.bindViewInfo(recyclerView, new TraceManager2.CachedViewInfo(recyclerView, key, parentId, pageId));

        ViewTreeObserver.OnPreDrawListener onPreDrawListener = new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                RecyclerView.Adapter adapter = recyclerView.getAdapter();
                if (adapter == null) {
                    return true;
                }
                int totalCount = adapter.getItemCount();
                int visibleItemCount = recyclerView.getChildCount();
                if (totalCount <= 0 || visibleItemCount <= 0 || totalCount < visibleItemCount) {
                    return true;
                }
                TraceManager2.getInstance().onViewDrawn(recyclerView, key);
                if (ViewUtils.isShownOnScreen(recyclerView)) {
                    TraceManager2.getInstance().saveViewInfo(recyclerView, key, parentId, pageId);
                    String sourceType;
                    if (TraceManager2.getInstance().isExposed(key)) {
                        sourceType = "2";
                    } else {
                        TraceManager2.getInstance().markExposed(key);
                        sourceType = "1";
                    }

                    scheduleRecyclerExpose(recyclerView, key, parentId, pageId, sourceType);
                }
                return true;
            }
        };

        TraceManager2.PreDrawRegistration draw = new TraceManager2.PreDrawRegistration(recyclerView, onPreDrawListener);
        TraceManager2.getInstance().addPreDrawListener(key, recyclerView, draw);
    }

    /**
     * Unlike the list version, this checks the config before the position; it proceeds only at
     * position 0, using ViewUtils to get the first visible position from the layout.
     */
    static void scheduleRecyclerExpose(RecyclerView recyclerView, String key, String parentId, String pageId, String sourceType) {
        //如果关了老版本的scroll事件, 这里就不执行相关埋点
        if (!TraceConfig.getInstance().isOldScrollEnabled()) {
            return;
        }
        int firstPosition = ViewUtils.getFirstVisiblePosition(recyclerView);
        if (firstPosition > 0) {
            return;
        }

        TraceManager2.getInstance().postDelayed(key, new RecyclerExposeTask(key, recyclerView, parentId, pageId, sourceType), 200);
        ViewUtils.traceScroll(recyclerView, parentId, 1, 1);
    }

    /**
     * Delayed traversal of a subtree. Its pageId field is passed as the parentId of every
     * container hooked below view: from PageShowTask this is the page's class name, and from the
     * explore methods it is the container's parentId.
     */
    private static class PageExposeTask implements Runnable {
        WeakReference<View> viewRef;
        String pageId;
        String traceKey;

        PageExposeTask(String key, View view, String pageId) {
            viewRef = new WeakReference<>(view);
            this.pageId = pageId;
            traceKey = key;
        }

        @Override
        public void run() {
            View view = viewRef.get();
            if (view == null) {
                return;
            }
            try {
                traverseVisibleViews(traceKey, view, pageId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Resolves a Fragment's view or an Activity's decor view and asks ViewUtils.shouldTracePage
     * with the class's canonical name, plus the title for fragments. After 500 ms it starts the
     * traversal with that name as the parent id. Objects of any other type are ignored, and the
     * key is recomputed from the live object.
     */
    private static class PageShowTask implements Runnable {
        WeakReference<Object> viewRef;

        PageShowTask(Object view) {
            viewRef = new WeakReference<>(view);
        }

        @Override
        public void run() {
            Object object = viewRef.get();
            if (object == null) {
                return;
            }
            String key = ViewTraceUtil.getObjectKey(object);

            View view;
            String name;
            if (object instanceof Fragment) {
                Fragment fragment = (Fragment) object;
                view = fragment.getView();
                String fragmentTitle = ViewTraceUtil.getFragmentTitle(fragment.getView());
                name = fragment.getClass().getCanonicalName();
                boolean ret = ViewUtils.shouldTracePage(name, fragmentTitle);
                if (!ret) {
                    return;
                }
            } else if (object instanceof Activity) {
                Activity activity = (Activity) object;
                view = activity.getWindow().getDecorView();
                name = activity.getClass().getCanonicalName();
                boolean ret = ViewUtils.shouldTracePage(name, null);
                if (!ret) {
                    return;
                }
            } else {
                return;
            }

            // getCanonicalName returns null for anonymous and local classes, so such pages stop
            // here.
            if (view == null || TextUtils.isEmpty(name)) {
                return;
            }

            TraceManager2.getInstance().postDelayed(key, new PageExposeTask(key, view, name), 500);
        }
    }

    /**
     * Only scroll-state changes are handled. traceKey holds the parentId passed at attach time,
     * and pageId holds the pager's own trace id, which the duplicate check compares.
     */
    private static class ViewPagerListener implements ViewPager.OnPageChangeListener {
        WeakReference<ViewPager> pagerRef;
        String traceKey;
        String pageId;

        public ViewPagerListener(String key, String pageId, ViewPager pager) {
            traceKey = key;
            this.pageId = pageId;
            pagerRef = new WeakReference<>(pager);
        }


        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // 0 is ViewPager's idle state; each time the pager comes to rest, the exposure of its
            // visible content is collected again.
            if (state == 0) {
                NetLog.log("ScrollViewTraceManager", "viewpager idle: " + state);
                if (pagerRef != null && pagerRef.get() != null) {
                    collectExposeEvents(traceKey, pagerRef.get(), pageId, new SpecialProperty());
                }
            }
        }
    }

    /**
     * Does nothing unless the scroll config lists this page key, the view is a ViewGroup and a
     * work handler exists. The walk runs later on the work handler, holds the root only weakly and
     * visits descendants breadth first. With event merging on, events are grouped by metaId and
     * one combined event per metaId is sent after the walk; otherwise each matching view's event
     * is sent as it is found.
     */
    private static void collectExposeEvents(String key, View view, String pageId, SpecialProperty property) {
        if (ConfigDataModel.pageScrollConfigs == null || !ConfigDataModel.pageScrollConfigs.containsPage(key)) {
            return;
        }
        if (!(view instanceof ViewGroup)) {
            return;
        }
        // Fills in the default on the caller's object itself; "0" is also the value the
        // scroll-idle callbacks pass.
        if(TextUtils.isEmpty(property.exploreType)) {
            property.exploreType = "0";
        }
        ViewGroup root = (ViewGroup) view;
        WeakReference<ViewGroup> weakView = new WeakReference<>(root);
        Handler handler = TraceConfig.getInstance().getWorkHandler();
        if (handler == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                ViewGroup div = weakView.get();
                if (div == null) {
                    return;
                }
                Queue<View> queue = new LinkedList<>();
                ViewTraceUtil.enqueueChildren(queue, div);
                Map<String, Event> eventMap = new HashMap<>();

                while (true) {
                    View view = queue.poll();
                    if (view == null) {
                        break;
                    }
                    try {
                        if ((ViewTraceUtil.isListItemView(view) || ViewTraceUtil.getBoundTraceData(view) != null) && ViewUtils.isExposed(view)) {
                            // Each view works on its own copy of property, which buildViewId and
                            // findConfig then receive.
                            SpecialProperty tmp = property.copyNotEmptyValue();
                            ViewTraceUtil.TraceId traceId = ViewTraceUtil.buildViewId(view, ViewTraceUtil.getViewIdName(view), tmp);
                            if (ConfigDataModel.pageScrollConfigs.findConfig(traceId, tmp) != null) {
                                if (TraceConfig.getInstance().isMergeScrollEvent()) {
                                    Event event = PluginAgent.wrapEvents(view, traceId, tmp, 5, key, pageId);
                                    if (event == null) {
                                        continue;
                                    }
                                    event.setPageName(traceId.className);
                                    event.setPageId(key);
                                    event.findAndParseScrollEvent();
                                    if (event.trackEvent != null) {
                                        // For example, three exposed items whose events share
                                        // metaId "a" end up as one event carrying all three items'
                                        // properties, and that event is sent once below.
                                        Event sameEvent = eventMap.get(event.metaId);
                                        HashMap<String, String> properties = event.getProperties();

                                        if (sameEvent == null) {
                                            event.addProperties(properties);
                                            eventMap.put(event.metaId, event);
                                        } else {
                                            sameEvent.addProperties(properties);
                                        }
                                    }
                                } else {
                                    PluginAgent.wrapEvent(view, traceId, tmp, 2, key, pageId, false);
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Views that are not VISIBLE are still checked themselves, but their subtrees
                    // are not walked.
                    if(view.getVisibility() == View.VISIBLE) {
                        ViewTraceUtil.enqueueChildren(queue, view);
                    }
                }

                if (eventMap.isEmpty()) {
                    return;
                }
                for (Event ev : eventMap.values()) {
                    if (ev == null) {
                        continue;
                    }
                    PluginAgent.sendEvent(ev);
                }
            }
        });

    }

    /**
     * Reports exposure and scroll direction when a RecyclerView comes to rest. stateCounter uses
     * -10 as "not counting", and scrollOffset sums the movement since the last drag or settle
     * start.
     */
    private static class RecyclerScrollListener extends RecyclerView.OnScrollListener {
        String pageId;
        String sourceId;
        String traceKey;
        int scrollOffset;
        int isVertical;
        int stateCounter = -10;
        boolean enabled;

        public RecyclerScrollListener(String key, String pageId, String sourceId, boolean enabled) {
            this.pageId = pageId;
            this.sourceId = sourceId;
            traceKey = key;
            this.enabled = enabled;
        }

        @Override
        public void onScrollStateChanged(RecyclerView rv, int newState) {
            super.onScrollStateChanged(rv, newState);
            NetLog.log("ScrollViewTraceManager", "rvstate: " + newState);
            if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                stateCounter = -10;
            }
            // A drag sets -10, so a drag, settle, idle sequence reaches idle at -10, becomes 0
            // here and is handled below.
            if (newState == RecyclerView.SCROLL_STATE_IDLE && stateCounter == -10) {
                stateCounter = 0;
            }
            // Once the counter is at 0, a settle that starts without a drag adds 2 (SETTLING). The
            // next idle then sees 2, resets to -10 and returns early, so that settle is not
            // reported.
            if (newState != RecyclerView.SCROLL_STATE_IDLE && stateCounter >= 0) {
                stateCounter += newState;
            }

            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                if (stateCounter > 0) {
                    stateCounter = -10;
                    return;
                }
                // Exposure is posted even when scroll tracing is disabled; enabled only gates the
                // traceScroll call.
                int firstPosition = ViewUtils.getFirstVisiblePosition(rv);
                ConfigFiles.getInstance().onScrollIdle(rv, firstPosition);
                TraceManager2.getInstance().post(traceKey, new RecyclerExposeTask(traceKey, rv, pageId, sourceId, "0"));
                if (!enabled) {
                    return;
                }
                // A negative total, for example dy values summing to -120, gives direction 1; zero
                // or positive gives 0.
                ViewUtils.traceScroll(rv, pageId, isVertical, scrollOffset < 0 ? 1 : 0);
            } else if (newState == RecyclerView.SCROLL_STATE_DRAGGING || newState == RecyclerView.SCROLL_STATE_SETTLING) {
                // The offset resets on both dragging and settling, so after a fling it covers only
                // the settle phase.
                scrollOffset = 0;
                isVertical = ViewUtils.isVertical(rv) ? 1 : 0;
                int firstPosition = ViewUtils.getFirstVisiblePosition(rv);
                ConfigFiles.getInstance().onScrollStart(rv, firstPosition);
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            if (!enabled) {
                return;
            }
            // When isVertical is 0, horizontal movement (dx) is summed instead.
            if (isVertical == 1) {
                scrollOffset += dy;
            } else {
                scrollOffset += dx;
                isVertical = 0;
            }
        }
    }

    /**
     * Forwards every callback to the list's previous listener first, then adds exposure and scroll
     * tracing. traceKey holds the parentId, and key holds the page key used for scheduling.
     */
    private static class ListViewScrollListener implements AbsListView.OnScrollListener {
        AbsListView.OnScrollListener delegate;
        String traceKey;
        String pageId;
        String key;
        boolean enabled;
        int lastOffset;
        int scrollDirection; // 向下滑动为0,向上为1
        int direction = 1; // 1为垂直,0为水平

        public ListViewScrollListener(String key, AbsListView.OnScrollListener delegate, String parentId, String pageId, boolean enabled) {
            this.delegate = delegate;
            traceKey = parentId;
            this.pageId = pageId;
            this.key = key;
            this.enabled = enabled;
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            if (delegate != null) {
                delegate.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            }
            ViewUtils.recordScroll(view);
        }


        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            //目的是在原有的delegate监听器上添加曝光操作
            if (delegate != null) {
                delegate.onScrollStateChanged(view, scrollState);
            }

            // At idle the list's current offset is compared with the one saved when the scroll
            // started; for example, a start at 300 and an idle at 100 give scrollDirection 1.
            if (scrollState == SCROLL_STATE_IDLE) {
                int firstPosition = view.getFirstVisiblePosition();
                ConfigFiles.getInstance().onScrollIdle(view, firstPosition);
                TraceManager2.getInstance().post(key, new ListViewExposeTask(key, view, traceKey, pageId, "0"));
                if (!enabled) {
                    return;
                }
                scrollDirection = 0;
                int offset = ViewUtils.getScrollOffset(view, view.getFirstVisiblePosition());
                if (offset < lastOffset) {
                    scrollDirection = 1;
                }

                ViewUtils.traceScroll(view, traceKey, direction, scrollDirection);
                // After the reset, an idle without a recorded start compares against 0.
                lastOffset = 0;
            } else if ((scrollState == SCROLL_STATE_TOUCH_SCROLL) || (scrollState == SCROLL_STATE_FLING)) {
                int firstPosition = view.getFirstVisiblePosition();
                ConfigFiles.getInstance().onScrollStart(view, firstPosition);
                if (!enabled) {
                    return;
                }
                // A FLING that follows TOUCH_SCROLL overwrites this value, so the direction is
                // measured from the start of the fling.
                lastOffset = ViewUtils.getScrollOffset(view, view.getFirstVisiblePosition());
            }
        }
    }

    /**
     * The weak reference keeps a pending post from holding a destroyed list alive; run does
     * nothing once the list is collected. Its pageId field carries the parent id and pageName the
     * container's id, passed on in that order.
     */
    private static class RecyclerExposeTask implements Runnable {

        WeakReference<RecyclerView> viewRef;
        String traceKey;
        String pageId;
        String pageName;
        String sourceType;

        RecyclerExposeTask(String key, RecyclerView view, String pageId, String pageName, String sourceType) {
            traceKey = key;
            this.pageId = pageId;
            this.pageName = pageName;
            this.sourceType = sourceType;
            viewRef = new WeakReference<>(view);
        }

        @Override
        public void run() {
            RecyclerView view = viewRef.get();
            if (view == null) {
                return;
            }
            exploreRecyclerView(view, traceKey, pageId, pageName, sourceType);
        }
    }

    /**
     * List counterpart of RecyclerExposeTask, with the same weak reference and field meanings,
     * feeding exploreListView.
     */
    private static class ListViewExposeTask implements Runnable {

        WeakReference<AbsListView> viewRef;
        String traceKey;
        String pageId;
        String pageName;
        String sourceType;

        ListViewExposeTask(String traceKey, AbsListView listView, String pageId, String pageName, String sourceType) {
            this.traceKey = traceKey;
            this.pageId = pageId;
            this.pageName = pageName;
            this.sourceType = sourceType;
            viewRef = new WeakReference<>(listView);
        }

        @Override
        public void run() {
            AbsListView view = viewRef.get();
            if (view == null) {
                return;
            }
            exploreListView(traceKey, view, pageId, pageName, sourceType);
        }
    }
}
