/*
 * Handles taps on views inside a coupon row. onItemChildClick builds a join point holding the
 * adapter, the view and the boxed position. It passes that join point, with this listener, to
 * AspectManager's item-click around advice through a closure. handleItemChildClick does the work:
 * when the tapped view is the show-more control, it opens a dialog with the coupon's name and its
 * show title.
 */
package com.ximalaya.ting.android.car.business.module.home.mine;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ximalaya.ting.android.car.dg.R;
import com.ximalaya.ting.android.car.dialog.preset.NormalDialogStyle1;
import com.ximalaya.ting.android.car.opensdk.model.pay.coupon.IOTCouponInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

import aspect.AspectManager;

/**
 * The coupon's "more" button: shows the coupon's name and terms in a dialog.
 */
class CouponItemChildClickListener implements BaseQuickAdapter.OnItemChildClickListener {
    /**
     * Made once in the static block. The signature names onItemChildClick and its three
     * parameters, and every tap's join point reuses it.
     */
    private static JoinPoint.StaticPart itemChildClickJoinPoint = null;

    static {
        Factory factory = new Factory("CouponChildFragment.java", CouponItemChildClickListener.class);
        itemChildClickJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onItemChildClick", "com.ximalaya.ting.android.car.business.module.home.mine.CouponItemChildClickListener",
                        "com.chad.library.adapter.base.BaseQuickAdapter:android.view.View:int", "adapter:view:position", "", "void"), 0);
    }

    final CouponChildFragment fragment;

    CouponItemChildClickListener(CouponChildFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        JoinPoint joinPoint = Factory.makeJP(itemChildClickJoinPoint, this, this,
                new Object[]{adapter, view, Conversions.intObject(position)});
        // The order matches handleItemChildClick's parameters: listener, adapter, view, position,
        // join point.
        Object[] args = {this, adapter, view, Conversions.intObject(position), joinPoint};
        AspectManager.aspectOf().aroundItemClick(new CouponItemChildClickClosure(args).linkClosureAndJoinPoint(69648));
    }

    static final void handleItemChildClick(CouponItemChildClickListener listener, BaseQuickAdapter adapter, View view,
                                           int position, JoinPoint joinPoint) {
        IOTCouponInfo coupon = (IOTCouponInfo) adapter.getItem(position);
        // If there is no coupon at that position, or the tap was on any other child view, no
        // dialog opens.
        if (coupon == null || view.getId() != R.id.tv_show_more) {
            return;
        }
        // The dialog needs the fragment's activity, which is why the listener keeps the fragment.
        new NormalDialogStyle1(listener.fragment.getCActivity())
                .setTitle(coupon.getName())
                .setContent(coupon.getShowTitle())
                .setConfirmText("知道了", "优惠券详情-确认")
                .show();
    }
}
