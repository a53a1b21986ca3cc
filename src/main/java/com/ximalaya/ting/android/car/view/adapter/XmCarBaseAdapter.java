package com.ximalaya.ting.android.car.view.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * Base of the app's single-layout list adapters. Paging rows use the app's own footer,
 * {@link CustomLoadMoreView}, unless a page sets another one.
 */
public abstract class XmCarBaseAdapter<T, K extends BaseViewHolder> extends BaseQuickAdapter<T, K> {

    public XmCarBaseAdapter(int layoutResId, List<T> data) {
        super(layoutResId, data);
        setLoadMoreView(new CustomLoadMoreView());
    }

    public XmCarBaseAdapter(int layoutResId) {
        this(layoutResId, null);
    }
}
