/*
 * Drives the purchase screen for a whole paid album or for chosen tracks of it. After login it
 * loads the album, the no-password payment sign status and the pre-pay order context, optionally
 * prices a coupon or VIP discount, then renders one of three payment modes. Data flows initData →
 * loadPrePayInfo → calculateCouponPrice → showPayContent, and showPayContent starts order polling.
 * Two RxJava intervals deliver to the main thread every three seconds: one watches the sign status
 * and pays without password right after signing, the other watches orderNo and completes the
 * purchase once paid. Fields such as prePayInfo, selectedCoupon, orderNo and payMode carry state
 * between these steps, and onDestroy stops both polls.
 */
package com.ximalaya.ting.android.car.business.module.home.purchase.payalbum;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.ximalaya.ting.android.car.base.ErrorResponse;
import com.ximalaya.ting.android.car.base.ResponseCallback;
import com.ximalaya.ting.android.car.base.util.ObjectUtils;
import com.ximalaya.ting.android.car.base.util.ScreenUtils;
import com.ximalaya.ting.android.car.base.util.ToastUtil;
import com.ximalaya.ting.android.car.business.module.home.purchase.PayDialog;
import com.ximalaya.ting.android.car.business.module.home.purchase.contract.PurchaseCouponView;
import com.ximalaya.ting.android.car.business.module.home.purchase.contract.PurchaseDataModel;
import com.ximalaya.ting.android.car.business.module.home.purchase.contract.PurchasePresenter;
import com.ximalaya.ting.android.car.carbusiness.async.AsyncExecutor;
import com.ximalaya.ting.android.car.carbusiness.async.IoResultTask;
import com.ximalaya.ting.android.car.carbusiness.di.ModuleRegistry;
import com.ximalaya.ting.android.car.carbusiness.remote.AlbumTrackApi;
import com.ximalaya.ting.android.car.carbusiness.remote.PaymentApi;
import com.ximalaya.ting.android.car.carbusiness.module.collect.album.AlbumCollectService;
import com.ximalaya.ting.android.car.carbusiness.module.pay.PayApi;
import com.ximalaya.ting.android.car.carbusiness.module.user.LoginListenerPresenter;
import com.ximalaya.ting.android.car.carbusiness.module.user.LoginService;
import com.ximalaya.ting.android.car.carbusiness.params.QrCodeUtils;
import com.ximalaya.ting.android.car.carbusiness.playtools.StatisticsManager;
import com.ximalaya.ting.android.car.framework.base.DataCallback;
import com.ximalaya.ting.android.car.opensdk.model.album.IOTAlbumFull;
import com.ximalaya.ting.android.car.opensdk.model.pay.IOTNoPasswordPaySignStatus;
import com.ximalaya.ting.android.car.opensdk.model.pay.IOTOrderContextWrapper;
import com.ximalaya.ting.android.car.opensdk.model.pay.IOTOrderItem;
import com.ximalaya.ting.android.car.opensdk.model.pay.IOTPaidCalculateResult;
import com.ximalaya.ting.android.car.opensdk.model.pay.IOTPaidOrderDetailResult;
import com.ximalaya.ting.android.car.opensdk.model.pay.IOTPaidOrderResult;
import com.ximalaya.ting.android.car.opensdk.model.pay.IOTPlaceOrderAndMakePaymentResult;
import com.ximalaya.ting.android.car.opensdk.model.pay.coupon.IOTCouponInfo;
import com.ximalaya.ting.android.opensdk.login.model.LoginInfoModel;
import com.ximalaya.ting.android.opensdk.model.PostResponse;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

/**
 * The asynchronous callbacks that touch the view check getView() for null first, because a
 * response can arrive after the view has been detached.
 */
