package com.ximalaya.ting.android.xmtrace;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.ximalaya.ting.android.car.dg.R;
import com.ximalaya.ting.android.xmtrace.model.Event;
import com.ximalaya.ting.android.xmtrace.model.SpecialProperty;
import com.ximalaya.ting.android.xmtrace.model.WrapModuleData;
import com.ximalaya.ting.android.xmtrace.network.NetLog;
import com.ximalaya.ting.android.xmtrace.network.ViewTraceUtil;
import com.ximalaya.ting.android.xmtrace.network.ViewUtils;

import org.aspectj.lang.JoinPoint;

import app.layoutinflate.InflateKeys;

/**
 * Entry points of the click / page tracing woven into the app. A click becomes a click event of
 * the clicked view (its trace id, texts, position and bound data); a page shown (an activity
 * resumed, a fragment becoming visible) becomes a page view event and starts the exposure tracing
 * of its lists. A page's root view is tagged with its page class and layout id, a dialog's window
 * with the dialog's class, where the trace looks them up. Events go to TraceManager, which uploads them.
 */
public class PluginAgent {

    private static final PluginAgent INSTANCE = new PluginAgent();

    public static PluginAgent aspectOf() {
        return INSTANCE;
    }

    public void onClick(JoinPoint joinPoint) {
        trackClick(clickedView(joinPoint));
    }

    public void onClickLambda(JoinPoint joinPoint) {
        trackClick(clickedView(joinPoint));
    }

    /**
     * A dialog was shown: its window is tagged with the dialog's class, under which the clicks in
     * it are traced.
     */
    public void afterDialogShow(JoinPoint joinPoint) {
        Object target = joinPoint == null ? null : joinPoint.getTarget();
        if (target instanceof Dialog && ((Dialog) target).getWindow() != null) {
            ((Dialog) target).getWindow().getDecorView().setTag(R.id.trace_id_key_pop_class_name, target.getClass().getName());
        }
    }

    public static void onActivityResume(Activity activity) {
        onPageShow(activity);
    }

    public static void onActivityPause(Activity activity) {
    }

    public static void onActivityDestroy(Activity activity) {
    }

    public static void setBuryPageAndLayoutTag(Activity activity, Object page, View pageView, int layoutId) {
        if (pageView == null) {
            return;
        }
        pageView.setTag(R.id.trace_record_page_class_current, page.getClass().getName());
        pageView.setTag(InflateKeys.common_key_mark_inflate_layout_name, layoutId);
    }

    /**
     * A page (activity or fragment) is shown: a page view event under its class, with the logic
     * page name its view carries.
     */
    public static void onPageShow(Object page) {
        if (page == null || !TraceManager.getInstance().isEnabled()) {
            return;
        }
        View view = page instanceof Fragment ? ((Fragment) page).getView()
                : page instanceof Activity ? ((Activity) page).getWindow().getDecorView() : null;
        Event event = new Event(Event.serviceIdOf(Event.TYPE_PAGE_VIEW), page.getClass().getSimpleName());
        event.setPageName(page.getClass().getName());
        Object title = view == null ? null : view.getTag(R.id.trace_record_fragment_title);
        if (title != null) {
            event.setPageId(title.toString());
            event.getProperties().put("pageTitle", title.toString());
        }
        sendEvent(event);
        ScrollViewTraceManager.trackPageShow(page);
    }

    private static View clickedView(JoinPoint joinPoint) {
        if (joinPoint != null && joinPoint.getArgs() != null) {
            for (Object arg : joinPoint.getArgs()) {
                if (arg instanceof View) {
                    return (View) arg;
                }
            }
        }
        return null;
    }

    private static void trackClick(View view) {
        if (view == null || !TraceManager.getInstance().isEnabled()) {
            return;
        }
        try {
            SpecialProperty property = new SpecialProperty();
            ViewTraceUtil.TraceId traceId = ViewTraceUtil.buildViewId(view, ViewTraceUtil.getViewIdName(view), property);
            wrapEvent(view, traceId, property, Event.TYPE_CLICK, traceId.fragmentTitle, null, false);
        } catch (Exception e) {
            NetLog.logError("PluginAgent", "click not traced: " + e);
        }
    }

    /**
     * The event of a traced view: kind by type, id and page class from the trace id, page key,
     * the view's properties, its position and bound data, and the list it was found in (listId);
     * null when the view has no trace id.
     */
    static Event wrapEvents(View view, ViewTraceUtil.TraceId traceId, SpecialProperty property, int type, String key, String listId) {
        if (traceId == null || TextUtils.isEmpty(traceId.traceId)) {
            return null;
        }
        Event event = new Event(Event.serviceIdOf(type), traceId.traceId);
        event.setPageName(traceId.className);
        event.setPageId(key);
        property.putInto(event.getProperties());
        if (TextUtils.isEmpty(property.position)) {
            event.getProperties().put("position", String.valueOf(ViewTraceUtil.getViewPosition(view)));
        }
        if (!TextUtils.isEmpty(listId)) {
            event.getProperties().put("listId", listId);
        }
        String data = describe(traceId.boundData);
        if (data != null) {
            event.getProperties().put("data", data);
        }
        return event;
    }

    /**
     * Sends the view's event; with onlyIfExposed, only while at least half of the view is on
     * screen.
     */
    static void wrapEvent(View view, ViewTraceUtil.TraceId traceId, SpecialProperty property, int type, String key, String listId, boolean onlyIfExposed) {
        if (onlyIfExposed && !ViewUtils.isExposed(view)) {
            return;
        }
        Event event = wrapEvents(view, traceId, property, type, key, listId);
        if (event != null) {
            sendEvent(event);
        }
    }

    public static void sendEvent(Event event) {
        TraceManager.getInstance().postEvent(event);
    }

    private static String describe(Object data) {
        if (data == null) {
            return null;
        }
        if (data instanceof WrapModuleData) {
            WrapModuleData wrapped = (WrapModuleData) data;
            String inner = describe(wrapped.data);
            return wrapped.module == null ? inner : wrapped.module + ":" + inner;
        }
        if (data instanceof CharSequence || data instanceof Number || data instanceof Boolean) {
            return String.valueOf(data);
        }
        try {
            return new Gson().toJson(data);
        } catch (Exception | StackOverflowError e) {
            return data.getClass().getSimpleName();
        }
    }
}
