package com.ximalaya.ting.android.xmtrace;

import android.app.Activity;
import android.view.View;

import com.ximalaya.ting.android.car.dg.R;

import org.aspectj.lang.JoinPoint;

import app.layoutinflate.InflateKeys;

/**
 * Entry points of the click / page tracing woven into the app. Events are not traced in this
 * build yet: the click, dialog and activity hooks record nothing; a page's root view is tagged
 * with its page class and layout id, where the trace looks them up.
 */
public class PluginAgent {

    private static final PluginAgent INSTANCE = new PluginAgent();

    public static PluginAgent aspectOf() {
        return INSTANCE;
    }

    public void onClick(JoinPoint joinPoint) {
    }

    public void onClickLambda(JoinPoint joinPoint) {
    }

    public void afterDialogShow(JoinPoint joinPoint) {
    }

    public static void onActivityResume(Activity activity) {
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
}
