/*
 * Shows past search keywords one string per row, in a layout chosen by orientation when the
 * adapter is built; each row's name view gets the string unchanged.
 */
package com.ximalaya.ting.android.car.business.module.home.search.adapter;

import com.chad.library.adapter.base.BaseViewHolder;
import com.ximalaya.ting.android.car.base.util.ScreenUtils;
import com.ximalaya.ting.android.car.dg.R;
import com.ximalaya.ting.android.car.view.adapter.XmCarBaseAdapter;

import java.util.List;

/**
 * @description 搜索历史
 */
public class SearchHistoryAdapter extends XmCarBaseAdapter<String, BaseViewHolder> {

    public SearchHistoryAdapter(List<String> data) {
        super(ScreenUtils.isLandscape()?R.layout.item_search_history_h: R.layout.item_search_history_v, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, String item) {
        holder.setText(R.id.tv_name, item);
    }
}
