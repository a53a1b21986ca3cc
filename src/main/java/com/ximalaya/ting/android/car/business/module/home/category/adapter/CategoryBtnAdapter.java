/*
 * Binds a title button for each item in one list, whatever the item's model type: category, radio
 * category or IoT sub-item. convert checks the type and reads that type's own name getter.
 */
package com.ximalaya.ting.android.car.business.module.home.category.adapter;

import com.chad.library.adapter.base.BaseViewHolder;
import com.ximalaya.ting.android.car.base.util.ScreenUtils;
import com.ximalaya.ting.android.car.dg.R;
import com.ximalaya.ting.android.car.opensdk.model.category.IotCategoryAllSubItem;
import com.ximalaya.ting.android.car.view.adapter.XmCarBaseAdapter;
import com.ximalaya.ting.android.opensdk.model.category.Category;
import com.ximalaya.ting.android.opensdk.model.live.radio.RadioCategory;

import java.util.List;

public class CategoryBtnAdapter<T> extends XmCarBaseAdapter<T, BaseViewHolder> {

    public CategoryBtnAdapter(List<T> data) {
        // The layout is chosen once, from the orientation at construction time; a later rotation
        // needs a new adapter to pick the other layout.
        super(ScreenUtils.isLandscape() ? R.layout.item_category_btn : R.layout.item_category_btn_v, data);
    }

    @Override
    protected void convert(BaseViewHolder viewHolder, T item) {
        if (item instanceof Category) {
            viewHolder.setText(R.id.tv_title, ((Category) item).getCategoryName());

        } else if (item instanceof RadioCategory) {
            viewHolder.setText(R.id.tv_title, ((RadioCategory) item).getRadioCategoryName());

        } else if (item instanceof IotCategoryAllSubItem) {
            viewHolder.setText(R.id.tv_title, ((IotCategoryAllSubItem) item).getTitle());

        }
    }
}
