/*
 * Implements the purchase model mostly by forwarding to PaymentApi, and adds a per-instance cache
 * from product item id to order number so repeated purchases of one item reuse a single order.
 * createOrder takes the cached number or places a new order, then builds a payment QR through
 * buildQrCode. Both QR builders render a square bitmap, sized by the size_160px dimension
 * resource, on an IO thread through AsyncExecutor and deliver it on the UI thread. clearOrderCache
 * empties the cache, so the next createOrder places a fresh order.
 */
package com.ximalaya.ting.android.car.business.module.home.purchase.impl;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.ximalaya.ting.android.car.base.ErrorResponse;
import com.ximalaya.ting.android.car.base.ResponseCallback;
import com.ximalaya.ting.android.car.base.util.ResourceUtils;
import com.ximalaya.ting.android.car.business.module.home.purchase.contract.PurchaseModel;
import com.ximalaya.ting.android.car.carbusiness.async.AsyncExecutor;
import com.ximalaya.ting.android.car.carbusiness.async.IoResultTask;
import com.ximalaya.ting.android.car.carbusiness.params.QrCodeUtils;
import com.ximalaya.ting.android.car.carbusiness.remote.PaymentApi;
import com.ximalaya.ting.android.car.dg.R;
import com.ximalaya.ting.android.car.opensdk.model.pay.IOTOrderContextWrapper;
import com.ximalaya.ting.android.car.opensdk.model.pay.IOTPaidOrderDetailResult;
import com.ximalaya.ting.android.car.opensdk.model.pay.IOTPaidOrderResult;
import com.ximalaya.ting.android.car.opensdk.model.pay.IOTPlaceOrderAndMakePaymentResult;
import com.ximalaya.ting.android.car.opensdk.model.pay.coupon.IOTCouponInfo;
import com.ximalaya.ting.android.car.opensdk.model.vip.IOTProduct;
import com.ximalaya.ting.android.car.opensdk.model.vip.IOTSignStatus;
import com.ximalaya.ting.android.car.opensdk.model.vip.IOTVipProducts;

import java.util.HashMap;
import java.util.Map;

public class PurchaseModelImpl implements PurchaseModel {
    /**
     * Keyed by product item id, with the order number returned when that item was ordered as the
     * value. It is written only in createOrder's success path and emptied only by clearOrderCache.
     * It is a plain HashMap with no locking.
     */
    private Map<String, String> orderIdByProductId = new HashMap<>();

    @Override
    public void clearOrderCache() {
        // Once cleared, the next createOrder for any item places a new order instead of reusing a
        // cached one.
        orderIdByProductId.clear();
    }

    @Override
    public void buildOrderContext(String orderId, ResponseCallback<IOTOrderContextWrapper> orderContextCallback) {
        // The same leading 5 is passed in placeOrder, and the third argument is always null here.
        PaymentApi.getPrepareOrderInfo(5, orderId, null, orderContextCallback);
    }

    @Override
    public void fetchVipProducts(ResponseCallback<IOTVipProducts> cb) {
        PaymentApi.getVipProducts(cb);
    }

    @Override
    public void fetchSignStatus(ResponseCallback<IOTSignStatus> cb) {
        PaymentApi.getAutoRenewSignStatus(cb);
    }

    @Override
    public void placeOrder(String productItemId, IOTCouponInfo selectCoupon,
            ResponseCallback<IOTPlaceOrderAndMakePaymentResult> callback) {
        // The chosen coupon is passed through as given, and the fourth argument is always null
        // here.
        PaymentApi.placeOrderAndMakePayment(5, productItemId, selectCoupon, null, callback);
    }

