package com.ximalaya.ting.android.car.business.module.home.purchase.contract;

import android.os.Bundle;

import com.ximalaya.ting.android.car.mvp.presenter.LifecyclePresenter;

/**
 * Binds PurchaseCouponView (the album / track purchase page) to PurchaseDataModel. The page picks
 * one of three pay modes: order QR (showNormalPay), balance (showBalancePay) or no-password pay
 * (showPaymentView).
 */
public abstract class PurchasePresenter extends LifecyclePresenter<PurchaseCouponView, PurchaseDataModel> {

    /**
     * Takes what is to be bought from the page's arguments; subclasses read their keys after
     * calling super.
     */
    public void initArguments(Bundle arguments) {
    }

    public abstract long getAlbumId();

    public abstract void selectCoupon(int couponIndex);

    public abstract void toggleCoupon();

    public abstract void showPaymentView();

    public abstract void showBuyTips();

    public abstract void payWithPassword();

    public abstract void payWithoutPassword();

    public abstract void showNormalPay();

    public abstract void retryPlaceOrder();

    public abstract void showBalancePay();
}
