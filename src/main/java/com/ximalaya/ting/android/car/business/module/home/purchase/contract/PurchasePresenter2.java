package com.ximalaya.ting.android.car.business.module.home.purchase.contract;

import com.ximalaya.ting.android.car.mvp.presenter.LifecyclePresenter;
import com.ximalaya.ting.android.car.opensdk.model.pay.coupon.IOTCouponInfo;
import com.ximalaya.ting.android.car.opensdk.model.vip.IOTProduct;

/**
 * Abstract presenter that pairs PurchaseView with PurchaseModel through the lifecycle base.
 * Subclasses handle the initial load, cleanup, payment results, and the user's choices of product,
 * coupon and auto-renew signing.
 */
public abstract class PurchasePresenter2 extends LifecyclePresenter<PurchaseView, PurchaseModel> {

    public abstract void loadData();

    public abstract void clearReferences();

    public abstract boolean clearSavedState();

    public abstract void onPayResult(String result);

    public abstract void onSignToggle(boolean sign, boolean b);

    public abstract void onProductSelected(IOTProduct product);

    public abstract void onCouponSelected(IOTCouponInfo iotCouponInfo);
}
