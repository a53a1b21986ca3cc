/*
 * Binds each live category to a list row by writing its name into the category label of the given
 * layout.
 */
package com.ximalaya.ting.android.car.business.module.home.live.adapter;

import com.chad.library.adapter.base.BaseViewHolder;
import com.ximalaya.ting.android.car.dg.R;
import com.ximalaya.ting.android.car.opensdk.model.live.liveContent.IOTCategoryVo;
import com.ximalaya.ting.android.car.view.adapter.XmCarBaseAdapter;

import java.util.List;

public class LiveCategoryAdapter extends XmCarBaseAdapter<IOTCategoryVo, BaseViewHolder> {

    public LiveCategoryAdapter(int layoutResId, List<IOTCategoryVo> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, IOTCategoryVo iotCategoryVo) {
        // A null entry leaves the recycled row untouched, so it keeps whatever text it showed
        // before.
        if (iotCategoryVo == null) {
            return;
        }

        holder.setText(R.id.tv_item_live_category_name, iotCategoryVo.getName());
    }
}
