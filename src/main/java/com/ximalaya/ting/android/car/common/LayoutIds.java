package com.ximalaya.ting.android.car.common;

import com.ximalaya.ting.android.car.dg.R;

/**
 * The placeholder layouts pages show while loading, on a network error and when empty.
 */
public class LayoutIds {
    public static final int view_loading_new = R.layout.view_loading_new;
    public static final int view_network_error = R.layout.view_network_error;
    public static final int view_no_content = R.layout.view_no_content;
}
