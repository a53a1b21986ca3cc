/*
 * Grid adapter that shows each boutique category as a button labelled with its name. The item
 * layout is chosen once, when the adapter is built, from the screen orientation at that moment.
 */
package com.ximalaya.ting.android.car.business.module.home.boutique.adapter;

import com.chad.library.adapter.base.BaseViewHolder;
import com.ximalaya.ting.android.car.base.util.ScreenUtils;
import com.ximalaya.ting.android.car.dg.R;
import com.ximalaya.ting.android.car.opensdk.model.boutique.IOTBoutiqueCategory;
import com.ximalaya.ting.android.car.view.adapter.XmCarBaseAdapter;

import java.util.List;

/**
 * 首页精品页 适配器
 */
public class BoutiqueCategoryAdapter extends XmCarBaseAdapter<IOTBoutiqueCategory, BaseViewHolder> {

    public BoutiqueCategoryAdapter(List<IOTBoutiqueCategory> data) {
        super(ScreenUtils.isLandscape()? R.layout.item_category_btn : R.layout.item_category_btn_v, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, IOTBoutiqueCategory item) {
        helper.setText(R.id.tv_title, item.getName());
    }
}
