package com.ximalaya.ting.android.car.business.module.similar.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseViewHolder;
import com.ximalaya.ting.android.car.base.util.ScreenUtils;
import com.ximalaya.ting.android.car.base.util.StringUtils;
import com.ximalaya.ting.android.car.dg.R;
import com.ximalaya.ting.android.car.opensdk.model.album.IOTAlbumFull;
import com.ximalaya.ting.android.car.view.CarCoverView;
import com.ximalaya.ting.android.car.view.adapter.XmCarBaseAdapter;

import java.util.List;
import java.util.Locale;

/**
 * Binds each IOTAlbumFull to an item layout. The layout is chosen once, at construction, by screen
 * orientation. Each item shows cover, title, author, episode count and play count, with a null
 * title or announcer shown as empty text.
 */
public class FindSimilarAdapter extends XmCarBaseAdapter<IOTAlbumFull, BaseViewHolder> {

    public FindSimilarAdapter(List<IOTAlbumFull> data) {
        super(ScreenUtils.isLandscape() ? R.layout.item_findsimilar_horizontal: R.layout.item_findsimilar_vertical, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, IOTAlbumFull albumFull) {
        View author = helper.getView(R.id.tv_author_name);
        // Only some item layouts contain the author view, so it is filled only when found.
        if (author != null) {
            helper.setText(R.id.tv_author_name, albumFull.getAnnouncer() != null ? albumFull.getAnnouncer().getNickname() : "");
        }
        CarCoverView coverView = helper.getView(R.id.iv_album);
        coverView.bindAlbum(albumFull);
        helper.setText(R.id.album_title, albumFull.getTitle() != null ? albumFull.getTitle() : "");
        // Uses the default locale, so an album with 12 tracks shows "12集".
        helper.setText(R.id.tv_episode_count, String.format(Locale.getDefault(),"%d集", albumFull.getIncludeTrackCount()));
        helper.setText(R.id.tv_play_count, StringUtils.formatCount(albumFull.getPlayCount()));
    }

}
