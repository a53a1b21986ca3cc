/*
 * Draws each City as one item_city cell that shows only its name; the fragment that owns the grid
 * wires up the clicks.
 */
package com.ximalaya.ting.android.car.business.module.home.radio.adapter;

import com.chad.library.adapter.base.BaseViewHolder;
import com.ximalaya.ting.android.car.carbusiness.reqeust.bean.City;
import com.ximalaya.ting.android.car.dg.R;
import com.ximalaya.ting.android.car.view.adapter.XmCarBaseAdapter;

/**
 * City name cells of the city picker.
 */
public class CityAdapter extends XmCarBaseAdapter<City, BaseViewHolder> {

    /**
     * Every cell uses the same layout; there are no item types.
     */
    public CityAdapter() {
        super(R.layout.item_city);
    }

    @Override
    protected void convert(BaseViewHolder holder, City city) {
        holder.setText(R.id.tv_city_name, city.getName());
    }
}
