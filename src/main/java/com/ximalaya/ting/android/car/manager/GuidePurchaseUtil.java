/*
 * Guides the user toward buying when a track or album cannot be played, choosing a login, pay or
 * VIP dialog and optionally a voice prompt. All state is static: startPurchaseFlow stores albumId,
 * trackId and guideType, and every later method reads them, so it must run before startGuide or
 * any flow method. dispatchGuide routes guideType 101 to the track play check and 100 to the album
 * purchase check. Each flow sets guideCode to its own value, and resetGuide sets it back to -1,
 * which is the only value isGuideActive tests. A 60-second countdown may start a recommended album
 * if playback stays idle.
 */
package com.ximalaya.ting.android.car.manager;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.ximalaya.ting.android.car.base.ErrorResponse;
import com.ximalaya.ting.android.car.base.ResponseCallback;
import com.ximalaya.ting.android.car.base.net.NetworkUtils;
import com.ximalaya.ting.android.car.base.util.AppContext;
import com.ximalaya.ting.android.car.base.util.ToastUtil;
import com.ximalaya.ting.android.car.business.module.home.category.data.CategoryOneKeyDataSource;
import com.ximalaya.ting.android.car.business.module.home.mine.LoginDialog;
import com.ximalaya.ting.android.car.business.module.home.mine.model.LoginBundle;
import com.ximalaya.ting.android.car.business.module.home.purchase.PayDialog;
import com.ximalaya.ting.android.car.business.module.play.dialog.PlayTrackListDialog;
import com.ximalaya.ting.android.car.carbusiness.module.play.PlayerModule;
import com.ximalaya.ting.android.car.carbusiness.module.user.LoginModule;
import com.ximalaya.ting.android.car.carbusiness.playtools.PlayTools;
import com.ximalaya.ting.android.car.carbusiness.remote.AlbumTrackApi;
import com.ximalaya.ting.android.car.carbusiness.remote.PaymentApi;
import com.ximalaya.ting.android.car.opensdk.model.album.IOTAlbumFull;
import com.ximalaya.ting.android.car.opensdk.model.extra.IOTPlayInfo;
import com.ximalaya.ting.android.car.opensdk.model.pay.IOTAlbumPresaleInfo;
import com.ximalaya.ting.android.car.opensdk.model.pay.IOTOrderContextWrapper;
import com.ximalaya.ting.android.car.opensdk.model.pay.IOTTrackQuickBuyVo;
import com.ximalaya.ting.android.car.opensdk.model.recommend.IOTRecommendGuessLike;
import com.ximalaya.ting.android.car.tools.FragmentUtils;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 车载播放专辑引导购买工具类
 */
public class GuidePurchaseUtil {
    /**
     * Shared across all calls and used only by the recommendation countdown.
     */
    private static CategoryOneKeyDataSource recommendFetcher = new CategoryOneKeyDataSource();
    private static long albumId;
    private static long trackId;
    private static int guideType;
    /**
     * -1 means no guide is running; any other value is the last flow entered, and only its
     * difference from -1 is read here.
     */
    private static int guideCode = -1;
    /**
     * Handle of the pending 60-second recommendation timer, or null when none is scheduled.
     */
    private static Disposable countdown;

    static void promptBuy() {
        playBuyAudio();
    }

    public static void purchaseTrack(boolean needVoice) {
        // Marked active before the request, so isGuideActive is true while the order loads; an
        // error clears it through resetGuide.
        guideCode = 1092;
        PaymentApi.getPrepareTrackOrder(albumId, trackId, new ResponseCallback<IOTTrackQuickBuyVo>() {
            @Override
            public void onSuccess(IOTTrackQuickBuyVo e) {
                if (needVoice) {
                    promptBuy();
                }
                // Closes the track list and posts a false pay result before opening the batch pay
                // dialog with the quick-buy items for albumId.
                PlayTrackListDialog.postCloseEvent();
                PayDialog.postPayResult(false);
                FragmentUtils.showBatchPayDialog(albumId, e.getQuickTrackBuyItemVos());
            }

            @Override
            public void onError(ErrorResponse error) {
                resetGuide();
            }
        });
    }

    public static void openTrackPage(boolean needVoice) {
        guideCode = 819;
        if (needVoice) {
            playBuyAudio();
        }
        // Always opens the bundle dialog for albumId with 100; no network call is made, and
        // guideCode stays set.
        FragmentUtils.showBundlePayDialog(albumId, 100);
    }

    public static boolean isGuideActive() {
        return guideCode != -1;
    }

    public static void startGuide() {
        // Reuses the ids and guideType from the last startPurchaseFlow without playing voice
        // prompts, and clears nothing first.
        dispatchGuide(false);
    }


    private static void playLoginPrompt() {
        XmPlayerManager.getInstance(AppContext.getContext()).playAssetFile("login.m4a");
    }

    private static void playRecommendPrompt() {
        XmPlayerManager.getInstance(AppContext.getContext()).playAssetFile("recommend_one_minute.m4a");
    }

