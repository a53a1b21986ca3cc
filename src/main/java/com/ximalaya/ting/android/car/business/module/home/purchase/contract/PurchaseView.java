package com.ximalaya.ting.android.car.business.module.home.purchase.contract;

import android.graphics.Bitmap;

import com.ximalaya.ting.android.car.base.CarStatusListener;
import com.ximalaya.ting.android.car.opensdk.model.pay.IOTOrderContext;
import com.ximalaya.ting.android.car.opensdk.model.pay.coupon.IOTCouponInfo;
import com.ximalaya.ting.android.car.opensdk.model.vip.IOTProduct;

import java.util.List;

/**
 * View contract for the VIP purchase page. It shows progress and pay loading, a product list with
 * a default tab, QR bitmaps, order context, coupon lists and applied-coupon details, and a
 * countdown with VIP status. It also enables or disables auto-renew signing. Shared status
 * callbacks come from CarStatusListener.
 */
public interface PurchaseView extends CarStatusListener {

    void hideProgress();

    void showPayLoading();

    void showCountdownAndVip(long countdown, boolean vipStatus);

    void showPayPage();

    void showTabIndex(int defaultProductIndex);

    void showProducts(List<IOTProduct> productList);

    void showQr(Bitmap qrBitmap);

    void showOrderContext(IOTOrderContext orderContext);

    void showCouponApplied(IOTCouponInfo selectedCoupon, String dateInTx, boolean couponEnable);

    void showCouponList(List<IOTCouponInfo> couponInfoList, IOTCouponInfo selectedCoupon, boolean couponEnabled);

    void setSignEnabled(boolean signEnable);

    void setLoading(boolean b);
}
