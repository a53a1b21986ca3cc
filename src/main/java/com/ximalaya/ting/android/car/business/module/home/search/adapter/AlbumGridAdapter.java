/*
 * Shows a grid of full album records, each with a cover view, an optional small thumbnail and a
 * title. The item layout is picked once, when the adapter is built. A landscape screen always uses
 * the plain grid layout. A portrait screen uses the announcer-style layout when the flag is true.
 * In this document the flag comes from bindAlbumGrid in the recommendation adapter, which also
 * handles clicks on these items.
 */
package com.ximalaya.ting.android.car.business.module.home.search.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.ximalaya.ting.android.car.base.util.ResourceUtils;
import com.ximalaya.ting.android.car.base.util.ScreenUtils;
import com.ximalaya.ting.android.car.carbusiness.params.IotDataUtils;
import com.ximalaya.ting.android.car.dg.R;
import com.ximalaya.ting.android.car.image.ImageLoaderUtil;
import com.ximalaya.ting.android.car.opensdk.model.album.IOTAlbumFull;
import com.ximalaya.ting.android.car.view.CarCoverView;
import com.ximalaya.ting.android.car.view.adapter.XmCarBaseAdapter;

import java.util.List;

class AlbumGridAdapter extends XmCarBaseAdapter<IOTAlbumFull, BaseViewHolder> {
    public AlbumGridAdapter(List<IOTAlbumFull> data, boolean announcerLayout) {
        // Example: portrait with announcerLayout true gives item_announcer_album_v, and portrait
        // with false gives item_grid_album_v. Landscape ignores the flag and gives
        // item_grid_album.
        super(ScreenUtils.isLandscape() ? R.layout.item_grid_album : (announcerLayout ? R.layout.item_announcer_album_v : R.layout.item_grid_album_v), data);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, IOTAlbumFull albumFull) {
        ((CarCoverView) baseViewHolder.getView(R.id.iv_cover)).bindAlbum(albumFull);

        // Only some of the layouts contain the small image, so getView can return null. In that
        // case the thumbnail step is skipped and only the cover and title are bound.
        ImageView viewById = baseViewHolder.getView(R.id.iv_small);
        if (viewById!=null){
            // The thumbnail uses the preferred URL picked from the album's cover data. It shows
            // the default placeholder until the image loads, and passes the size_28px dimension
            // and 0 as the transform arguments.
            ImageLoaderUtil.displayImageUrlWithTransform(mContext,
                    viewById,
                    IotDataUtils.getPreferredCoverUrl(albumFull.getCover()), R.drawable.pic_place_holder_default,
                    ResourceUtils.getDimensionPixelSize(R.dimen.size_28px), 0);
        }

        baseViewHolder.setText(R.id.tv_name, albumFull.getTitle());
    }
}
