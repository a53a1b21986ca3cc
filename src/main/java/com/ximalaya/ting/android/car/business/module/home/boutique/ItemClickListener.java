/*
 * Handles taps on whole list items, passing each one through the item click aspect before acting.
 * onItemClick builds a JoinPoint and a BoutiqueVipItemClickA closure for AspectManager, which runs
 * handleItemClick. That method looks up the tapped BoutiqueMultiItem and then either routes away,
 * starts one-key play in the fragment or opens an album.
 */
package com.ximalaya.ting.android.car.business.module.home.boutique;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ximalaya.ting.android.car.business.model.BoutiqueMultiItem;
import com.ximalaya.ting.android.car.router.UriRouter;
import com.ximalaya.ting.android.car.tools.FragmentUtils;
import com.ximalaya.ting.android.opensdk.model.IOT.IOTAlbum;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

import aspect.AspectManager;

class ItemClickListener implements BaseQuickAdapter.OnItemClickListener {
    private static JoinPoint.StaticPart itemClickJoinPoint = null;

    final BoutiqueVipFragment fragment;

    static {
        Factory factory = new Factory("BoutiqueVipFragment.java", ItemClickListener.class);
        itemClickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onItemClick",
                "com.ximalaya.ting.android.car.business.module.home.boutique.ItemClickListener",
                "com.chad.library.adapter.base.BaseQuickAdapter:android.view.View:int", "baseQuickAdapter:view:i", "", "void"), 0);
    }

    ItemClickListener(BoutiqueVipFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
        JoinPoint joinPoint = Factory.makeJP(itemClickJoinPoint, this, this, new Object[]{baseQuickAdapter, view, Conversions.intObject(i)});
        AspectManager.aspectOf().aroundItemClick(new BoutiqueVipItemClickA(
                new Object[]{this, baseQuickAdapter, view, Conversions.intObject(i), joinPoint}).linkClosureAndJoinPoint(69648));
    }

    /**
     * Body of onItemClick, run by the item click aspect through BoutiqueVipItemClickA.
     */
    static final void handleItemClick(ItemClickListener listener, BaseQuickAdapter baseQuickAdapter, View view, int i, JoinPoint joinPoint) {
        BoutiqueVipFragment fragment = listener.fragment;
        // The code uses i directly as an index into the adapter's data list.
        BoutiqueMultiItem multiItem = fragment.adapter.getData().get(i);
        // For card items (type 1), a card that leads to a secondary page is routed with this
        // page's title. Otherwise a one-key-play card plays in place through playItemAt, and a
        // card that is neither does nothing.
        if (multiItem.getItemType() == 1) {
            boolean secondaryPage = fragment.adapter.isSecondaryPage(i);
            if (secondaryPage) {
                UriRouter.route(fragment.adapter.getRoute(i), fragment.returnLogicPageTitle());
            } else if (fragment.adapter.isOneKeyPlay(i)) {
                fragment.playItemAt(i);
            }
        } else if (multiItem.getItemType() == 2) {
            IOTAlbum iotAlbum = multiItem.getAlbum();
            if (iotAlbum == null) {
                return;
            }
            FragmentUtils.showAlbum(iotAlbum.getId());
        }
    }
}