    private static void playBuyAudio() {
        XmPlayerManager.getInstance(AppContext.getContext()).playAssetFile("buy.m4a");
    }

    public static void resetGuide() {
        // Cancelling the timer first stops a pending recommendation from starting playback after
        // the guide has ended.
        cancelCountdown();
        guideCode = -1;
    }

    public static void startPurchaseFlow(long albumId, long trackId, int pageSource) {
        // Order matters: the events are posted and the old guide and timer are cleared before the
        // new ids are stored, so no earlier flow keeps its countdown running against the new
        // album.
        LoginDialog.postLoginEvent();
        PayDialog.postPayResult(false);
        resetGuide();
        GuidePurchaseUtil.albumId = albumId;
        GuidePurchaseUtil.trackId = trackId;
        guideType = pageSource;
        //先判断用户是否登录
        if (!LoginModule.getInstance().isLogin()) {
            // When the user is not logged in, the flow stops at the login prompt. Nothing in this
            // class resumes it after login except a later startGuide or startPurchaseFlow call.
            guideCode = 273;
            playLoginPrompt();
            FragmentUtils.showLogin(new LoginBundle(20, "引导登录"));
            return;
        }

        // The logged-in path plays voice prompts, unlike startGuide.
        dispatchGuide(true);
    }

    public static void startAlbumPurchase(boolean needVoice) {
        // Branches on the album's price type. Type 1 prepares an order and shows the paid dialog
        // only when an order context comes back. Type 2 skips authorized albums, then shows the
        // bundle dialog for VIP-free albums, the purchase dialog for VIP-only ones, or otherwise
        // the paid dialog. Any other price type shows no dialog and leaves guideCode set.
        guideCode = 1638;
        Log.d("GuidePurchaseUtil", "H5的引导购买流程");
        AlbumTrackApi.getAlbumDetail(albumId, new ResponseCallback<IOTAlbumFull>() {
            @Override
            public void onSuccess(IOTAlbumFull albumFull) {
                if (albumFull == null) {
                    resetGuide();
                    return;
                }
                if (albumFull.getPriceTypeId() == 1) {
                    // The arguments 4, the album id as a string, and null are passed through to
                    // PaymentApi as given.
                    PaymentApi.getPrepareOrderInfo(4, albumId + "", null,
                            new ResponseCallback<IOTOrderContextWrapper>() {
                                @Override
                                public void onSuccess(IOTOrderContextWrapper ioTOrderContextWrapper) {
                                    if (ioTOrderContextWrapper == null) {
                                        resetGuide();
                                        return;
                                    }
                                    if (ioTOrderContextWrapper.getOrderContext() == null) {
                                        resetGuide();
                                        return;
                                    }
                                    FragmentUtils.showPaidDialog(albumId);
                                }

                                @Override
                                public void onError(ErrorResponse error) {
                                    resetGuide();
                                }
                            });
                } else if (albumFull.getPriceTypeId() == 2) {
                    // The album is already authorized, so there is nothing to buy and the guide
                    // ends without a prompt.
                    if (albumFull.isAuthorized()) {
                        resetGuide();
                        return;
                    }

                    if (needVoice) {
                        promptBuy();
                    }

                    if (albumFull.isVipFree()) {
                        FragmentUtils.showBundlePayDialog(albumId, 100);
                    } else if (albumFull.isVipOnly()) {
                        FragmentUtils.showPurchaseDialog();
                    } else {
                        FragmentUtils.showPaidDialog(albumId);
                    }
                }
            }

            @Override
            public void onError(ErrorResponse error) {
                resetGuide();
            }
        });
    }

    public static void startPresalePurchase(boolean needVoice) {
        guideCode = 1365;
        // With no price info or a VIP price of 0, the paid dialog is shown. Otherwise VIP users
        // get the paid dialog and everyone else the bundle dialog with 100. Example: vip_price 30
        // with a non-VIP login opens the bundle dialog.
        PaymentApi.getAlbumPresaleInfo(new ResponseCallback<IOTAlbumPresaleInfo>() {
            @Override
            public void onSuccess(IOTAlbumPresaleInfo ioTAlbumPresaleInfo) {
                if (ioTAlbumPresaleInfo == null) {
                    resetGuide();
                    return;
                }

                // The prompt plays only after a non-null response, so a failed lookup stays
                // silent.
                if (needVoice) {
                    promptBuy();
                }
                if (ioTAlbumPresaleInfo.price_info == null ||
                        ioTAlbumPresaleInfo.price_info.vip_price == 0) {
                    //购买提醒
                    FragmentUtils.showPaidDialog(albumId);
                } else {
                    //购买提醒

                    if (LoginModule.getInstance().getLoginInfo() != null
                            && LoginModule.getInstance().getLoginInfo().isVip()) {
                        FragmentUtils.showPaidDialog(albumId);
                    } else {
                        FragmentUtils.showBundlePayDialog(albumId, 100);
                    }
                }
            }

            @Override
            public void onError(ErrorResponse error) {
                resetGuide();
            }
        }, albumId);
    }

