/*
 * Binds live room search results to list rows, picking one of two row layouts by screen
 * orientation once, when the adapter is built. On each bind, convert loads the cover and fills in
 * name, category, play count and host nickname. convert checks the orientation again on every call
 * to choose the title view id and the cover radius, so those ids must exist in whichever layout
 * the constructor inflated.
 */
package com.ximalaya.ting.android.car.business.module.home.search.adapter;

import com.chad.library.adapter.base.BaseViewHolder;
import com.ximalaya.ting.android.car.base.util.ResourceUtils;
import com.ximalaya.ting.android.car.base.util.ScreenUtils;
import com.ximalaya.ting.android.car.base.util.StringUtils;
import com.ximalaya.ting.android.car.carbusiness.params.IotDataUtils;
import com.ximalaya.ting.android.car.dg.R;
import com.ximalaya.ting.android.car.image.ImageLoaderUtil;
import com.ximalaya.ting.android.car.opensdk.model.search.IOTSearchItem;
import com.ximalaya.ting.android.car.view.adapter.XmCarBaseAdapter;

import java.util.List;

/**
 * 搜索结果适配器（直播）
 */
class SearchLiveAdapter2 extends XmCarBaseAdapter<IOTSearchItem, BaseViewHolder> {
    public SearchLiveAdapter2(List<IOTSearchItem> data) {
        // Landscape uses item_live_room_small and portrait uses item_search_live; the layout stays
        // fixed for this adapter instance.
        super(ScreenUtils.isLandscape() ? R.layout.item_live_room_small : R.layout.item_search_live, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, IOTSearchItem item) {
        // The cover URL is resolved through IotDataUtils, with the default placeholder and a
        // size_4px dimension passed along. The corner radius is 0 in landscape and the loader's
        // default radius in portrait.
        ImageLoaderUtil.displayImageUrlWithTransform(mContext, helper.getView(R.id.iv_cover), IotDataUtils.getSearchItemCoverUrl(item), R.drawable.pic_place_holder_default,
                ResourceUtils.getDimensionPixelSize(R.dimen.size_4px), ScreenUtils.isLandscape() ? 0 : ImageLoaderUtil.ImageDefaults.defaultRadius);

        // The play count is formatted by StringUtils.formatCount and then suffixed with 人.
        helper.setText(ScreenUtils.isLandscape() ? R.id.tv_name : R.id.tv_title, item.getName())
                .setText(R.id.tv_tag, item.getCategoryName())
                .setText(R.id.tv_play_count, StringUtils.formatCount(item.getPlayCount()) + "人")
                .setText(R.id.tv_announcer, item.getNickName());
    }
}
