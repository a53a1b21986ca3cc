/*
 * Shows hot-word chips. Each chip gets its name, a selected state when its id equals selectedId,
 * and trace data tied to the row view.
 */
package com.ximalaya.ting.android.car.business.module.home.category.adapter;

import com.chad.library.adapter.base.BaseViewHolder;
import com.ximalaya.ting.android.car.base.util.ScreenUtils;
import com.ximalaya.ting.android.car.config.AppConfig;
import com.ximalaya.ting.android.car.dg.R;
import com.ximalaya.ting.android.car.opensdk.model.category.IotCategoryHotWordItem;
import com.ximalaya.ting.android.car.view.adapter.XmCarBaseAdapter;
import com.ximalaya.ting.android.xmtrace.AutoTraceHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CategoryHotWordsAdapter<T> extends XmCarBaseAdapter<T, BaseViewHolder> {

    /**
     * -1 means no chip is selected unless some item has id -1. Setting this does not redraw rows;
     * they show the new selection only when they are bound again.
     */
    private long selectedId = -1;

    public void setSelectedId(long id) {
        this.selectedId = id;
    }

    public CategoryHotWordsAdapter(List<T> data) {
        super(ScreenUtils.isLandscape() ? R.layout.item_category_hotwords_item_h : R.layout.item_category_hotwords_item_v, data);
    }

    @Override
    protected void convert(BaseViewHolder viewHolder, T item) {
        // The adapter's items must be IotCategoryHotWordItem whatever T is, or this cast throws a
        // ClassCastException.
        IotCategoryHotWordItem data = (IotCategoryHotWordItem) item;
        if (AppConfig.useBlueTheme) {
            viewHolder.setBackgroundRes(R.id.tv_title,R.drawable.bg_hotwords_select_blue);
        }
        // Both branches set the state, so a recycled view never keeps the selection from an
        // earlier item.
        if (data.getId().longValue() == selectedId) {
            viewHolder.getView(R.id.tv_title).setSelected(true);
        } else {
            viewHolder.getView(R.id.tv_title).setSelected(false);
        }
        viewHolder.setText(R.id.tv_title, data.getName());
        Map<String, String> map = new HashMap<>();
        // Concatenating with "" turns the values into strings, and a null name or id becomes the
        // text "null".
        map.put("category_item_name", data.getName() + "");
        map.put("category_item_id", data.getId() + "");
        AutoTraceHelper.bindData(viewHolder.itemView, "", map);
    }
}