public class PayAlbumSubFragmentPresenter extends PurchasePresenter {
    /**
     * Read from the arguments bundle; used as the goods id for a whole-album purchase and as the
     * id in tracking events and the subscribe call.
     */
    private long albumId;
    private IOTAlbumFull album;
    /**
     * Raw track id string from the bundle; it becomes goodsIds only when payType is 2.
     */
    private String trackIds;
    /**
     * Selects how goodsIds and priceType are built in initData: 1 buys the whole album, 2 buys the
     * tracks in trackIds.
     */
    private int payType;
    // 0: QR code order, 1: balance payment, 2: no-password payment
    private int payMode = 2;
    private Handler mainHandler = new Handler();
    /**
     * Flipped by toggleCoupon and reset to false by initData; passed to showCoupons as the on/off
     * state of the coupon list.
     */
    private boolean couponEnabled = false;
    /**
     * Set only when the pre-pay order context carries coupon info; decides whether the coupon list
     * is shown or cleared.
     */
    private boolean hasCouponInfo = false;
    /**
     * Holds the sign flag as returned by the server; only "y" counts as signed, and a change from
     * "n" to "y" in the poll triggers an immediate no-password payment.
     */
    private String signStatus = "n";
    private LoginService userManager = ModuleRegistry.getModule(LoginService.class);
    private AlbumCollectService albumCollectManager = ModuleRegistry.getModule(AlbumCollectService.class);
    /**
     * Changed only by a successful price calculation, so a failed calculation keeps the previous
     * choice; null means no coupon, and it is sent with every order and payment URL.
     */
    private IOTCouponInfo selectedCoupon;
    /**
     * Both set in the album callback of initData and then sent unchanged with the prepare,
     * place-order and payment requests.
     */
    private String goodsIds;
    private int priceType;
    /**
     * The order number that pollOrderStatus checks; while it is empty each poll tick does nothing.
     */
    private String orderNo;
    /**
     * QR-mode order kept for reuse until it expires; cleared before a new order is placed and when
     * the poll sees it cancelled.
     */
    private IOTPaidOrderResult placedOrder;
    private Disposable orderStatusDisposable;
    private Disposable signStatusDisposable;
    /**
     * True for about one second after the poll sees the user sign, so showPaymentView can show the
     * signed message instead of the normal signed state.
     */
    private boolean justSigned;
    /**
     * Null until loadPrePayInfo succeeds; the price, balance and payment methods read its order
     * context.
     */
    IOTOrderContextWrapper prePayInfo;

    @Override
    public PurchaseDataModel createModel() {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Registered here and removed in onDestroy, so a login while this presenter lives reloads
        // the screen.
        userManager.addListener(loginListener);
    }