    public static void startVipFlow(boolean needVoice) {
        // No network call is made: the voice prompt and purchase dialog are shown directly, and
        // guideCode stays set.
        guideCode = 546;
        Log.d("GuidePurchaseUtil", "会员专享和会员抢先听");
        if (needVoice) {
            playBuyAudio();
        }
        FragmentUtils.showPurchaseDialog();
    }

    private static void dispatchGuide(boolean needVoice) {
        // These are two independent checks; a guideType other than 101 or 100 starts nothing and
        // leaves guideCode as it was.
        if (guideType == 101) {
            startPlayGuide(needVoice);
        }

        if (guideType == 100) {
            startAlbumPurchase(needVoice);
        }
    }

    private static void cancelCountdown() {
        if (countdown != null) {
            countdown.dispose();
            // Nulled after dispose, so repeated calls do nothing and a new timer can be stored.
            countdown = null;
        }
    }

    private static void startRecommendCountdown() {
        cancelCountdown();
        // The timer fires once after 60 seconds on the io scheduler, and its handler runs on the
        // main thread.
        countdown = io.reactivex.Observable.timer(60L, TimeUnit.SECONDS)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> {
                    XmPlayerManager manager = XmPlayerManager.getInstance(AppContext.getContext());
                    // If playback resumed during the wait, no recommendation is played.
                    if (PlayerModule.getInstance().isPlaying()) {
                        return;
                    }
                    recommendFetcher.fetchGuessLikeList(new ResponseCallback<List<IOTRecommendGuessLike>>() {
                        @Override
                        public void onSuccess(List<IOTRecommendGuessLike> data) {
                            if (data == null || data.size() == 0) {
                                return;
                            }
                            // Only the first recommendation is used, and only if it carries a full
                            // album; the prompt plays before its tracks start.
                            if (data.get(0).getIotAlbumFull() != null) {
                                playRecommendPrompt();
                                PlayTools.playAlbumTracks(data.get(0).getIotAlbumFull());
                            }
                        }

                        @Override
                        public void onError(ErrorResponse error) {
                            ToastUtil.showToast("获取猜你喜欢推荐内容失败");
                        }
                    });
                });
    }


    private static void startPlayGuide(boolean needVoice) {
        if (needVoice) {
            // The countdown is armed only on the voiced path; startGuide's silent path cancels any
            // pending one instead.
            startRecommendCountdown();
        } else {
            cancelCountdown();
        }
        PaymentApi.getTrackPlayInfo(trackId, new ResponseCallback<IOTPlayInfo>() {
            @Override
            public void onSuccess(IOTPlayInfo iotPlayInfo) {
                Log.d("GuidePurchaseUtil", "可以直接播放，不需要购买了");
                // Success means the track can play, so the guide ends and playback resumes.
                resetGuide();
                XmPlayerManager.getInstance(AppContext.getContext()).play();
            }

            @Override
            public void onError(ErrorResponse error) {
                // The error string selects the flow, and the codes are matched exactly as given.
                // One code opens the track page and two others go to the VIP flow. One more
                // fetches presale info to choose between purchaseTrack for price_type 1 and
                // startPresalePurchase for price_type 2.
                String errMsg = error.getError();
                if (TextUtils.equals(errMsg, "01010000002")) {
                    openTrackPage(needVoice);
                } else if (TextUtils.equals(errMsg, "01010000001") || TextUtils.equals(errMsg, "01010000004")) {
                    startVipFlow(needVoice);
                } else if (TextUtils.equals(errMsg, "01010000003")) {
                    PaymentApi.getAlbumPresaleInfo(new ResponseCallback<IOTAlbumPresaleInfo>() {
                        @Override
                        public void onSuccess(IOTAlbumPresaleInfo ioTAlbumPresaleInfo) {
                            Log.d("GuidePurchaseUtil", "init() IOTAlbumPresaleInfo->" + new Gson().toJson(ioTAlbumPresaleInfo));
                            // Both checks always run; missing price info, or a price_type other
                            // than 1 or 2, starts no flow.
                            if (ioTAlbumPresaleInfo != null && ioTAlbumPresaleInfo.price_info != null &&
                                    ioTAlbumPresaleInfo.price_info.price_type == 1) {
                                purchaseTrack(needVoice);
                            }

                            if (ioTAlbumPresaleInfo != null && ioTAlbumPresaleInfo.price_info != null &&
                                    ioTAlbumPresaleInfo.price_info.price_type == 2) {
                                startPresalePurchase(needVoice);
                            }
                        }

                        @Override
                        public void onError(ErrorResponse error) {
                            Log.d("GuidePurchaseUtil", "init onError()-->" + error.getError());
                        }
                    }, albumId);
                } else {
                    // Any other error only shows a toast, and only when offline; a countdown armed
                    // above keeps running.
                    if (!NetworkUtils.isConnected()) {
                        ToastUtil.showToast("网络状态不佳，请稍后再试");
                    }
                }
            }
        });
    }
}
