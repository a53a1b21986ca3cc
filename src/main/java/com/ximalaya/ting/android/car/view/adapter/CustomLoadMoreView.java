package com.ximalaya.ting.android.car.view.adapter;

import com.chad.library.adapter.base.loadmore.LoadMoreView;
import com.ximalaya.ting.android.car.dg.R;

/**
 * The app's paging footer: a spinner with text while loading, a retry prompt on failure and a
 * no-more-data line at the end.
 */
public class CustomLoadMoreView extends LoadMoreView {

    @Override
    public int getLayoutId() {
        return R.layout.view_custom_load_more;
    }

    @Override
    protected int getLoadingViewId() {
        return R.id.load_more_loading_view;
    }

    @Override
    protected int getLoadFailViewId() {
        return R.id.load_more_load_fail_view;
    }

    @Override
    protected int getLoadEndViewId() {
        return R.id.load_more_load_end_view;
    }
}
