/*
 * Implements coupon loading over AccountApi with a fixed page size of 20. Both methods wrap the
 * caller's Reference in an anonymous ResponseCallback. On success or error, each forwards to the
 * referenced callback only when ObjectUtils.isNotEmpty accepts the reference and get() still
 * returns a callback; otherwise the result is dropped.
 */
package com.ximalaya.ting.android.car.business.module.home.mine.model;

import com.ximalaya.ting.android.car.base.ErrorResponse;
import com.ximalaya.ting.android.car.base.ResponseCallback;
import com.ximalaya.ting.android.car.base.util.ObjectUtils;
import com.ximalaya.ting.android.car.business.module.home.mine.contract.CouponModel;
import com.ximalaya.ting.android.car.carbusiness.remote.AccountApi;
import com.ximalaya.ting.android.car.opensdk.model.extra.IOTPage;
import com.ximalaya.ting.android.car.opensdk.model.pay.coupon.IOTCouponInfo;

import java.lang.ref.Reference;

public class CouponModelImpl implements CouponModel {

    @Override
    public <R extends Reference<ResponseCallback<IOTPage<IOTCouponInfo>>>> void loadCoupons(int page, R callback) {
        // The page number is passed through unchanged, together with a page size of 20.
        AccountApi.getCoupons(page, 20, new ResponseCallback<IOTPage<IOTCouponInfo>>() {
            @Override
            public void onSuccess(IOTPage<IOTCouponInfo> response) {
                // The target is read when the response arrives, not when the request starts, so a
                // callback cleared in between receives nothing.
                ResponseCallback<IOTPage<IOTCouponInfo>> target = ObjectUtils.isNotEmpty(callback) ? callback.get() : null;
                if (target != null) {
                    target.onSuccess(response);
                }
            }

            @Override
            public void onError(ErrorResponse e) {
                ResponseCallback<IOTPage<IOTCouponInfo>> target = ObjectUtils.isNotEmpty(callback) ? callback.get() : null;
                if (target != null) {
                    target.onError(e);
                }
            }
        });
    }

    @Override
    public <R extends Reference<ResponseCallback<IOTPage<IOTCouponInfo>>>> void loadMoreCoupons(int page, R callback) {
        // This uses AccountApi.getCouponList instead of getCoupons, with the same page size and
        // forwarding rules.
        AccountApi.getCouponList(page, 20, new ResponseCallback<IOTPage<IOTCouponInfo>>() {
            @Override
            public void onSuccess(IOTPage<IOTCouponInfo> response) {
                ResponseCallback<IOTPage<IOTCouponInfo>> target = ObjectUtils.isNotEmpty(callback) ? callback.get() : null;
                if (target != null) {
                    target.onSuccess(response);
                }
            }

            @Override
            public void onError(ErrorResponse e) {
                ResponseCallback<IOTPage<IOTCouponInfo>> target = ObjectUtils.isNotEmpty(callback) ? callback.get() : null;
                if (target != null) {
                    target.onError(e);
                }
            }
        });
    }
}
