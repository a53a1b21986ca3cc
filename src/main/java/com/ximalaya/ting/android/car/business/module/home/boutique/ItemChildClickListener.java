/*
 * Handles taps on child views inside list items, passing each one through the item click aspect
 * before acting. onItemChildClick wraps its arguments in a JoinPoint and a BoutiqueVipItemClickB
 * closure for AspectManager, which runs handleItemChildClick. That method reacts only to the play
 * button and dispatches by the card's router type to the fragment's live, one-key or album
 * playback.
 */
package com.ximalaya.ting.android.car.business.module.home.boutique;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ximalaya.ting.android.car.dg.R;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

import aspect.AspectManager;

class ItemChildClickListener implements BaseQuickAdapter.OnItemChildClickListener {
    private static JoinPoint.StaticPart itemChildClickJoinPoint = null;

    final BoutiqueVipFragment fragment;

    static {
        Factory factory = new Factory("BoutiqueVipFragment.java", ItemChildClickListener.class);
        itemChildClickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onItemChildClick",
                "com.ximalaya.ting.android.car.business.module.home.boutique.ItemChildClickListener",
                "com.chad.library.adapter.base.BaseQuickAdapter:android.view.View:int", "baseQuickAdapter:view:i", "", "void"), 0);
    }

    ItemChildClickListener(BoutiqueVipFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
        JoinPoint joinPoint = Factory.makeJP(itemChildClickJoinPoint, this, this, new Object[]{baseQuickAdapter, view, Conversions.intObject(i)});
        AspectManager.aspectOf().aroundItemClick(new BoutiqueVipItemClickB(
                new Object[]{this, baseQuickAdapter, view, Conversions.intObject(i), joinPoint}).linkClosureAndJoinPoint(69648));
    }

    /**
     * Body of onItemChildClick, run by the item click aspect through BoutiqueVipItemClickB.
     */
    static final void handleItemChildClick(ItemChildClickListener listener, BaseQuickAdapter baseQuickAdapter, View view, int i, JoinPoint joinPoint) {
        BoutiqueVipFragment fragment = listener.fragment;
        // All other child views are ignored. The code uses i directly as an index into the
        // adapter's data, as the fragment's playback methods also do.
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
