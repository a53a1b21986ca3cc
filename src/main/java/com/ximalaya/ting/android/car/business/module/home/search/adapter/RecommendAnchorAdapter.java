/*
 * Lists recommended announcers from search items, showing each one's small picture and nickname in
 * a single fixed layout. bindAnnouncerGrid in the recommendation adapter creates it and attaches
 * the click handler that opens the announcer's albums.
 */
package com.ximalaya.ting.android.car.business.module.home.search.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.ximalaya.ting.android.car.base.util.ResourceUtils;
import com.ximalaya.ting.android.car.dg.R;
import com.ximalaya.ting.android.car.image.ImageLoaderUtil;
import com.ximalaya.ting.android.car.opensdk.model.search.IOTSearchItem;
import com.ximalaya.ting.android.car.view.adapter.XmCarBaseAdapter;

import java.util.List;

class RecommendAnchorAdapter extends XmCarBaseAdapter<IOTSearchItem, BaseViewHolder> {
    public RecommendAnchorAdapter(List<IOTSearchItem> data) {
        super(R.layout.item_recommend_anchor, data);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, IOTSearchItem iotSearchItem) {
        // The avatar loads from the item's small picture URL, with the default placeholder shown
        // meanwhile and the size_36px dimension as the transform size.
        ImageLoaderUtil.displayImageUrlWithTransform(mContext,
                ((ImageView) baseViewHolder.getView(R.id.iv_cover)),
                iotSearchItem.getSmallPic(), R.drawable.pic_place_holder_default,
                ResourceUtils.getDimensionPixelSize(R.dimen.size_36px), 0);
        baseViewHolder.setText(R.id.tv_name, iotSearchItem.getNickName());
    }
}