    private LoginListenerPresenter loginListener = new LoginListenerPresenter() {
        @Override
        public void onLogin(LoginInfoModel loginInfo) {
            // Restarts the whole loading chain, since initData showed only the no-login state
            // while logged out.
            initData();
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        userManager.removeListener(loginListener);
        // Both polls resubscribe themselves on error, so they must be disposed here or they would
        // keep issuing network requests after the screen is gone.
        if (orderStatusDisposable != null) {
            orderStatusDisposable.dispose();
            orderStatusDisposable = null;
        }
        if (signStatusDisposable != null) {
            signStatusDisposable.dispose();
            signStatusDisposable = null;
        }
    }

    @Override
    public void initArguments(Bundle arguments) {
        super.initArguments(arguments);
        // With no arguments the fields keep their defaults: albumId 0, trackIds null, payType 0.
        if (arguments == null) {
            return;
        }
        albumId = arguments.getLong("bundle_key_album_id");
        trackIds = arguments.getString("bundle_key_track_ids");
        payType = arguments.getInt("bundle_key_pay_type");
    }

    @Override
    public void initData() {
        // Without login nothing is loaded; loginListener calls initData again once the user logs
        // in.
        if (!userManager.isLogin()) {
            getView().showNoLogin();
            return;
        }
        // Coupon state is reset because initData can run again after a login and must not reuse
        // the previous order context's coupon flags.
        hasCouponInfo = false;
        couponEnabled = false;
        getView().showLoading();
        // The sign-status poll starts before any data arrives; it calls showPaymentView only once
        // prePayInfo is set and payMode is 2.
        pollSignStatus();
        AlbumTrackApi.getAlbumDetail(albumId, new ResponseCallback<IOTAlbumFull>() {
            @Override
            public void onSuccess(IOTAlbumFull albumInfo) {
                if (getView() == null) {
                    return;
                }
                if (albumInfo == null) {
                    ToastUtil.showToast("获取专辑信息失败，获取为空！请重试");
                    Log.i("PayAlbumSubFragmentPresenter", "PayAlbumSubFragmentPresenter,onDataSuccess: albuminfo == null !!");
                    getView().showNetError();
                    return;
                }
                album = albumInfo;
                // Example: payType 1 on an album that allows only one series purchase gives
                // priceType 4 and goodsIds "<albumId>"; payType 2 gives the album's price type and
                // the track id list. Any other payType leaves priceType and goodsIds as they were.
                switch (payType) {
                    case 1:
                        // whole album
                        if (album.isOnlySupportOneSeriesBuy()) {
                            priceType = 4;
                        } else {
                            priceType = album.getPriceTypeId();
                        }
                        goodsIds = String.valueOf(albumId);
                        break;
                    case 2:
                        // selected tracks
                        priceType = album.getPriceTypeId();
                        goodsIds = trackIds;
                        break;
                }
                // The sign status is fetched only after the album loads, so priceType and goodsIds
                // are ready when loadPrePayInfo runs next.
                PaymentApi.getNoPasswordPaySignStatus(new ResponseCallback<IOTNoPasswordPaySignStatus>() {
                    @Override
                    public void onSuccess(IOTNoPasswordPaySignStatus signStatusInfo) {
                        if (getView() == null) {
                            return;
                        }
                        if (signStatusInfo == null) {
                            ToastUtil.showToast("获取免密支付状态失败，获取为空！请重试");
                            Log.i("PayAlbumSubFragmentPresenter", "PayAlbumSubFragmentPresenter,getNoPasswordPaySignStatus onDataSuccess: signStatus == null !!");
                            getView().showNetError();
                            return;
                        }
                        // Stored before the pre-pay request so the first showPaymentView sees the
                        // real sign state rather than the default "n".
                        signStatus = signStatusInfo.isSigned;
                        loadPrePayInfo();
                    }

                    @Override
                    public void onError(ErrorResponse err) {
                        if (getView() == null) {
                            return;
                        }
                        getView().showNetError();
                        ToastUtil.showToast("获取免密支付状态失败，请检查网络是否正常");
                        Log.i("PayAlbumSubFragmentPresenter", "PayAlbumSubFragmentPresenter,getNoPasswordPaySignStatus onDataError: " + err.describe());
                    }
                });
            }

            @Override
            public void onError(ErrorResponse err) {
                if (getView() == null) {
                    return;
                }
                getView().showNetError();
                ToastUtil.showToast("获取该专辑信息失败，请检查网络是否正常");
                Log.i("PayAlbumSubFragmentPresenter", "PayAlbumSubFragmentPresenter,getAlbumInfo onDataError: " + err.describe());
            }
        });
    }

    private void loadPrePayInfo() {
        // Requests the order context for the goods chosen in initData; its result feeds every
        // price, coupon and balance display.
        PaymentApi.getPrepareOrderInfo(priceType, goodsIds, null, new ResponseCallback<IOTOrderContextWrapper>() {
            @Override
            public void onSuccess(IOTOrderContextWrapper prePayResult) {
                if (getView() == null) {
                    return;
                }
                if (prePayResult == null) {
                    ToastUtil.showToast("获取预支付信息失败，获取为空！请重试");
                    Log.i("PayAlbumSubFragmentPresenter", "PayAlbumSubFragmentPresenter,loadPrePayInfo( onDataSuccess: prepayinfo == null !!");
                    getView().showNetError();
                    return;
                }
                if (prePayResult.getOrderContext() == null) {
                    ToastUtil.showToast("获取预支付的订单信息失败，获取为空！请重试");
                    Log.i("PayAlbumSubFragmentPresenter", "PayAlbumSubFragmentPresenter,loadPrePayInfo( onDataSuccess: prepayinfo.ordercontext == null !");
                    getView().showNetError();
                    return;
                }
                prePayInfo = prePayResult;
                // With coupon info the first coupon flagged optimal is priced; if none is flagged
                // the loop ends and the code falls through to showPayContent without checking VIP
                // info. Only without coupon info is a VIP-only price calculation made.
                if (prePayInfo.getOrderContext().getCouponInfo() != null) {
                    hasCouponInfo = true;
                    for (IOTCouponInfo couponInfo : prePayInfo.getOrderContext().getCouponInfo().getPromoCodeList()) {
                        if (couponInfo.isOptimal()) {
                            // Returning here hands the rest of the flow to calculateCouponPrice,
                            // which calls showPayContent on every outcome.
                            calculateCouponPrice(false, couponInfo);
                            return;
                        }
                    }
                } else if (prePayInfo.getOrderContext().getVipInfo() != null) {
                    calculateCouponPrice(false, null);
                    return;
                }
                // Reached when there is nothing to price, or when coupon info exists but no coupon
                // is optimal.
                showPayContent();

            }

            @Override
            public void onError(ErrorResponse errorInfo) {
                if (getView() == null) {
                    return;
                }
                getView().showNetError();
                ToastUtil.showToast("获取预支付信息失败，请重试！");
                Log.i("PayAlbumSubFragmentPresenter", "PayAlbumSubFragmentPresenter,loadPrePayInfo( onDataError: " + errorInfo.describe());
            }
        });
    }

    /**
     * isTriggeredByUser is true when called from selectCoupon; in that case each outcome also
     * calls toggleCoupon to flip the coupon list state and redraw it.
     */
    private void calculateCouponPrice(boolean isTriggeredByUser, IOTCouponInfo couponInfo) {
        // A null coupon id asks for the price with only the VIP info applied; this is how a coupon
        // is deselected.
        PaymentApi.calculatePrice(prePayInfo.getOrderContext().getTotalAmount(),
                couponInfo == null ? null : couponInfo.getCouponId(), prePayInfo.getOrderContext().getVipInfo(),
                new ResponseCallback<IOTPaidCalculateResult>() {
                    @Override
                    public void onSuccess(IOTPaidCalculateResult calculateInfo) {
                        if (getView() == null) {
                            return;
                        }
                        // On an empty result or an error selectedCoupon is left unchanged and the
                        // page is still shown with the previous price.
                        if (calculateInfo == null) {
                            Log.i("PayAlbumSubFragmentPresenter", "PayAlbumSubFragmentPresenter,calculateCouponPrice onDataSuccess: getCalculateResult == null");
                            ToastUtil.showToast("获取优惠券对应的价格失败");
                            if (isTriggeredByUser) {
                                toggleCoupon();
                            }
                            showPayContent();
                            return;
                        }
                        // The calculated result is applied to the stored order context, which
                        // showPriceInfo, showOrderQrCode and showBalance read afterwards.
                        calculateInfo.changeIotOrderContext(prePayInfo.getOrderContext());
                        // Set only here, after a successful calculation, so the stored coupon
                        // matches the prices in the order context.
                        selectedCoupon = couponInfo;
                        if (isTriggeredByUser) {
                            toggleCoupon();
                        }
                        showPayContent();
                    }

                    @Override
                    public void onError(ErrorResponse err) {
                        if (getView() == null) {
                            return;
                        }
                        Log.i("PayAlbumSubFragmentPresenter", "PayAlbumSubFragmentPresenter,calculateCouponPrice onDataError: " + err.describe());
                        ToastUtil.showToast("获取优惠券对应的价格失败");
                        if (isTriggeredByUser) {
                            toggleCoupon();
                        }
                        // Each outcome ends in showPayContent, which redraws the page and restarts
                        // the order poll.
                        showPayContent();
                    }
                });
    }


    private void showPayContent() {
        // Called on each load and after each price calculation, so the whole page is redrawn for
        // the current payMode with the latest order context.
        getView().showNormalContent();
        showAlbumInfo();
        // payMode starts at 2, so the first render is the no-password view; the public
        // showNormalPay and showBalancePay methods switch modes and are then kept on later
        // redraws.
        switch (payMode) {
            case 0:
                showNormalPay();
                break;
            case 1:
                showBalancePay();
                break;
            case 2:
                showPaymentView();
                break;
        }
        // Restarted on each redraw; pollOrderStatus disposes the previous interval first, so only
        // one order poll runs.
        pollOrderStatus();
    }

    @Override
    public long getAlbumId() {
        return albumId;
    }

    @Override
    public void selectCoupon(int couponIndex) {
        // Does nothing until prePayInfo is loaded with a non-empty coupon list.
        if (prePayInfo != null && prePayInfo.getOrderContext() != null &&
                prePayInfo.getOrderContext().getCouponInfo().getPromoCodeList() != null &&
                !prePayInfo.getOrderContext().getCouponInfo().getPromoCodeList().isEmpty()) {
            ArrayList<IOTCouponInfo> promoCodeList = prePayInfo.getOrderContext().getCouponInfo().getPromoCodeList();
            // An out-of-range index is ignored; for example index 3 on a list of three coupons
            // returns without a request.
            if (couponIndex < 0 || couponIndex >= promoCodeList.size()) {
                return;
            }
            IOTCouponInfo couponInfo = promoCodeList.get(couponIndex);
            // A null entry and a repeat selection both lead to a calculation with no coupon, which
            // clears the discount.
            if (couponInfo == null) {
                calculateCouponPrice(true, couponInfo);
            } else if (selectedCoupon == couponInfo) {
                // selecting the current coupon again deselects it
                calculateCouponPrice(true, null);
            } else {
                calculateCouponPrice(true, couponInfo);
            }
        }
    }

    @Override
    public void toggleCoupon() {
        // The flag flips even when there is no coupon info; in that case the view is only told to
        // clear the coupon area.
        couponEnabled = !couponEnabled;
        if (hasCouponInfo) {
            ((PurchaseCouponView) getView()).showCoupons(prePayInfo.getOrderContext().getCouponInfo().getPromoCodeList(),
                    selectedCoupon, couponEnabled);
        } else {
            getView().clearCoupon();
        }
    }

    private void showAlbumInfo() {
        // The title goes to showToast and the included track count to showCountdown; these view
        // calls render the album header.
        getView().showToast(album.getTitle());
        getView().showCountdown(album.getIncludeTrackCount());
        // Without a middle-size cover an empty string is passed so the view still receives a
        // value.
        if (album.getCover() != null && album.getCover().getMiddle() != null) {
            getView().showSuccess(album.getCover().getMiddle().getUrl());
        } else {
            getView().showSuccess("");
        }
        if (hasCouponInfo) {
            ((PurchaseCouponView) getView()).showCoupons(prePayInfo.getOrderContext().getCouponInfo().getPromoCodeList(),
                    selectedCoupon, couponEnabled);
        } else {
            getView().clearCoupon();
        }
    }

    private boolean isNoPasswordSigned() {
        // TextUtils.equals treats a null status as not signed.
        return TextUtils.equals(signStatus, "y");
    }

    @Override
    public void showPaymentView() {
        // The mode is recorded before the view check so later redraws and the sign poll use mode 2
        // even if the view is detached now.
        payMode = 2;
        if (getView() == null) {
            return;
        }
        showPriceInfo();
        // justSigned wins over the signed state, so the one-second window after signing shows the
        // signed message; afterwards a signed user gets refreshPage and an unsigned one gets
        // onPayCanceled.
        if (justSigned) {
            getView().showError("签约成功！\n去确认支付");
            getView().showNetworkError();
        } else if (isNoPasswordSigned()) {
            getView().refreshPage();
        } else {
            getView().onPayCanceled();
        }
    }

    @Override
    public void showBuyTips() {
        getView().showWarning(prePayInfo.getBuyTips());
    }

    @Override
    public void payWithPassword() {
        getView().showProgressDialog("正在支付...");
        // Places and pays in one request with the current coupon and VIP info; the order number
        // stored on success is what pollOrderStatus then checks to finish the purchase.
        PaymentApi.placeOrderAndMakePayment(priceType, goodsIds, selectedCoupon, prePayInfo.getOrderContext().getVipInfo(),
                new ResponseCallback<IOTPlaceOrderAndMakePaymentResult>() {
                    @Override
                    public void onSuccess(IOTPlaceOrderAndMakePaymentResult orderInfo) {
                        // The progress dialog stays up on success; it is hidden later when the
                        // poll sees the order paid and onAlbumPurchased runs.
                        if (orderInfo != null) {
                            orderNo = orderInfo.getUnifiedOrderNo();
                            StatisticsManager.trackEvent(17542, "order", new HashMap<String, String>() {
                                {
                                    put("goodId", String.valueOf(albumId));
                                    put("orderId", String.valueOf(orderNo));
                                    put("goodsType", "专辑");
                                }
                            });
                        }
                    }

                    @Override
                    public void onError(ErrorResponse error) {
                        if (getView() == null) {
                            return;
                        }
                        String errorCode = error.getError();
                        // Two error codes get their own handling; the second one is treated like a
                        // completed purchase and goes straight to onAlbumPurchased. Any other
                        // error hides the dialog and shows the server message.
                        if ("01020100107".equals(errorCode)) {
                            getView().hideProgressDialog();
                            ToastUtil.showLongToast("余额不足，请在手机端充值");
                        } else if ("01020100112".equals(errorCode)) {
                            ToastUtil.showToast("该商品您已购买，即将跳转到对应页面...");
                            onAlbumPurchased();
                        } else {
                            getView().hideProgressDialog();
                            ToastUtil.showToast(error.getMessage());
                        }
                    }
                });
    }

    @Override
    public void payWithoutPassword() {
        // Guarded because the sign poll can call this before the pre-pay info has loaded.
        if (prePayInfo == null) {
            return;
        }
        getView().showProgressDialog("正在免密支付...");
        // Same flow as payWithPassword but through the auto-renew order request; success only
        // stores orderNo for the order poll to pick up.
        PaymentApi.placeAutoRenewOrderAndMakePayment(priceType, goodsIds, selectedCoupon, prePayInfo.getOrderContext().getVipInfo(),
                new ResponseCallback<IOTPlaceOrderAndMakePaymentResult>() {
                    @Override
                    public void onSuccess(IOTPlaceOrderAndMakePaymentResult signPayInfo) {
                        if (signPayInfo != null) {
                            orderNo = signPayInfo.getUnifiedOrderNo();
                            StatisticsManager.trackEvent(17542, "order", new HashMap<String, String>() {
                                {
                                    put("goodId", String.valueOf(albumId));
                                    put("orderId", String.valueOf(orderNo));
                                    put("goodsType", "专辑");
                                }
                            });
                        }
                    }

                    @Override
                    public void onError(ErrorResponse error) {
                        if (getView() == null) {
                            return;
                        }
                        getView().hideProgressDialog();
                        ToastUtil.showToast(error.getMessage());
                    }
                });
    }

    @Override
    public void showNormalPay() {
        // showOrderQrCode may return before a new order exists; for a reused order the number is
        // copied here, for a new one the place-order callback sets it because payMode is already
        // 0.
        payMode = 0;
        showOrderQrCode();
        getView().showNormalPayView();
        if (placedOrder != null) {
            orderNo = placedOrder.getXimaOrderNo();
        }
    }

    @Override
    public void retryPlaceOrder() {
        // Repeats the QR order step, which reuses an unexpired order or places a new one.
        showOrderQrCode();
    }

    @Override
    public void showBalancePay() {
        // Balance mode only shows the balance check; this class places no balance order itself.
        payMode = 1;
        showBalance();
        getView().dismissDialog();
    }

    private void showBalance() {
        // The balance must be strictly greater than the amount due: balance "10" against amount
        // "10" gives false. A null balance also gives false.
        boolean hasEnoughBalance = prePayInfo.getOrderContext().getXiBalanceAmount() != null &&
                (Float.valueOf(prePayInfo.getOrderContext().getXiBalanceAmount()) > Float.valueOf(prePayInfo.getOrderContext().getPayAmountStr()));
        getView().showCouponStatus("￥" + prePayInfo.getOrderContext().getPayAmountStr(), hasEnoughBalance);
    }

    private void onSuccess() {
        // The view methods shown here render the success message; the navigation step waits three
        // seconds so the message stays visible.
        getView().showError("支付成功！\n正在跳转页面");
        getView().showNetworkError();
        // After the delay the pay result is posted as successful and the pay module is told the
        // album was bought.
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                PayDialog.postPayResult(true);
                ModuleRegistry.getModule(PayApi.class).onPayAlbum(albumId);
            }
        }, 3000L);
    }

    private void pollSignStatus() {
        // Disposing first keeps a single sign poll when initData runs again after a login.
        if (signStatusDisposable != null) {
            signStatusDisposable.dispose();
        }
        // Observable.interval emits its first tick after three seconds, so the first poll request
        // is three seconds after start.
        Observable.interval(3000L, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        signStatusDisposable = d;
                    }

                    @Override
                    public void onNext(Long aLong) {
                        PaymentApi.getNoPasswordPaySignStatus(new ResponseCallback<IOTNoPasswordPaySignStatus>() {
                            @Override
                            public void onSuccess(IOTNoPasswordPaySignStatus signStatusInfo) {
                                if (getView() == null) {
                                    return;
                                }
                                if (signStatusInfo == null) {
                                    return;
                                }
                                // Errors and empty responses are ignored, so a failed request
                                // simply waits for the next tick.
                                String post = signStatusInfo.isSigned;
                                // the user has just signed the no-password agreement: pay right away
                                if (TextUtils.equals(signStatus, "n") &&
                                        TextUtils.equals(post, "y")) {
                                    justSigned = true;
                                    // The background thread waits one second and then clears
                                    // justSigned, so the signed message from the showPaymentView
                                    // call below stays up for about that long.
                                    new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            SystemClock.sleep(1000L);
                                            justSigned = false;
                                            mainHandler.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    if (getView() == null) {
                                                        return;
                                                    }
                                                    // showPaymentView is refreshed here without the
                                                    // signed message; payWithoutPassword is then called
                                                    // whatever the current mode is.
                                                    if (payMode == 2 &&
                                                            prePayInfo != null) {
                                                        showPaymentView();
                                                    }
                                                    payWithoutPassword();
                                                }
                                            });
                                        }
                                    }).start();

                                }

                                // Each tick redraws the no-password view while that mode is active
                                // and prepay info exists, which keeps the signed or unsigned state
                                // current.
                                if (payMode == 2 && prePayInfo != null) {
                                    showPaymentView();
                                }
                                // Stored after the comparison above so the next tick compares
                                // against this response.
                                signStatus = post;
                            }

                            @Override
                            public void onError(ErrorResponse errorInfo) {

                            }
                        });
                    }

                    @Override
                    public void onError(Throwable e) {
                        // An error in the interval itself starts a new poll instead of ending
                        // polling.
                        pollSignStatus();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    private void showPriceInfo() {
        String price;
        String priceRule = null;
        String discountInfo = null;
        // Worked example for the discount: total "30.00" and pay amount "24.90" give round((30.0 -
        // 24.9) × 100) = 510, then 510 / 100f = 5.1, shown as "（-5.1元）".
        price = prePayInfo.getOrderContext().getPayAmountStr();
        if (selectedCoupon != null) {
            // A selected coupon takes precedence over VIP pricing for the label; the discount is
            // the full difference between total and pay amount either way.
            discountInfo = "" + (Math.round((Float.valueOf(prePayInfo.getOrderContext().getTotalAmountStr()) -
                    Float.valueOf(price)) * 100)) / 100f;
            priceRule = "券后价";
        } else {
            if (prePayInfo.getOrderContext().getVipInfo() != null && prePayInfo.getOrderContext().getVipInfo().isUseVip()) {
                discountInfo = "" + (Math.round((Float.valueOf(prePayInfo.getOrderContext().getTotalAmountStr()) -
                        Float.valueOf(price)) * 100)) / 100f;
                priceRule = "VIP尊享价";
            } else {
                priceRule = "购买专辑，畅快收听";
            }
        }
        String priceInfo;
        String coupon;
        // Without a discount only the price rule text is shown and the coupon part is null.
        if (TextUtils.isEmpty(discountInfo)) {
            priceInfo = priceRule;
            coupon = null;
        } else {
            priceInfo = priceRule + "（-" + discountInfo + "元）";
            coupon = "（-" + discountInfo + "元）";
        }
        getView().showOrderInfo(priceInfo, "￥" + price);
        loadQrCode();
        // In landscape the discount is joined into the rule text and the third argument is null;
        // in portrait it is passed separately as the coupon text.
        if (ScreenUtils.isLandscape()) {
            if (TextUtils.isEmpty(discountInfo)) {
                getView().showProductInfo(priceRule, "￥" + price, null);
            } else {
                getView().showProductInfo(priceRule + "（-" + discountInfo + "元）", "￥" + price, null);
            }
        } else {
            // loadQrCode above runs in both orientations, so the signing QR code is built on every
            // price redraw.
            getView().showProductInfo(priceRule, "￥" + price, coupon);
        }
    }

    private void loadQrCode() {
        // The QR bitmap is built on an IO thread and delivered on the UI thread; a null bitmap or
        // a detached view skips the update.
        AsyncExecutor.executeWithResult(new IoResultTask<Bitmap>() {
            @Override
            public void doInUIThread(Bitmap bitmap) {
                if (bitmap == null || getView() == null) {
                    return;
                }
                getView().hideProgressDialog();
                getView().showQrCode(bitmap);
            }

            @Override
            public Bitmap doInIOThread() {
                // The code encodes the withhold signing URL as a 500 by 500 QR image.
                return QrCodeUtils.createQrCode(PaymentApi.getWithholdSignUrl(), 500, 500);
            }
        });
    }

    private void showOrderQrCode() {
        String priceRule;
        String price;
        String priceInfo;
        String discountInfo = null;
        // The price rule and discount are built the same way as in showPriceInfo, but passed to
        // showPaySuccess for the QR payment layout.
        price = prePayInfo.getOrderContext().getPayAmountStr();
        priceRule = null;
        priceInfo = null;
        if (selectedCoupon != null) {
            discountInfo = "" + (Math.round((Float.valueOf(prePayInfo.getOrderContext().getTotalAmountStr()) -
                    Float.valueOf(price)) * 100)) / 100f;
            priceRule = "券后价";
        } else {
            if (prePayInfo.getOrderContext().getVipInfo() != null && prePayInfo.getOrderContext().getVipInfo().isUseVip()) {
                discountInfo = "" + (Math.round((Float.valueOf(prePayInfo.getOrderContext().getTotalAmountStr()) -
                        Float.valueOf(price)) * 100)) / 100f;
                priceRule = "VIP尊享价";
            } else {
                priceRule = "购买专辑，畅快收听";
            }
        }
        // With no discount the null discount text is passed on as the third argument.
        if (TextUtils.isEmpty(discountInfo)) {
            priceInfo = discountInfo;
        } else {
            priceInfo = "（-" + discountInfo + "元）";
        }
        // The price section is drawn before the order check, so it updates even when an existing
        // order is reused.
        getView().showPaySuccess(priceRule, "￥" + prePayInfo.getOrderContext().getPayAmountStr(), priceInfo);

        // reuse the existing order while it has not expired
        if (placedOrder != null && !placedOrder.isExpire()) {
            showOrderQrCodeImage();
            return;
        }

        // For price types 1 and 4 the amount is the unit price of the first order item; other
        // types send the order context's total amount.
        String amount = priceType != 1 && priceType != 4
                ? String.valueOf(prePayInfo.getOrderContext().getTotalAmount())
                : ((IOTOrderItem) prePayInfo.getOrderContext().getOrderItemList().get(0)).getUnitPrice();
        getView().hideLoading();
        // Cleared before the request so a failed request leaves no stale order to reuse on the
        // next call.
        placedOrder = null;
        PaymentApi.placePaidOrder(priceType, goodsIds, amount, selectedCoupon, new ResponseCallback<IOTPaidOrderResult>() {
            @Override
            public void onSuccess(IOTPaidOrderResult placeOrderResult) {
                if (getView() == null) {
                    return;
                }
                getView().hideProgressDialog();
                // On an empty result or an error no order is stored, and a later retryPlaceOrder
                // or redraw places one again.
                if (placeOrderResult == null) {
                    ToastUtil.showToast("获取订单号失败，请重试！");
                    getView().hideLoadingDialog();
                    return;
                }
                StatisticsManager.trackEvent(17542, "order", new HashMap<String, String>() {
                    {
                        put("goodId", String.valueOf(albumId));
                        put("orderId", String.valueOf(placeOrderResult.getXimaOrderNo()));
                        put("goodsType", "专辑");
                    }
                });
                // The order is stored for reuse by later calls and for the QR image built next.
                placedOrder = placeOrderResult;
                // Only QR mode hands this order to the poll; in other modes orderNo stays with the
                // order from the password or no-password payment.
                if (payMode == 0) {
                    orderNo = placedOrder.getXimaOrderNo();
                }
                // Stamped with the device clock when the response arrives, before the QR image is
                // built.
                placedOrder.setCreateTime(System.currentTimeMillis());
                showOrderQrCodeImage();
            }

            @Override
            public void onError(ErrorResponse err) {
                if (getView() == null) {
                    return;
                }
                ToastUtil.showToast("获取订单号失败，请重试！");
                getView().hideProgressDialog();
                getView().hideLoadingDialog();
                Log.i("PayAlbumSubFragmentPresenter", "PayAlbumSubFragmentPresenter,getPlaceOrder onDataError: " + err.describe());
            }
        });
    }

    private void showOrderQrCodeImage() {
        // Builds the payment QR off the UI thread, as in loadQrCode, and shows it as the payment
        // code.
        AsyncExecutor.executeWithResult(new IoResultTask<Bitmap>() {
            @Override
            public void doInUIThread(Bitmap bitmap) {
                if (bitmap == null || getView() == null) {
                    return;
                }
                getView().hideProgressDialog();
                getView().showAlipayQr(bitmap);
            }

            @Override
            public Bitmap doInIOThread() {
                // The URL carries the placed order number together with the selected coupon and
                // VIP info, so the scanned payment uses the same discount as the displayed price.
                return QrCodeUtils.createQrCode(PaymentApi
                        .getMakePaymentUrlWithReturnUrl(placedOrder.getXimaOrderNo(), selectedCoupon,
                                prePayInfo.getOrderContext().getVipInfo()), 500, 500);
            }
        });
    }


    private void pollOrderStatus() {
        // Disposing the previous subscription keeps a single order poll when showPayContent runs
        // again.
        if (orderStatusDisposable != null) {
            orderStatusDisposable.dispose();
        }
        Observable.interval(3000L, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        orderStatusDisposable = d;
                    }

                    @Override
                    public void onNext(Long aLong) {
                        // Nothing is queried until a payment or QR order has produced an order
                        // number.
                        if (TextUtils.isEmpty(orderNo)) {
                            return;
                        }
                        PaymentApi.getPaidOrderDetail(orderNo, new ResponseCallback<IOTPaidOrderDetailResult>() {
                            @Override
                            public void onSuccess(IOTPaidOrderDetailResult orderInfo) {
                                Log.d("abc456", "getOrderPayStatus->" + orderNo);
                                if (getView() == null) {
                                    return;
                                }
                                // Empty results are skipped and the next tick retries.
                                if (ObjectUtils.isEmpty(orderInfo)) {
                                    return;
                                }
                                // The interval is disposed before onAlbumPurchased so no further
                                // tick repeats the purchase handling.
                                if (orderInfo.isPaid()) {
                                    if (orderStatusDisposable != null) {
                                        orderStatusDisposable.dispose();
                                    }
                                    Log.d("abc456", "getOrderPayStatus->" + orderNo + " 订单支付成功");
                                    onAlbumPurchased();
                                } else if (orderInfo.isCancelled()) {
                                    Log.d("abc456", "getOrderPayStatus->" + orderNo + " 订单被取消");
                                    // A cancelled order is handled only in QR mode.
                                    // The cancelled order is dropped first, so showOrderQrCode
                                    // places a new one.
                                    if (payMode == 0) {
                                        placedOrder = null;
                                        showOrderQrCode();
                                    }
                                }
                            }

                            @Override
                            public void onError(ErrorResponse errorInfo) {
                                Log.i("abc456", "PayAlbumSubFragmentPresenter,getOrderPayStatus onDataError: " + errorInfo.describe());
                            }
                        });
                    }

                    @Override
                    public void onError(Throwable e) {
                        // An error in the interval starts a new poll; errors from the order
                        // request itself are only logged.
                        pollOrderStatus();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    private void onAlbumPurchased() {
        // Records the purchase as a tracking event with the album id and order number before the
        // view is updated.
        StatisticsManager.trackEvent(17544, "order", new HashMap<String, String>() {
            {
                put("goodId", String.valueOf(albumId));
                put("orderId", String.valueOf(orderNo));
                put("goodsType", "专辑");
            }
        });
        // An album that is already subscribed finishes at once. Otherwise the album is subscribed
        // first, and both its success and its error lead to the same success handling.
        if (album.isIsSubscribe()) {
            getView().hideProgressDialog();
            onSuccess();
            return;
        }
        // Both outcomes hide the progress dialog and run the outer onSuccess; the qualified call
        // is needed because this callback has its own onSuccess method.
        DataCallback<PostResponse> callback = new DataCallback<PostResponse>() {
            @Override
            public void onSuccess(PostResponse postResponse) {
                if (getView() == null) {
                    return;
                }
                getView().hideProgressDialog();
                PayAlbumSubFragmentPresenter.this.onSuccess();
            }

            @Override
            public void onError(ErrorResponse error) {
                if (getView() == null) {
                    return;
                }
                getView().hideProgressDialog();
                PayAlbumSubFragmentPresenter.this.onSuccess();
            }
        };
        callback.bind(this);
        // The subscribe result only decides when the success handling runs, not whether it runs.
        albumCollectManager.subscribe(albumId, callback.toResponseCallback());
    }

}
