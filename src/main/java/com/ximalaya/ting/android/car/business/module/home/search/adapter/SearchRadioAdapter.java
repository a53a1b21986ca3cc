/*
 * Binds radio station search results to list rows, with the row layout chosen by screen
 * orientation when the adapter is built. Each bind sets the title, the formatted play count and
 * the currently playing program, then loads the cover. The cover always uses the default corner
 * radius, whatever the orientation.
 */
package com.ximalaya.ting.android.car.business.module.home.search.adapter;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseViewHolder;
import com.ximalaya.ting.android.car.base.util.ResourceUtils;
import com.ximalaya.ting.android.car.base.util.ScreenUtils;
import com.ximalaya.ting.android.car.base.util.StringUtils;
import com.ximalaya.ting.android.car.dg.R;
import com.ximalaya.ting.android.car.image.ImageLoaderUtil;
import com.ximalaya.ting.android.car.opensdk.model.search.IOTSearchItem;
import com.ximalaya.ting.android.car.view.adapter.XmCarBaseAdapter;

import java.util.List;

/**
 * 搜索结果适配器（电台）
 */
class SearchRadioAdapter extends XmCarBaseAdapter<IOTSearchItem, BaseViewHolder> {
    public SearchRadioAdapter(List<IOTSearchItem> data) {
        super(ScreenUtils.isLandscape() ? R.layout.item_small_radio : R.layout.item_common_radio_h, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, IOTSearchItem item) {
        String programName = item.getPlayingProgramName();
        String imageUrl = item.getLargeCoverUrl();
        // The program name goes to tv_announcer in landscape and to tv_live_program in portrait. A
        // null or empty program name is shown as 暂无节目单 instead.
        helper.setText(R.id.tv_title, item.getName())
                .setText(R.id.tv_play_count, StringUtils.formatCount(item.getPlayCount()))
                .setText(ScreenUtils.isLandscape() ? R.id.tv_announcer : R.id.tv_live_program, TextUtils.isEmpty(programName) ? "暂无节目单" : programName);
        // The large cover is preferred; when it is null or empty, the small cover URL is passed to
        // the loader instead, along with the default placeholder drawable.
        ImageLoaderUtil.displayImageUrlWithTransform(mContext, helper.getView(R.id.iv_cover), TextUtils.isEmpty(imageUrl) ? item.getSmallCoverUrl() : imageUrl, R.drawable.pic_place_holder_default, ResourceUtils.getDimensionPixelSize(R.dimen.size_4px), ImageLoaderUtil.ImageDefaults.defaultRadius);
    }
}
