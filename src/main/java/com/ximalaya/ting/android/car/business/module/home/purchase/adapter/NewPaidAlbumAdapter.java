/*
 * Binds paid-album entries to rows showing a cover, title, episode count and a badge of new
 * tracks. It registers taps on the title, episode count, cover and find-similar area so the
 * adapter's child-click listener receives them. getCoverUrl picks the image that convert loads.
 */
package com.ximalaya.ting.android.car.business.module.home.purchase.adapter;

import com.chad.library.adapter.base.BaseViewHolder;
import com.ximalaya.ting.android.car.base.util.ObjectUtils;
import com.ximalaya.ting.android.car.base.util.ResourceUtils;
import com.ximalaya.ting.android.car.base.util.ScreenUtils;
import com.ximalaya.ting.android.car.dg.R;
import com.ximalaya.ting.android.car.opensdk.model.album.IOTAlbumFull;
import com.ximalaya.ting.android.car.view.CarImageView;
import com.ximalaya.ting.android.car.view.adapter.XmCarBaseAdapter;

import java.util.List;
import java.util.Locale;

public class NewPaidAlbumAdapter extends XmCarBaseAdapter<IOTAlbumFull, BaseViewHolder> {

    public NewPaidAlbumAdapter(List<IOTAlbumFull> data) {
        // The row layout is fixed at construction from the orientation at that moment, and this
        // instance keeps it afterwards.
        super(ScreenUtils.isLandscape() ? R.layout.item_newpaid_album_h : R.layout.item_newpaid_album, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, IOTAlbumFull item) {
        CarImageView coverIv = helper.getView(R.id.cover);
        coverIv.loadNetRes(getCoverUrl(item)).radius(ResourceUtils.getDimensionPixelSize(R.dimen.size_4px)).build();
        helper.setText(R.id.album_title,item.getTitle());
        helper.addOnClickListener(R.id.album_title);
        helper.addOnClickListener(R.id.tv_episode_count);
        helper.addOnClickListener(R.id.cover);
        helper.addOnClickListener(R.id.ll_findSimilar);
        // The badge is hidden at zero or below and capped at 99, so 150 new tracks shows "99"
        // while 12 shows "12".
        if (item.getNewTrackCount() > 0) {
            helper.setVisible(R.id.tv_newTrackCount, true);
            helper.setText(R.id.tv_newTrackCount, item.getNewTrackCount() >= 99 ? String.valueOf(99) : String.valueOf(item.getNewTrackCount()));
        } else {
            helper.setVisible(R.id.tv_newTrackCount, false);
        }
        helper.setText(R.id.tv_episode_count, String.format(Locale.getDefault(),"%d集", item.getIncludeTrackCount()));
    }

    /**
     * Prefers the large cover, then the middle, then the small one, and returns an empty string
     * when none is present.
     */
    private String getCoverUrl(IOTAlbumFull item) {
        if (ObjectUtils.isNotEmpty(item.getCover().getLarge())) {
            return item.getCover().getLarge().getUrl();
        } else if (ObjectUtils.isNotEmpty(item.getCover().getMiddle())) {
            return item.getCover().getMiddle().getUrl();
        } else if (ObjectUtils.isNotEmpty(item.getCover().getSmall())) {
            return item.getCover().getSmall().getUrl();
        } else {
            return "";
        }
    }
}
