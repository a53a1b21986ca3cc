package com.ximalaya.ting.android.car.view.adapter;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

/**
 * Base of the app's multi-type list adapters: each item type is given its layout with
 * addItemType. Paging rows use {@link CustomLoadMoreView}.
 */
public abstract class XmCarBaseMultiItemAdapter<T extends MultiItemEntity, K extends BaseViewHolder> extends BaseMultiItemQuickAdapter<T, K> {

    public XmCarBaseMultiItemAdapter(List<T> data) {
        super(data);
        setLoadMoreView(new CustomLoadMoreView());
    }
}
