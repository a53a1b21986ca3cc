/*
 * Inflates the loading, network-error or no-content layout with no parent view and wraps the
 * result in a SoftReference, so the garbage collector may reclaim it under memory pressure. Each
 * call inflates a new view, and nothing is kept between calls.
 */
package com.ximalaya.ting.android.car.view2;

import android.content.Context;
import android.view.View;

import com.ximalaya.ting.android.car.common.LayoutIds;

import java.lang.ref.SoftReference;

public class ViewCache {

    public static SoftReference<View> createLoadingView(Context context) {
        return new SoftReference<View>(View.inflate(context, LayoutIds.view_loading_new, null));
    }

    public static SoftReference<View> createNetworkErrorView(Context context) {
        return new SoftReference<View>(View.inflate(context, LayoutIds.view_network_error, null));
    }

    public static SoftReference<View> createNoContentView(Context context) {
        return new SoftReference<View>(View.inflate(context, LayoutIds.view_no_content, null));
    }
}
