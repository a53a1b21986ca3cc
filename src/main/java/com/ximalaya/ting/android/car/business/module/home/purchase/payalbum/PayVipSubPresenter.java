/*
 * Drives a VIP purchase screen: it loads three product lists and the user's auto-renew signing
 * state, merges them into one displayed list, and then leads from a product choice to a payment or
 * signing QR code. For one-off products it builds an order context, picks a coupon, computes the
 * shown price and places an order whose QR content becomes orderId. For auto-renew products it
 * requests a signing QR, or it parks that request while an existing signing is active and replays
 * it after loadData ends the signing. Once a QR is shown, a retry task polls every 3000 ms for
 * payment or signing status until success, cancellation or teardown. Login and logout rerun
 * initData through a listener added in onCreate.
 */
package com.ximalaya.ting.android.car.business.module.home.purchase.payalbum;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.ximalaya.ting.android.car.base.ErrorResponse;
import com.ximalaya.ting.android.car.base.ResponseCallback;
import com.ximalaya.ting.android.car.base.util.ObjectUtils;
import com.ximalaya.ting.android.car.base.util.StringUtils;
import com.ximalaya.ting.android.car.base.util.ThreadUtils;
import com.ximalaya.ting.android.car.base.util.ToastUtil;
import com.ximalaya.ting.android.car.business.module.home.purchase.contract.PurchaseModel;
import com.ximalaya.ting.android.car.business.module.home.purchase.contract.PurchasePresenter2;
import com.ximalaya.ting.android.car.business.module.home.purchase.contract.PurchaseView;
import com.ximalaya.ting.android.car.business.module.home.purchase.impl.PurchaseModelImpl;
import com.ximalaya.ting.android.car.business.module.home.purchase.impl.QrCodeResult;
import com.ximalaya.ting.android.car.carbusiness.di.ModuleRegistry;
import com.ximalaya.ting.android.car.carbusiness.module.user.LoginListener;
import com.ximalaya.ting.android.car.carbusiness.module.user.LoginService;
import com.ximalaya.ting.android.car.carbusiness.params.DateUtils;
import com.ximalaya.ting.android.car.carbusiness.playtools.StatisticsManager;
import com.ximalaya.ting.android.car.dg.R;
import com.ximalaya.ting.android.car.opensdk.model.pay.IOTOrderContext;
import com.ximalaya.ting.android.car.opensdk.model.pay.IOTOrderContextWrapper;
import com.ximalaya.ting.android.car.opensdk.model.pay.IOTPaidOrderDetailResult;
import com.ximalaya.ting.android.car.opensdk.model.pay.IOTPlaceOrderAndMakePaymentResult;
import com.ximalaya.ting.android.car.opensdk.model.pay.coupon.IOTCouponInfo;
import com.ximalaya.ting.android.car.opensdk.model.pay.coupon.IOTCouponPay;
import com.ximalaya.ting.android.car.opensdk.model.vip.IOTProduct;
import com.ximalaya.ting.android.car.opensdk.model.vip.IOTSignStatus;
import com.ximalaya.ting.android.car.opensdk.model.vip.IOTVipProducts;
import com.ximalaya.ting.android.opensdk.login.model.LoginInfoModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 付费Vip Presenter
 *
 */
@SuppressLint("LongLogTag")
public class PayVipSubPresenter extends PurchasePresenter2 {
    private static final String TAG = "PayVipSubFragmentPresenter";
    private LoginService loginManager = ModuleRegistry.getModule(LoginService.class);
    /**
     * 此刻登录状态更新
     */
    private LoginListener loginListener = new LoginListener() {
        // Login and logout both reload products and sign status; user changes and info refreshes
        // are ignored here.
        @Override
        public void onLogin(LoginInfoModel infoModel) {
            initData();
        }

        @Override
        public void onLogout(LoginInfoModel oldLoginInfo) {
            initData();
        }

        @Override
        public void onUserChange(LoginInfoModel oldLoginInfo, LoginInfoModel newLoginInfo) {

        }

        @Override
        public void refreshLoginInfo(LoginInfoModel loginInfo) {

        }
    };

