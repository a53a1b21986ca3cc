/*
 * Shows announcer search results as a nickname plus an avatar, using a landscape or portrait item
 * layout chosen when the adapter is built. The avatar size is read again on each bind: size_34px
 * in landscape and size_25px in portrait.
 */
package com.ximalaya.ting.android.car.business.module.home.search.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.ximalaya.ting.android.car.base.util.ResourceUtils;
import com.ximalaya.ting.android.car.base.util.ScreenUtils;
import com.ximalaya.ting.android.car.dg.R;
import com.ximalaya.ting.android.car.image.ImageLoaderUtil;
import com.ximalaya.ting.android.car.opensdk.model.album.IOTAnnouncer;
import com.ximalaya.ting.android.car.view.adapter.XmCarBaseAdapter;

import java.util.List;

/**
 * 搜索主播结果
 */
public class SearchAnchorAdapterH extends XmCarBaseAdapter<IOTAnnouncer, BaseViewHolder> {


    public SearchAnchorAdapterH(List<IOTAnnouncer> data) {
        super(ScreenUtils.isLandscape() ? R.layout.item_anchor : R.layout.item_anchor_v, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, IOTAnnouncer item) {
        // A null nickname is shown as empty text.
        helper.setText(R.id.tv_name, item.getNickname()==null?"":item.getNickname());

        ImageView imageView = (ImageView) helper.getView(R.id.iv_host);

        int size = (ScreenUtils.isLandscape())?  ResourceUtils.getDimensionPixelSize(R.dimen.size_34px):ResourceUtils.getDimensionPixelSize(R.dimen.size_25px);
        // This loader call gets the adapter's RecyclerView rather than mContext, and the sizeLimit
        // default as its last argument.
        ImageLoaderUtil.displayImageUrlWithTransform(getRecyclerView(), imageView, item.getSmallPic(), R.drawable.pic_place_holder_default, size, ImageLoaderUtil.ImageDefaults.sizeLimit);

    }
}
