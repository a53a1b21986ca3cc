/*
 * Binds album search items into rows whose layout depends on orientation: the small album layout
 * in landscape and the horizontal common album layout in portrait. Landscape rows show the title
 * and announcer name. Portrait rows show the author name when the layout has that view, plus
 * title, episode count and formatted play count. bindAlbumRow in the recommendation adapter
 * creates this adapter and opens the album when a row is clicked.
 */
package com.ximalaya.ting.android.car.business.module.home.search.adapter;

import com.chad.library.adapter.base.BaseViewHolder;
import com.ximalaya.ting.android.car.base.util.ScreenUtils;
import com.ximalaya.ting.android.car.base.util.StringUtils;
import com.ximalaya.ting.android.car.dg.R;
import com.ximalaya.ting.android.car.opensdk.model.album.IOTAnnouncer;
import com.ximalaya.ting.android.car.opensdk.model.search.IOTSearchItem;
import com.ximalaya.ting.android.car.view.CarCoverView;
import com.ximalaya.ting.android.car.view.adapter.XmCarBaseAdapter;

import java.util.List;
import java.util.Locale;

class SearchAlbumAdapter extends XmCarBaseAdapter<IOTSearchItem, BaseViewHolder> {

    public SearchAlbumAdapter(List<IOTSearchItem> iotAlbums) {
        super(ScreenUtils.isLandscape()?R.layout.item_small_album:R.layout.item_common_album_horizontal, iotAlbums);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, IOTSearchItem item) {
        if (ScreenUtils.isLandscape()){
            // The announcer can be null, and then the announcer text is set to an empty string.
            IOTAnnouncer announcer = item.getAnnouncer();
            baseViewHolder.setText(R.id.tv_name, item.getTitle())
                    .setText(R.id.tv_announcer, (announcer!=null?announcer.getNickname():""));
        }else{
            // The portrait layout is checked for the author view before writing to it, so a layout
            // without that view is left as it is.
            if (baseViewHolder.getView(R.id.tv_author_name) != null) {
                baseViewHolder.setText(R.id.tv_author_name, (item.getAnnouncer()!=null?item.getAnnouncer().getNickname():""));
            }
            // A null title is shown as empty text.
            baseViewHolder.setText(R.id.album_title,item.getTitle()!=null?item.getTitle():"");
            // The count is formatted with the default locale and a trailing "集"; for example, a
            // track count of 12 gives "12集".
            baseViewHolder.setText(R.id.tv_episode_count, String.format(Locale.getDefault(),"%d集", item.getTrackCount()));
            baseViewHolder.setText(R.id.tv_play_count, StringUtils.formatCount(item.getPlayCount()));
        }

        // The cover view is looked up first, and bindSearchItem runs only when the inflated layout
        // has one.
        if ((CarCoverView) baseViewHolder.getView(R.id.iv_cover)!=null){
            ((CarCoverView) baseViewHolder.getView(R.id.iv_cover)).bindSearchItem(item);
        }
    }
}
