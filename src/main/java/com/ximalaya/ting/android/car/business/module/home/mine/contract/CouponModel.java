/*
 * Declares the coupon data source, which loads a first page and further pages. Callbacks are
 * passed inside a Reference, so the implementation reaches them through get() and can skip
 * delivery once the reference has been cleared.
 */
package com.ximalaya.ting.android.car.business.module.home.mine.contract;

import com.ximalaya.ting.android.car.base.CarLifecycleListener;
import com.ximalaya.ting.android.car.base.ResponseCallback;
import com.ximalaya.ting.android.car.opensdk.model.extra.IOTPage;
import com.ximalaya.ting.android.car.opensdk.model.pay.coupon.IOTCouponInfo;

import java.lang.ref.Reference;

public interface CouponModel extends CarLifecycleListener {

    <R extends Reference<ResponseCallback<IOTPage<IOTCouponInfo>>>> void loadCoupons(int page, R reference);

    <R extends Reference<ResponseCallback<IOTPage<IOTCouponInfo>>>> void loadMoreCoupons(int page, R reference);
}
