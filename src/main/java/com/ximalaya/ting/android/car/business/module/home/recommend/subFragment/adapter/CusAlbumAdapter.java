/*
 * Binds customized album list items to views, choosing landscape or portrait layouts once when the
 * adapter is built. Items of type 1 get the album's title, cover, play count and announcer
 * nickname, plus an episode count in portrait, and the title is tinted while that album is
 * playing. Type 2 maps to a "more" layout and gets no binding in convert.
 */
package com.ximalaya.ting.android.car.business.module.home.recommend.subFragment.adapter;

import com.chad.library.adapter.base.BaseViewHolder;
import com.ximalaya.ting.android.car.base.util.ScreenUtils;
import com.ximalaya.ting.android.car.base.util.StringUtils;
import com.ximalaya.ting.android.car.business.model.CustomizedAlbumMultiItem;
import com.ximalaya.ting.android.car.dg.R;
import com.ximalaya.ting.android.car.manager.PlayStateModule;
import com.ximalaya.ting.android.car.opensdk.model.album.IOTAlbumFull;
import com.ximalaya.ting.android.car.view.CarCoverView;
import com.ximalaya.ting.android.car.view.adapter.XmCarBaseMultiItemAdapter;

import java.util.List;
import java.util.Locale;

/**
 * @des 专辑专辑的卡片
 */
public class CusAlbumAdapter extends XmCarBaseMultiItemAdapter<CustomizedAlbumMultiItem, BaseViewHolder> {

    /**
     * Orientation is read only here, so the adapter keeps the layouts it chose at construction for
     * its whole life, even if the screen later rotates.
     */
    public CusAlbumAdapter(List<CustomizedAlbumMultiItem> data) {
        super(data);
        int layoutRes, moreLayoutRes;
        boolean isLandscape = ScreenUtils.isLandscape();
        if (isLandscape) {
            layoutRes = R.layout.item_customized_album_h;
            moreLayoutRes = R.layout.item_main_album_more_h;
        } else {
            layoutRes = R.layout.item_customized_album_v;
            moreLayoutRes = R.layout.item_main_page_more_v;
        }
        // These type numbers must match what CustomizedAlbumMultiItem.getItemType returns, or the
        // base adapter cannot find a layout for the item.
        addItemType(1, layoutRes);
        addItemType(2, moreLayoutRes);
    }

    @Override
    protected void convert(BaseViewHolder helper, CustomizedAlbumMultiItem item) {
        if (item.getItemType() == 1) {
            final IOTAlbumFull album = item.getAlbum();
            helper.setText(R.id.tv_title, album.getTitle());
            CarCoverView iv_cover = helper.getView(R.id.iv_cover);
            iv_cover.bindAlbum(album);
            helper.setText(R.id.tv_play_count, StringUtils.formatCount(album.getPlayCount()));
            // Only portrait sets the episode text. For example, 120 tracks render as "120集", with
            // digits formatted for the default locale.
            if (ScreenUtils.isPortrait()) {
                helper.setText(R.id.tv_episode_count, String.format(Locale.getDefault(), "%d集", album.getIncludeTrackCount()));
            }
            helper.setText(R.id.anchor_name, album.getAnnouncer().getNickname());

            // Both colors are set explicitly because recycled view holders keep whatever color the
            // title had before. PlayStateModule decides by album id.
            helper.setTextColor(R.id.tv_title, PlayStateModule.isPlayingAlbum(album.getId()) ?
                    mContext.getResources().getColor(R.color.color_ea5c4a) : mContext.getResources().getColor(R.color.white));
        }

    }

}
