package com.ximalaya.ting.android.car.framework.base;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.ximalaya.ting.android.car.dg.R;
import com.ximalaya.ting.android.xmtrace.PluginAgent;

import app.layoutinflate.InflateKeys;

/**
 * Page hooks of {@link FragmentLifecycleAware} fragments for click tracing: the page's root view
 * carries its logic page name and its layout id, where the trace looks them up for a clicked
 * view. A fragment becoming visible (resumed and not hidden, or shown again) is a page view
 * for the trace.
 */
public class FragmentLifecycleHelper {

    private FragmentLifecycleHelper() {
    }

    public static void setPageName(View view, String pageName) {
        if (view != null) {
            view.setTag(R.id.trace_record_fragment_title, pageName);
        }
    }

    public static void onActivityCreated(Fragment fragment, Context context, View view, int layoutId) {
        if (view != null && layoutId != 0) {
            view.setTag(InflateKeys.common_key_mark_inflate_layout_name, layoutId);
        }
    }

    public static void onHiddenChanged(Fragment fragment, boolean hidden) {
        if (!hidden && fragment.isResumed()) {
            PluginAgent.onPageShow(fragment);
        }
    }

    public static void onResume(Fragment fragment) {
        if (!fragment.isHidden() && fragment.getUserVisibleHint()) {
            PluginAgent.onPageShow(fragment);
        }
    }

    public static void onPause(Fragment fragment) {
    }

    public static void setUserVisibleHint(Fragment fragment, boolean isVisibleToUser) {
        if (isVisibleToUser && fragment.isResumed()) {
            PluginAgent.onPageShow(fragment);
        }
    }

    public static void onDestroy(Fragment fragment) {
    }
}
