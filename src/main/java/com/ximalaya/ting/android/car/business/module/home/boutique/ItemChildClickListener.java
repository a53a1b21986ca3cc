package com.ximalaya.ting.android.car.business.module.home.boutique;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ximalaya.ting.android.car.dg.R;

/**
 * Handles only the card's play button; router types other than 1, 2 and 3 are ignored.
 */
class ItemChildClickListener implements BaseQuickAdapter.OnItemChildClickListener {
    final BoutiqueVipFragment fragment;

    ItemChildClickListener(BoutiqueVipFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
        if (view.getId() == R.id.iv_card_play_bg) {
            // 3: 直播, 1: 一键播放, 2: 专辑
            if (fragment.adapter.getRouterType(i) == 3) {
                fragment.playLiveFromUrl(fragment.adapter.getRoute(i));
            } else if (fragment.adapter.getRouterType(i) == 1) {
                fragment.playItemAt(i);
            } else if (fragment.adapter.getRouterType(i) == 2) {
                fragment.playAlbumFromUrl(fragment.adapter.getRoute(i));
            }
        }
    }
}
