package com.ximalaya.ting.android.xmtrace;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * State of exposure tracing per page key (see ScrollViewTraceManager): the lists bound to the
 * page and the one shown last, whether the page was exposed already, the draw listeners that wait for a list's first
 * draw, and the page's queued tasks, which run on the main thread.
 */
public class TraceManager2 {

    private static final TraceManager2 INSTANCE = new TraceManager2();
    private static final Map<View, CachedViewInfo> boundInfos = new WeakHashMap<>();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, CachedViewInfo> viewInfos = new HashMap<>();
    private final Set<String> exposedKeys = new HashSet<>();
    private final Map<View, PreDrawRegistration> preDraws = new WeakHashMap<>();

    public static TraceManager2 getInstance() {
        return INSTANCE;
    }

    /** A list found on a page: the list (held weakly), the page key, its parent and own id. */
    public static class CachedViewInfo {
        public final WeakReference<View> viewRef;
        public final String key;
        public final String parentId;
        public final String pageId;

        public CachedViewInfo(View view, String key, String parentId, String pageId) {
            viewRef = new WeakReference<>(view);
            this.key = key;
            this.parentId = parentId;
            this.pageId = pageId;
        }
    }

    /** A pre-draw listener on a view, removable later. */
    public static class PreDrawRegistration {
        final WeakReference<View> viewRef;
        final ViewTreeObserver.OnPreDrawListener listener;

        public PreDrawRegistration(View view, ViewTreeObserver.OnPreDrawListener listener) {
            viewRef = new WeakReference<>(view);
            this.listener = listener;
        }

        void register() {
            View view = viewRef.get();
            if (view != null) {
                view.getViewTreeObserver().addOnPreDrawListener(listener);
            }
        }

        void unregister() {
            View view = viewRef.get();
            if (view != null) {
                view.getViewTreeObserver().removeOnPreDrawListener(listener);
            }
        }
    }

    /** Marks the list as belonging to the page key of its info. */
    public static synchronized void bindViewInfo(View view, CachedViewInfo info) {
        boundInfos.put(view, info);
    }

    public void post(String key, Runnable task) {
        handler.postAtTime(task, key, SystemClock.uptimeMillis());
    }

    public void postDelayed(String key, Runnable task, long delayMs) {
        handler.postAtTime(task, key, SystemClock.uptimeMillis() + delayMs);
    }

    /** The list of the page shown last, kept to expose it again when the page returns. */
    public synchronized void saveViewInfo(View view, String key, String parentId, String pageId) {
        viewInfos.put(key, new CachedViewInfo(view, key, parentId, pageId));
    }

    public synchronized CachedViewInfo getViewInfo(String key) {
        return viewInfos.get(key);
    }

    /** Whether the view is still bound to this page key. */
    public boolean isCurrentView(String key, View view) {
        CachedViewInfo info;
        synchronized (TraceManager2.class) {
            info = boundInfos.get(view);
        }
        return info != null && info.key.equals(key);
    }

    public synchronized boolean isExposed(String key) {
        return exposedKeys.contains(key);
    }

    public synchronized void markExposed(String key) {
        exposedKeys.add(key);
    }

    /** Replaces the view's earlier draw listener, if any. */
    public synchronized void addPreDrawListener(String key, View view, PreDrawRegistration registration) {
        PreDrawRegistration old = preDraws.put(view, registration);
        if (old != null) {
            old.unregister();
        }
        registration.register();
    }

    /** The list has been drawn with items: its draw listener has done its work. */
    public synchronized void onViewDrawn(View view, String key) {
        PreDrawRegistration registration = preDraws.remove(view);
        if (registration != null) {
            registration.unregister();
        }
    }
}
