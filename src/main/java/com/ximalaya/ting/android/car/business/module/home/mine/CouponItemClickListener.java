/*
 * Handles taps on whole coupon rows. onItemClick builds a join point and hands it to
 * AspectManager's item-click around advice through a closure, together with this listener, the
 * adapter, the view and the boxed position. handleItemClick opens the purchase dialog for a
 * non-null VIP coupon, and only on the valid tab.
 */
package com.ximalaya.ting.android.car.business.module.home.mine;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ximalaya.ting.android.car.opensdk.model.pay.coupon.IOTCouponInfo;
import com.ximalaya.ting.android.car.tools.FragmentUtils;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

import aspect.AspectManager;

/**
 * Tap on a coupon: a valid VIP coupon opens the VIP purchase dialog, where it can be used.
 */
class CouponItemClickListener implements BaseQuickAdapter.OnItemClickListener {
    /**
     * Static part for onItemClick's execution, made once and reused for every tap.
     */
    private static JoinPoint.StaticPart itemClickJoinPoint = null;

    static {
        Factory factory = new Factory("CouponChildFragment.java", CouponItemClickListener.class);
        itemClickJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onItemClick", "com.ximalaya.ting.android.car.business.module.home.mine.CouponItemClickListener",
                        "com.chad.library.adapter.base.BaseQuickAdapter:android.view.View:int", "adapter:view:position", "", "void"), 0);
    }

    final CouponChildFragment fragment;

    CouponItemClickListener(CouponChildFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        JoinPoint joinPoint = Factory.makeJP(itemClickJoinPoint, this, this,
                new Object[]{adapter, view, Conversions.intObject(position)});
        Object[] args = {this, adapter, view, Conversions.intObject(position), joinPoint};
        AspectManager.aspectOf().aroundItemClick(new CouponItemClickClosure(args).linkClosureAndJoinPoint(69648));
    }

    static final void handleItemClick(CouponItemClickListener listener, BaseQuickAdapter adapter, View view, int position,
                                      JoinPoint joinPoint) {
        IOTCouponInfo coupon = (IOTCouponInfo) adapter.getItem(position);
        // All three checks must pass. Expired coupons and non-VIP coupons do nothing; the tab
        // comes from the fragment's usable flag.
        if (coupon != null && listener.fragment.usable && coupon.isVipCoupon()) {
            FragmentUtils.showPurchaseDialog();
        }
    }
}
