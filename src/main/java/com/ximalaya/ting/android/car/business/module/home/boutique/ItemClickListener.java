package com.ximalaya.ting.android.car.business.module.home.boutique;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ximalaya.ting.android.car.business.model.BoutiqueMultiItem;
import com.ximalaya.ting.android.car.router.UriRouter;
import com.ximalaya.ting.android.car.tools.FragmentUtils;
import com.ximalaya.ting.android.opensdk.model.IOT.IOTAlbum;

/**
 * Handles taps on a whole item. Type 1 cards either open their route as a secondary page or start
 * one-key play, and do nothing otherwise. Type 2 items open album detail.
 */
class ItemClickListener implements BaseQuickAdapter.OnItemClickListener {
    final BoutiqueVipFragment fragment;

    ItemClickListener(BoutiqueVipFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
        BoutiqueMultiItem multiItem = fragment.adapter.getData().get(i);
        if (multiItem.getItemType() == 1) {
            boolean secondaryPage = fragment.adapter.isSecondaryPage(i);
            if (secondaryPage) {
                UriRouter.route(fragment.adapter.getRoute(i), fragment.returnLogicPageTitle());
            } else if (fragment.adapter.isOneKeyPlay(i)) {
                fragment.playItemAt(i);
            }
        } else if (multiItem.getItemType() == 2) {
            IOTAlbum iotAlbum = multiItem.getAlbum();
            // An album item without an album is ignored.
            if (iotAlbum == null) {
                return;
            }
            FragmentUtils.showAlbum(iotAlbum.getId());
        }
    }
}
