/*
 * Receives coupon loading results: a page of coupons to display, a failure signal, and a request
 * to hide the loading indicator.
 */
package com.ximalaya.ting.android.car.business.module.home.mine.contract;

import com.ximalaya.ting.android.car.base.CarStatusListener;
import com.ximalaya.ting.android.car.opensdk.model.extra.IOTPage;
import com.ximalaya.ting.android.car.opensdk.model.pay.coupon.IOTCouponInfo;

public interface CouponView extends CarStatusListener {

    void showCoupons(IOTPage<IOTCouponInfo> couponPage);

    void showError();

    void hideLoading();
}