    /**
     * Builds the payment URL for the order and coupon on the calling thread, encodes it as a QR
     * bitmap off the UI thread, and returns the bitmap paired with the order number. The coupon
     * affects only the URL and not the placed order, so a cached order can be shown again with a
     * different coupon.
     */
    private void buildQrCode(String xmOrderNo, IOTCouponInfo couponInfo, ResponseCallback<QrCodeResult> callback) {

        String url = PaymentApi.getMakePaymentUrl(xmOrderNo, couponInfo);
        AsyncExecutor.executeWithResult(new IoResultTask<Bitmap>() {
            @Override
            public Bitmap doInIOThread() {
                // Width and height use the same dimension, so the code comes out square.
                return QrCodeUtils.createQrCode(url, ResourceUtils.getDimensionPixelSize(R.dimen.size_160px), ResourceUtils.getDimensionPixelSize(R.dimen.size_160px));
            }

            @Override
            public void doInUIThread(Bitmap result) {
                // This runs on the UI thread, and QrCodeResult's content holds the order number,
                // not the encoded URL.
                callback.onSuccess(new QrCodeResult(result,xmOrderNo));
            }
        });
    }

    @Override
    public void createOrder(IOTProduct product, IOTCouponInfo couponInfo,
            ResponseCallback<QrCodeResult> callback) {
        // On a cache hit the earlier order for this item is reused. For example, calling
        // createOrder twice for item X places one order and builds two QRs for the same order
        // number.
        if(orderIdByProductId.containsKey(product.getProductItemId())) {
            String xmOrderNo = orderIdByProductId.get(product.getProductItemId());
            buildQrCode(xmOrderNo,couponInfo,callback);
            return;
        }
        // The price sent with the order is the introductory price when it is non-empty, otherwise
        // the discounted price. For example, an empty introductory price with a discounted price
        // of "9.9" sends "9.9".
        String introPrice = TextUtils.isEmpty(product.getIntroductoryPrice()) ? product.getProductDiscountedPrice() : product.getIntroductoryPrice();
        PaymentApi.placeProductItemOrder(introPrice, product.getProductItemId(), new ResponseCallback<IOTPaidOrderResult>() {
            @Override
            public void onError(ErrorResponse errorResponse) {
                // Request errors pass straight to the caller and leave the cache untouched.
                callback.onError(errorResponse);
            }

            @Override
            public void onSuccess(IOTPaidOrderResult body) {
                // Only a non-empty order number counts as success. A null body or an empty number
                // reports error code -1 and caches nothing.
                if (body != null && !TextUtils.isEmpty(body.getXimaOrderNo())) {

                    String xmOrderNo = body.getXimaOrderNo();
                    // The order is cached before the QR is built, so any later createOrder for
                    // this item skips placing another order.
                    orderIdByProductId.put(product.getProductItemId(),xmOrderNo);
                    buildQrCode(xmOrderNo,couponInfo,callback);
                } else {
                    callback.onError(new ErrorResponse(-1, "下单失败"));
                }
            }
        });
    }

    @Override
    public void loadPaidOrderResult(String xmOrderNo, ResponseCallback<IOTPaidOrderDetailResult> cb) {
        PaymentApi.getPaidOrderDetail(xmOrderNo, cb);
    }

    @Override
    public void loadProductQr(String productId, String productItemId, ResponseCallback<Bitmap> cb) {
        // The auto-renew sign URL needs no order. The QR path matches buildQrCode, except the
        // callback receives the bare bitmap.
        String url = PaymentApi.getAutoRenewSignUrl(productId, productItemId);
        AsyncExecutor.executeWithResult(new IoResultTask<Bitmap>() {
            @Override
            public Bitmap doInIOThread() {
                return QrCodeUtils.createQrCode(url, ResourceUtils.getDimensionPixelSize(R.dimen.size_160px), ResourceUtils.getDimensionPixelSize(R.dimen.size_160px));
            }

            @Override
            public void doInUIThread(Bitmap result) {
                cb.onSuccess(result);
            }
        });
    }

    @Override
    public void queryAlipaySign(String xmOrderNo, String productId, String productItemId, ResponseCallback<IOTSignStatus> callback) {
        // Calls the auto-renew unsign endpoint with the order number and both product ids, and the
        // callback receives the resulting sign status.
        PaymentApi.unsignAutoRenew(xmOrderNo, productId, productItemId, callback);
    }


}