    //订阅的时长
    // 无需签约：0， 签约31天： 1 签约365天：2 签约93天：3
    private int signDuration = 0;
    //正在请求中
    private boolean isRequesting = false;
    //优惠券
    private IOTCouponPay couponPay = null;
    //选择优惠券
    private IOTCouponInfo selectedCoupon;
    /**
     * Holds the pending poll. scheduleRetryFor replaces it, and the poll methods repost this same
     * task until a final result arrives.
     */
    private Runnable retryTask;
    /**
     * Holds the last sign status fetched by loadSignStatus; loadData needs it to build its request
     * and does nothing while it is null.
     */
    private IOTSignStatus signStatus;
    //订单号
    private String orderId = "";

    //选择的商品
    private IOTProduct selectedProduct;

    //还没有请求的itemId
    private String pendingItemId;
    //还没请求的price
    private String pendingPrice;


    //过滤掉自动续费后的商品
    private boolean excludeAutoRenew;

    //自动续费的商品
    private List<IOTProduct> autoRenewProducts;

    //不自动续费的商品
    private List<IOTProduct> noAutoRenewProducts;

    //固费
    private List<IOTProduct> fixedProducts;
    //需要显示的数据
    private List<IOTProduct> displayProducts = new ArrayList<>();
    //使用自动续费列表
    private boolean useAutoRenewList = true;

