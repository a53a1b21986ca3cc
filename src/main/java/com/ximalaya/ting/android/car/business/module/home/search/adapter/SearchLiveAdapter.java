/*
 * Shows live-room search results with title, category tag, formatted play count, host nickname and
 * a cover image. The row layout is chosen by orientation when the adapter is built, and
 * orientation is read again on each bind to pick the cover's last transform argument.
 */
package com.ximalaya.ting.android.car.business.module.home.search.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.ximalaya.ting.android.car.base.util.ResourceUtils;
import com.ximalaya.ting.android.car.base.util.ScreenUtils;
import com.ximalaya.ting.android.car.base.util.StringUtils;
import com.ximalaya.ting.android.car.carbusiness.params.IotDataUtils;
import com.ximalaya.ting.android.car.dg.R;
import com.ximalaya.ting.android.car.image.ImageLoaderUtil;
import com.ximalaya.ting.android.car.opensdk.model.live.liveContent.IOTLive;
import com.ximalaya.ting.android.car.view.adapter.XmCarBaseAdapter;

import java.util.List;

public class SearchLiveAdapter extends XmCarBaseAdapter<IOTLive, BaseViewHolder> {
    public SearchLiveAdapter(List<IOTLive> data) {
        super(ScreenUtils.isLandscape() ? R.layout.item_search_live:R.layout.item_search_live_v, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, IOTLive live) {
        // The four text setters are chained on the holder, and each writes straight from the live
        // model without a null fallback.
        helper.setText(R.id.tv_title, live.getName())
                .setText(R.id.tv_tag, live.getCategoryName())
                .setText(R.id.tv_play_count, StringUtils.formatCount(live.getPlayCount()))
                .setText(R.id.tv_announcer, live.getNickName());
        // The cover URL comes from IotDataUtils.getLiveCoverUrl, and size_4px is the size
        // argument. The last argument is defaultRadius in landscape and sizeLimit in portrait.
        ImageLoaderUtil.displayImageUrlWithTransform(mContext, (ImageView) helper.getView(R.id.iv_cover), IotDataUtils.getLiveCoverUrl(live), R.drawable.pic_place_holder_default, ResourceUtils.getDimensionPixelSize(R.dimen.size_4px), ScreenUtils.isLandscape() ? ImageLoaderUtil.ImageDefaults.defaultRadius : ImageLoaderUtil.ImageDefaults.sizeLimit);
    }
}
