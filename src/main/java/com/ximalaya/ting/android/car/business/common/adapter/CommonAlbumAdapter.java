/*
 * Binds album rows for the plain album lists from the item_common_album_horizontal layout. For
 * each row, convert fills the cover through CarCoverView and sets the title, announcer, track
 * count and play count. Missing title or announcer shows as empty text.
 */
package com.ximalaya.ting.android.car.business.common.adapter;

import com.chad.library.adapter.base.BaseViewHolder;
import com.ximalaya.ting.android.car.base.util.StringUtils;
import com.ximalaya.ting.android.car.dg.R;
import com.ximalaya.ting.android.car.opensdk.model.album.IOTAlbumFull;
import com.ximalaya.ting.android.car.view.CarCoverView;
import com.ximalaya.ting.android.car.view.adapter.XmCarBaseAdapter;

import java.util.List;
import java.util.Locale;

/**
 * Album rows of the plain album lists: cover, title, announcer, play count and track count.
 */
public class CommonAlbumAdapter extends XmCarBaseAdapter<IOTAlbumFull, BaseViewHolder> {

    public CommonAlbumAdapter(List<IOTAlbumFull> data) {
        super(R.layout.item_common_album_horizontal, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, IOTAlbumFull album) {
        // The announcer line is filled only when the row's layout has that view.
        if (helper.getView(R.id.tv_author_name) != null) {
            helper.setText(R.id.tv_author_name, album.getAnnouncer() != null ? album.getAnnouncer().getNickname() : "");
        }
        CarCoverView coverView = helper.getView(R.id.iv_album);
        coverView.bindAlbum(album);
        helper.setText(R.id.album_title, album.getTitle() != null ? album.getTitle() : "");
        // The track count is formatted in the default locale and followed by the unit suffix.
        helper.setText(R.id.tv_episode_count, String.format(Locale.getDefault(), "%d集", album.getIncludeTrackCount()));
        // StringUtils.formatCount turns the raw play count into its display form.
        helper.setText(R.id.tv_play_count, StringUtils.formatCount(album.getPlayCount()));
    }
}