    @Override
    public void onCreate() {
        super.onCreate();
        loginManager.addListener(loginListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Teardown removes the listener and then cancels any queued poll, so no status check runs
        // for a destroyed screen.
        loginManager.removeListener(loginListener);
        //取消重试
        cancelRetry();
    }


    @Override
    public void initData() {
        // When logged out, the pay page is shown without any product data and no request is made.
        if (!loginManager.isLogin()) {
            if (getView() != null) {
                getView().hideProgress();
                getView().showPayPage();
            }
            return;
        }
        getModel().fetchVipProducts(new ResponseCallback<IOTVipProducts>() {
            @Override
            public void onSuccess(IOTVipProducts vipProducts) {
                if (getView() == null)
                    return;
                getView().showPayPage();

                // A null product payload leaves the earlier lists untouched and skips the
                // sign-status step, so the displayed list is not rebuilt.
                if (vipProducts != null) {
                    noAutoRenewProducts = vipProducts.getNoAutoRenewProductList();
                    autoRenewProducts = vipProducts.getAutoRenewProductList();
                    fixedProducts = vipProducts.getFixedProductList();
                    // Sign status is loaded only after the lists are stored, because it may clear
                    // autoRenewProducts and then rebuilds the displayed list from them.
                    loadSignStatus();
                }
            }

            @Override
            public void onError(ErrorResponse error) {
                if (getView() != null) {
                    getView().showPayPage();
                }
            }
        });
    }

    @Override
    public boolean clearSavedState() {
        // Reports whether any auto-renew products remain; once a signed status has been loaded
        // this list is null, so the result is false.
        return !ObjectUtils.isEmpty(autoRenewProducts);
    }

    @Override
    public void clearReferences() {
        // Without coupon data from an order context, the view gets no list and no selection.
        if (couponPay == null) {
            ((PurchaseView) getView()).showCouponList((List<IOTCouponInfo>) null, (IOTCouponInfo) null, false);
        } else {
            ((PurchaseView) getView()).showCouponList(couponPay.getPromoCodeList(), selectedCoupon, false);
        }
    }


    @Override
    public void loadData() {
        // This needs a sign status from loadSignStatus; before one arrives, the call does nothing.
        if (signStatus == null) {
            return;
        }
        // Sends the stored signing item, channel and sign order number to the model; any non-null
        // reply counts as the signing being ended.
        getModel().queryAlipaySign(String.valueOf(signStatus.getItemId()), String.valueOf(signStatus.getChannelTypeId()), signStatus.getSignOrderNo(), new ResponseCallback<IOTSignStatus>() {
            @Override
            public void onSuccess(IOTSignStatus signStatus) {
                if (getView() == null)
                    return;
                if (signStatus == null) {
                    ToastUtil.showToast("解约失败，请稍后再试");
                    return;
                }
                ToastUtil.showToast("解约成功");
                // Resetting signDuration to 0 lets generateSignQrCode request a QR instead of
                // parking it, which the replay below relies on.
                signDuration = 0;
                getView().showCountdownAndVip(0, false);
                //如有等待
                if (pendingItemId != null && pendingPrice != null) {
                    // Replays an auto-renew selection that generateSignQrCode parked while the old
                    // signing was active.
                    generateSignQrCode(pendingItemId, pendingPrice);
                }
            }

            @Override
            public void onError(ErrorResponse error) {
                Log.v(TAG, "unsign:" + error.getMessage());
                ToastUtil.showToast(R.string.network_error_tip);
            }
        });
    }

    /**
     * 加载签约状态
     */
    private void loadSignStatus() {
        getModel().fetchSignStatus(new ResponseCallback<IOTSignStatus>() {
            @Override
            public void onSuccess(IOTSignStatus iotSignStatus) {
                if (iotSignStatus == null) {
                    return;
                }
                // The status is stored before the view check, so later loadData calls can use it
                // even if the view is gone.
                signStatus = iotSignStatus;
                boolean signed = TextUtils.equals(iotSignStatus.getIsSigned(), "y");
                //如果已经签约则走已签约逻辑
                if (signed) {
                    // A duration not listed here leaves signDuration at its earlier value.
                    // Example: durationDays "93" sets it to 3, after which generateSignQrCode
                    // shows tab 3 and parks the request.
                    switch (iotSignStatus.getDurationDays()) {
                        case "31":
                            signDuration = 1;
                            break;
                        case "365":
                            signDuration = 2;
                            break;
                        case "93":
                            signDuration = 3;
                            break;
                        default:
                            break;
                    }
                    //已经签约了，则不显示自动续费的列表
                    autoRenewProducts = null;
                } else {
                    signDuration = 0;
                }
                if (getView() == null)
                    return;
                if (signed) {
                    getView().showCountdownAndVip(iotSignStatus.getItemId(), true);
                } else {
                    getView().showCountdownAndVip(0, true);
                }
                // When signed, autoRenewProducts was nulled just above, so useAutoRenewList
                // becomes false and refreshProducts merges the no-auto-renew list instead.
                useAutoRenewList = autoRenewProducts != null && !autoRenewProducts.isEmpty();
                // 有自动续费的商品时，启用签约
                if (autoRenewProducts != null && !autoRenewProducts.isEmpty()) {
                    // This call only ever passes true, because the guard already checks the same
                    // condition; the view is never told here to disable signing.
                    getView().setSignEnabled(autoRenewProducts != null && !autoRenewProducts.isEmpty());
                }
                refreshProducts();
            }

            @Override
            public void onError(ErrorResponse error) {
                Log.v(TAG, "loadSignStatus:" + error.getMessage());
                // On failure the list is still rebuilt from whatever lists initData stored, and
                // the signing state stays as it was.
                refreshProducts();
            }
        });
    }

    /**
     * 支付成功
     */

    private void onPaySuccess() {
        // Reports a statistics event; the product id and orderId are included only when they are
        // non-empty.
        StatisticsManager.trackEvent(17544, "order", new HashMap<String, String>() {
            {
                if (selectedProduct != null && !StringUtils.isEmpty(selectedProduct.getProductItemId())) {
                    put("goodId", String.valueOf(selectedProduct.getProductItemId()));
                }
                if (!StringUtils.isEmpty(orderId)) {
                    put("orderId", String.valueOf(orderId));
                }
                put("goodsType", "VIP");
            }
        });

        // Retries are cancelled only when a view exists; with no view, the poll methods cancel
        // themselves on their next reply.
        if (getView() != null) {
            getView().setLoading(true);
            cancelRetry();
        }
    }

    private void scheduleRetry() {
        // Posts the current retryTask 3000 ms later; scheduleRetryFor sets that task before the
        // first post.
        ThreadUtils.postDelayed(retryTask, 3000);
    }

    private void cancelRetry() {
        // retryTask is null until the first QR has started polling.
        if (retryTask != null) {
            ThreadUtils.removeCallbacks(retryTask);
        }
    }

    @Override
    public void onPayResult(String productItemId) {
        // Pays directly for the given item with the currently selected coupon, outside the QR
        // polling flow.
        getView().showProgressDialog("正在支付...");
        getModel().placeOrder(productItemId, selectedCoupon, new ResponseCallback<IOTPlaceOrderAndMakePaymentResult>() {
            @Override
            public void onSuccess(IOTPlaceOrderAndMakePaymentResult iotPlaceOrderAndMakePaymentResult) {
                if (getView() == null)
                    return;
                getView().hideProgressDialog();
                StatisticsManager.trackEvent(17542, "order", new HashMap<String, String>() {
                    {
                        put("goodId", String.valueOf(productItemId));
                        // A null result is still reported as a success, with fixed text in place
                        // of the order number.
                        put("orderId", iotPlaceOrderAndMakePaymentResult == null ? "喜点支付成功但是没有订单号" : iotPlaceOrderAndMakePaymentResult.getUnifiedOrderNo());
                        put("goodsType", "VIP");
                    }
                });
                onPaySuccess();
                // Here the login refresh runs 3000 ms later, while the polling paths call it at
                // once.
                ThreadUtils.postDelayed(() -> loginManager.login(null, null, false, null), 3000);
            }

            @Override
            public void onError(ErrorResponse error) {
                if (getView() == null)
                    return;
                getView().hideProgressDialog();
                ToastUtil.showToast("支付失败");
                Log.e(TAG, "喜点支付失败," + " code : " + error.getStatus() + ",msg:" + error.getMessage());
            }
        });
    }

    @Override
    public PurchaseModel createModel() {
        return new PurchaseModelImpl();
    }

    
    /**
     * 检查是否支付成功
     */
    private void checkOrderPaid() {
        // isRequesting is shared with checkSignStatus, so only one status request of either kind
        // is in flight; a tick that lands during one is dropped, and the reply of the request in
        // flight reposts the task.
        if (isRequesting) {
            return;
        }
        isRequesting = true;
        getModel().loadPaidOrderResult(orderId, new ResponseCallback<IOTPaidOrderDetailResult>() {
            @Override
            public void onSuccess(IOTPaidOrderDetailResult iotPaidOrderDetailResult) {
                // The flag is cleared before any branch, so the next scheduled tick can send a
                // request.
                isRequesting = false;
                if (getView() == null) {
                    cancelRetry();
                    return;
                }
                // A null result, or one that is neither paid nor cancelled, keeps polling every
                // 3000 ms by reposting the same task.
                if (iotPaidOrderDetailResult == null) {
                    scheduleRetry();
                    return;
                }
                if (iotPaidOrderDetailResult.isPaid()) {
                    onPaySuccess();
                    loginManager.login(null, null, false, null);
                } else if (iotPaidOrderDetailResult.isCancelled()) {
                    // A cancelled order clears the model's order cache and places a fresh order
                    // for the same product and coupon, which yields a new orderId and restarts
                    // polling.
                    getModel().clearOrderCache();
                    cancelRetry();
                    //重新刷新订单支付二维码
                    placeOrderForQr(selectedProduct, selectedCoupon);
                } else {
                    scheduleRetry();
                }
            }

            @Override
            public void onError(ErrorResponse error) {
                isRequesting = false;
                scheduleRetry();
            }
        });
    }

    /**
     * 检查是否签约成功
     */
    private void checkSignStatus() {
        if (isRequesting) {
            return;
        }
        isRequesting = true;
        getModel().fetchSignStatus(new ResponseCallback<IOTSignStatus>() {
            @Override
            public void onSuccess(IOTSignStatus iotSignStatus) {
                isRequesting = false;
                if (getView() == null) {
                    cancelRetry();
                    return;
                }
                if (iotSignStatus == null) {
                    scheduleRetry();
                    return;
                }
                // Only the value "y" counts as signed; anything else, null included, keeps
                // polling.
                if (TextUtils.equals(iotSignStatus.getIsSigned(), "y")) {
                    onPaySuccess();
                    loginManager.login(null, null, false, null);
                } else {
                    scheduleRetry();
                }
            }

            @Override
            public void onError(ErrorResponse error) {
                isRequesting = false;
                scheduleRetry();
            }
        });
    }

    /**
     * 重试
     */
    private void scheduleRetryFor(boolean paySign) {
        // Cancelling first keeps a single poll queued, so switching from order polling to sign
        // polling drops the old task.
        cancelRetry();
        if (paySign) {
            retryTask = () -> checkSignStatus();
        } else {
            retryTask = () -> checkOrderPaid();
        }
        scheduleRetry();
    }

    @Override
    public void restoreState(Bundle state) {
        super.restoreState(state);
    }

    /**
     * 产品选中
     * 步骤1
     */
    @Override
    public void onProductSelected(IOTProduct product) {
        //如果选择的是自动续费，则打开签约dialog
        if (TextUtils.equals(product.getIsAutoRenew(), "y")) {
            // The shown price prefers the introductory price and falls back to the discounted
            // price, but the signing QR below is always requested with the discounted price.
            String price = product.getIntroductoryPrice();
            if (TextUtils.isEmpty(price))
                price = product.getProductDiscountedPrice();
            // Auto-renew choices carry no coupon, so coupon data from an earlier one-off selection
            // is dropped.
            couponPay = null;
            if (getView() == null) {
                return;
            }
            //显示优惠券应用
            getView().showCouponApplied(null, price, false);
            //加载签约二维码
            generateSignQrCode(product.getProductItemId(), product.getProductDiscountedPrice());
            getView().showPayLoading();
        } else {
            // One-off products go through an order context, which supplies the total amount and
            // the coupon options.
            getModel().buildOrderContext(product.getProductItemId(), new ResponseCallback<IOTOrderContextWrapper>() {
                @Override
                public void onSuccess(IOTOrderContextWrapper context) {
                    if (context == null) {
                        ToastUtil.showToast("服务器异常，请稍后再试");
                        return;
                    }
                    IOTOrderContext orderContext = context.getOrderContext();
                    if (orderContext == null) {
                        ToastUtil.showToast("服务器异常，请稍后再试");
                        return;
                    }
                    if (getView() == null)
                        return;

                    getView().showOrderContext(orderContext);

                    IOTCouponPay couponInfo = orderContext.getCouponInfo();
                    PayVipSubPresenter.this.couponPay = couponInfo;
                    // The previous coupon is cleared so that the price calculation below only sees
                    // a coupon from this context.
                    selectedCoupon = null;
                    if (couponInfo != null) {
                        List<IOTCouponInfo> promoCodeList = couponInfo.getPromoCodeList();
                        if (!ObjectUtils.isEmpty(promoCodeList)) {
                            // The first coupon is the default, replaced by the first one marked
                            // optimal. Example: coupons [a, b(optimal), c(optimal)] select b; an
                            // empty or missing list leaves no coupon selected.
                            selectedCoupon = promoCodeList.get(0);
                            //最优惠券
                            for (IOTCouponInfo coupon : promoCodeList) {
                                if (coupon.isOptimal()) {
                                    selectedCoupon = coupon;
                                    break;
                                }
                            }
                        }
                    }
                    // The coupon must be chosen before this call, because calculateDiscountedPrice
                    // reads the selectedCoupon field rather than taking a parameter.
                    applyCoupon(selectedCoupon, product, calculateDiscountedPrice(orderContext.getTotalAmount()), selectedCoupon != null);
                }

                @Override
                public void onError(ErrorResponse error) {
                    Log.v(TAG, "checkPointAndGenerateQrCode:" + error.getMessage());
                    ToastUtil.showToast(R.string.network_error_tip);
                }
            });
        }
    }

    /**
     * 应用优惠券
     * 步骤2
     */
    private void applyCoupon(IOTCouponInfo selectedCoupon, IOTProduct product, String desc, boolean scheduleRetry) {
        if (getView() == null)
            return;
        // The view gets the coupon and price before the order is placed, so the shown price
        // updates even if placing the order fails.
        getView().showCouponApplied(selectedCoupon, desc, scheduleRetry);
        // The product is stored so that onCouponSelected and the cancelled-order path can rebuild
        // an order for it.
        selectedProduct = product;
        if (selectedProduct == null)
            return;
        // Each apply places a new order, so changing the coupon produces a new QR and a new
        // orderId.
        placeOrderForQr(product, selectedCoupon);
    }

    /**
     * 请求订单Qr
     * 步骤3
     */
    private void placeOrderForQr(IOTProduct product, IOTCouponInfo coupon) {
        getModel().createOrder(product, coupon, new ResponseCallback<QrCodeResult>() {
            @Override
            public void onSuccess(QrCodeResult qrCodeResult) {
                if (qrCodeResult == null)
                    return;
                if (getView() != null) {
                    // A null bitmap is still passed to the view, but orderId stays as it was and
                    // no polling starts.
                    getView().showQr(qrCodeResult.getQrBitmap());
                    if (qrCodeResult.getQrBitmap() != null) {
                        // The QR content is the order id that checkOrderPaid later sends to
                        // loadPaidOrderResult.
                        orderId = qrCodeResult.getQrContent();
                        StatisticsManager.trackEvent(17542, "order", new HashMap<String, String>() {
                            {
                                put("goodId", String.valueOf(product.getProductItemId()));
                                put("orderId", String.valueOf(orderId));
                                put("goodsType", "VIP");
                            }
                        });
                        //获取成功的二维码后，开始不断检查订单状态
                        scheduleRetryFor(false);
                    }

                }
            }

            @Override
            public void onError(ErrorResponse error) {
                Log.v(TAG, "placeOrderAndGenerateQrCode:" + error.getMessage());
                ToastUtil.showToast(R.string.network_error_tip);
            }
        });
    }

    /**
     * 生成签约Qr
     */
    public void generateSignQrCode(String productItemId, String price) {
        // A non-zero duration means an active signing. The request is parked in pendingItemId and
        // pendingPrice and the matching tab is shown, until loadData ends that signing and replays
        // it.
        if (signDuration != 0) {
            //这时显示订阅界面
            getView().showTabIndex(signDuration);
            pendingItemId = productItemId;
            pendingPrice = price;
            return;
        }
        getModel().loadProductQr(productItemId, price, new ResponseCallback<Bitmap>() {
            @Override
            public void onSuccess(Bitmap qrBitmap) {
                if (qrBitmap == null || getView() == null)
                    return;
                StatisticsManager.trackEvent(17542, "order", new HashMap<String, String>() {
                    {
                        put("goodId", String.valueOf(productItemId));
                        put("orderId", "VIP签约无订单号" + "price是" + price);
                        put("goodsType", "VIP");
                    }
                });
                getView().showQr(qrBitmap);
                //获取成功的二维码后，开始不断检查签约状态
                scheduleRetryFor(true);
                //重置为空
                pendingItemId = null;
                // The pending values are cleared only after a QR succeeds, so a parked request
                // that fails can still be replayed by a later loadData success.
                pendingPrice = null;
            }

            @Override
            public void onError(ErrorResponse error) {
                Log.v(TAG, "generateSignQrCode:" + error.getMessage());
                ToastUtil.showToast(R.string.network_error_tip);
            }
        });
    }

    private String calculateDiscountedPrice(float priceNum) {
        // A zero total yields null rather than a formatted zero.
        if (priceNum == 0)
            return null;
        if (selectedCoupon == null)
            return DateUtils.formatDecimal(priceNum);

        //价格类型 VALUE 减去某值 RATE 百分之某值
        String discountType = selectedCoupon.getDiscountType();
        String resultPrice = null;
        // VALUE subtracts the coupon value and RATE multiplies by the rate as a percent. Example:
        // 30 with VALUE 5 gives 25, and 30 with RATE 80 gives 24; any other type returns null.
        switch (discountType) {
            case "VALUE":
                resultPrice = DateUtils.formatDecimal(priceNum - (selectedCoupon.getCouponValue()));
                break;
            case "RATE":
                resultPrice = DateUtils.formatDecimal(priceNum * (selectedCoupon.getCouponRate()) / 100);
                break;
        }
        return resultPrice;
    }


    @Override
    public void onSignToggle(boolean useAutoRenew, boolean excludeAutoRenew) {
        // Both flags only change how refreshProducts builds the list; no data is fetched.
        this.useAutoRenewList = useAutoRenew;
        this.excludeAutoRenew = excludeAutoRenew;
        refreshProducts();
    }

    private void refreshProducts() {
        if (getView() == null)
            return;
        // displayProducts is one list reused across refreshes; it is cleared and refilled each
        // time before being handed to the view.
        displayProducts.clear();
        if (fixedProducts != null && fixedProducts.size() > 0) {
            // With excludeAutoRenew set, fixed products marked "y" are dropped, and below the
            // no-auto-renew list is merged instead of the auto-renew one.
            if (excludeAutoRenew) {
                for (IOTProduct fixedProduct : fixedProducts) {
                    // 剔除自动续费的
                    if (!TextUtils.equals(fixedProduct.getIsAutoRenew(), "y")) {
                        displayProducts.add(fixedProduct);
                    }
                }
            } else {
                displayProducts.addAll(fixedProducts);
            }
        }
        // After the fixed products, exactly one of the two other lists is merged, chosen by both
        // flags together.
        if (useAutoRenewList && !excludeAutoRenew) {
            if (autoRenewProducts != null) {
                //自动续费的商品
                mergeMissingProducts(fixedProducts, autoRenewProducts);
            }
        } else {
            if (noAutoRenewProducts != null) {
                //不自动续费的商品
                mergeMissingProducts(fixedProducts, noAutoRenewProducts);
            }
        }
        ((PurchaseView) getView()).showProducts(displayProducts);
        // The coupon data is dropped after each refresh, so clearReferences shows no coupons until
        // a new order context is built.
        couponPay = null;
    }

    @Override
    public void onCouponSelected(IOTCouponInfo coupon) {
        this.selectedCoupon = coupon;
        // The coupon is stored before pricing because calculateDiscountedPrice reads the field.
        // The price is parsed from selectedProduct's discounted price, so a product must already
        // have been applied.
        applyCoupon(coupon, selectedProduct, calculateDiscountedPrice(Float.parseFloat(selectedProduct.getProductDiscountedPrice())), true);
    }

    private void mergeMissingProducts(List<IOTProduct> sources, List<IOTProduct> targets) {
        //去除重复商品
        for (IOTProduct target : targets) {
            boolean duplicate = false;
            // A null source list is treated as empty, so every target is added.
            for (IOTProduct src : sources != null ? sources : new ArrayList<IOTProduct>()) {
                // Products match by item id, and the loop keeps scanning after a hit. Example:
                // fixed [A, B] with targets [B, C] appends only C, giving [A, B, C].
                if (target.getProductItemId().equals(src.getProductItemId())) {
                    duplicate = true;
                }
            }
            if (!duplicate) {
                displayProducts.add(target);
            }
        }
    }
}
