/*
 * Shows track search results by reusing the common album item layouts: horizontal in landscape and
 * vertical in portrait. Each row hides the episode-count icon and text, and sets the author icon
 * text to the album glyph string. The author line holds the track's album title, followed by the
 * track title, the formatted play count and the cover.
 */
package com.ximalaya.ting.android.car.business.module.home.search.adapter;

import com.chad.library.adapter.base.BaseViewHolder;
import com.ximalaya.ting.android.car.base.util.ScreenUtils;
import com.ximalaya.ting.android.car.base.util.StringUtils;
import com.ximalaya.ting.android.car.carbusiness.params.IotDataUtils;
import com.ximalaya.ting.android.car.dg.R;
import com.ximalaya.ting.android.car.opensdk.model.track.IOTTrackFull;
import com.ximalaya.ting.android.car.view.CarCoverView;
import com.ximalaya.ting.android.car.view.adapter.XmCarBaseAdapter;
import com.ximalaya.ting.android.opensdk.model.IOT.IOTAlbum;

import java.util.List;

/**
 * 搜索声音结果列表
 */
public class SearchTrackResultAdapterH extends XmCarBaseAdapter<IOTTrackFull, BaseViewHolder> {

    public SearchTrackResultAdapterH(List<IOTTrackFull> data) {
        super(ScreenUtils.isLandscape() ? R.layout.item_common_album_horizontal : R.layout.item_common_album_vertical, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, IOTTrackFull trackFull) {
        // The author view is present only in some layouts. When it exists, it shows the album
        // title, or "暂无" when the track has no album.
        if (holder.getView(R.id.tv_author_name) != null) {
            IOTAlbum album = trackFull.getAlbum();
            holder.setText(R.id.tv_author_name,album!=null?album.getTitle():"暂无");
        }
        holder.setVisible(R.id.iv_episode_count,false)
                .setVisible(R.id.tv_episode_count, false)
                .setText(R.id.icon_author_name, R.string.car_icon_album)
                .setText(R.id.album_title, trackFull.getTitle())
                .setText(R.id.tv_play_count, StringUtils.formatCount(trackFull.getPlayCount()));
        ((CarCoverView)holder.getView(R.id.iv_album)).bindData(IotDataUtils.getImageUrl(trackFull.getImage()), trackFull.getType(), false);
    }

}
