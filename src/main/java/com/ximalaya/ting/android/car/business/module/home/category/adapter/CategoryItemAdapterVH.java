/*
 * Binds the category main page list, where each item's type picks one of three row layouts for the
 * current orientation. Album rows (type 1) show title, cover, play count and, in portrait, the
 * announcer. They also mark the title when that album is playing. "More" rows (type 2) bind
 * nothing. Sub-category rows (type 3) are handed back to the fragment passed in.
 */
package com.ximalaya.ting.android.car.business.module.home.category.adapter;

import com.chad.library.adapter.base.BaseViewHolder;
import com.ximalaya.ting.android.car.base.util.ScreenUtils;
import com.ximalaya.ting.android.car.base.util.StringUtils;
import com.ximalaya.ting.android.car.business.model.CategoryMainPageMultiItem;
import com.ximalaya.ting.android.car.business.module.home.category.CategoryMainPageFragmentH;
import com.ximalaya.ting.android.car.dg.R;
import com.ximalaya.ting.android.car.manager.PlayStateModule;
import com.ximalaya.ting.android.car.opensdk.model.album.IOTAlbumPay;
import com.ximalaya.ting.android.car.view.CarCoverView;
import com.ximalaya.ting.android.car.view.adapter.XmCarBaseMultiItemAdapter;

import java.util.List;

public class CategoryItemAdapterVH extends XmCarBaseMultiItemAdapter<CategoryMainPageMultiItem, BaseViewHolder> {

    private final CategoryMainPageFragmentH fragment;

    public CategoryItemAdapterVH(List<CategoryMainPageMultiItem> data, CategoryMainPageFragmentH fragment) {
        super(data);
        this.fragment = fragment;
        // The orientation is read once here, so each item type keeps its layout for the life of
        // the adapter.
        boolean isH = ScreenUtils.isLandscape();
        // 3: sub category, 1: album, 2: more
        addItemType(3, isH ? R.layout.item_boutique_sub_category_h : R.layout.item_boutique_sub_category_v);
        addItemType(1, isH ? R.layout.item_boutique_album : R.layout.item_main_page_radio_and_category_v);
        addItemType(2, isH ? R.layout.item_category_main_page_more_h : R.layout.item_main_page_more_v);
    }

    @Override
    protected void convert(BaseViewHolder helper, CategoryMainPageMultiItem item) {
        switch (item.getItemType()) {
            case 1:
                IOTAlbumPay albumPay = item.getAlbumPay();
                helper.setText(R.id.tv_title, albumPay.getTitle());
                ((CarCoverView) helper.getView(R.id.iv_cover)).bindAlbum(albumPay);
                helper.setText(R.id.tv_play_count, StringUtils.formatCount(albumPay.getPlayCount()));
                // The announcer line is set only in portrait; in landscape that view is not
                // touched.
                if (ScreenUtils.isPortrait()) {
                    helper.setText(R.id.tv_live_program,albumPay.getAnnouncer().getNickname());
                }
                // Because the color is chosen on each bind, a title shows the playing color only
                // after its row is bound again.
                helper.setTextColor(R.id.tv_title, PlayStateModule.isPlayingAlbum(albumPay.getId()) ?
                        mContext.getResources().getColor(R.color.color_ea5c4a) : mContext.getResources().getColor(R.color.white));
                break;
            case 2:
                break;
            case 3:
                // With a null fragment, sub-category rows are left as the layout inflates them.
                if (fragment != null) {
                    fragment.bindSubCategory(helper);
                }
                break;
        }

    }

}
