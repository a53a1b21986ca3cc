package com.ximalaya.ting.android.car.business.module.home.purchase.contract;

import android.graphics.Bitmap;

import com.ximalaya.ting.android.car.base.CarStatusListener;
import com.ximalaya.ting.android.car.opensdk.model.pay.coupon.IOTCouponInfo;

import java.util.List;

/**
 * View contract for a payment screen with coupons. Its callbacks render loading, error, warning
 * and success states, product name and price text, QR bitmaps, coupon lists with the selected
 * coupon and coupon status, a countdown, order details, and login or network prompts. It also
 * resets, refreshes and switches to the normal pay view. Status handling shared with other screens
 * comes from CarStatusListener.
 */
public interface PurchaseCouponView extends CarStatusListener {
    void showLoading4();

    void hideLoading();
    void showError(String errorMsg);
    void showWarning(String warningMsg);

    void showSuccess(String message);

    void showProductInfo(String name, String price, String introducePrice);

    void showAlipayQr(Bitmap qrBitmap);

    void showCoupons(List<IOTCouponInfo> couponInfoList, IOTCouponInfo selectedCoupon, boolean couponEnabled);

    void showCouponStatus(String couponStatus, boolean disableCoupon);

    void showCountdown(long countdown);

    void showQrCode(Bitmap qrBitmap);

    void showOrderInfo(String orderId, String orderTime);

    void showNoLogin();
    void dismissDialog();

    void refreshPage();

    void clearCoupon();

    void onPayCanceled();

    void showPaySuccess(String productTitle, String productItemsPrice, String dateInTx);

    void showToast(String s);

    void showNetworkError();

    void resetView();

    void showNormalPayView();

    void hideLoadingDialog();
}
