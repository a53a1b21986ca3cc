/*
 * Model contract for the VIP purchase flow, where every method reports asynchronously through a
 * ResponseCallback. It loads products and auto-renew sign status, and it creates orders whose
 * result is a QR bitmap paired with its order number. It also builds order context and paid-order
 * details from an order id and produces sign QR bitmaps. clearOrderCache drops any orders an
 * implementation keeps for reuse, and CarLifecycleListener ties the model to lifecycle events.
 */
package com.ximalaya.ting.android.car.business.module.home.purchase.contract;

import android.graphics.Bitmap;

import com.ximalaya.ting.android.car.base.CarLifecycleListener;
import com.ximalaya.ting.android.car.base.ResponseCallback;
import com.ximalaya.ting.android.car.business.module.home.purchase.impl.QrCodeResult;
import com.ximalaya.ting.android.car.opensdk.model.pay.IOTOrderContextWrapper;
import com.ximalaya.ting.android.car.opensdk.model.pay.IOTPaidOrderDetailResult;
import com.ximalaya.ting.android.car.opensdk.model.pay.IOTPlaceOrderAndMakePaymentResult;
import com.ximalaya.ting.android.car.opensdk.model.pay.coupon.IOTCouponInfo;
import com.ximalaya.ting.android.car.opensdk.model.vip.IOTProduct;
import com.ximalaya.ting.android.car.opensdk.model.vip.IOTSignStatus;
import com.ximalaya.ting.android.car.opensdk.model.vip.IOTVipProducts;

public interface PurchaseModel extends CarLifecycleListener {
    void fetchVipProducts(ResponseCallback<IOTVipProducts> cb);
    void fetchSignStatus(ResponseCallback<IOTSignStatus> cb);

    void clearOrderCache();
    /**
     * The result carries both the QR bitmap and the order number, so a caller can later look up
     * that order's context or paid details.
     */
    void createOrder(IOTProduct product, IOTCouponInfo selectedCoupon, ResponseCallback<QrCodeResult> callback);

    void buildOrderContext(String orderId, ResponseCallback<IOTOrderContextWrapper> orderContextCallback);

    void loadPaidOrderResult(String orderId, ResponseCallback<IOTPaidOrderDetailResult> callback);

    void queryAlipaySign(String xmOrderNo, String productId, String productItemId, ResponseCallback<IOTSignStatus> callback);
    void loadProductQr(String productId, String productItemId, ResponseCallback<Bitmap> callback);

    void placeOrder(String productItemId, IOTCouponInfo selectCoupon,
            ResponseCallback<IOTPlaceOrderAndMakePaymentResult> callback);
}
