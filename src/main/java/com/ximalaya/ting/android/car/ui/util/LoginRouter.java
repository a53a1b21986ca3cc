/*
 * Routes the follow-up action after a login, keyed by the bundle's from id. dispatchLoginAction
 * resets the dialog show state for that id first. It then either registers recommendations, starts
 * the purchase guide, routes to a purchase or activity URI, refreshes album details, or claims an
 * activity through the remote API and updates the UI on success. onLoginCompleted is a separate
 * hook that only resets the purchase guide for id 20.
 */
package com.ximalaya.ting.android.car.ui.util;

import android.os.Handler;
import android.os.Looper;

import com.ximalaya.ting.android.car.base.ErrorResponse;
import com.ximalaya.ting.android.car.base.ResponseCallback;
import com.ximalaya.ting.android.car.base.util.ToastUtil;
import com.ximalaya.ting.android.car.business.module.album.presenter.AlbumDetailPresenter;
import com.ximalaya.ting.android.car.business.module.home.mine.model.LoginBundle;
import com.ximalaya.ting.android.car.business.module.home.recommend.contract.RecommendRegistrar;
import com.ximalaya.ting.android.car.carbusiness.remote.CustomActivityApi;
import com.ximalaya.ting.android.car.manager.GuidePurchaseUtil;
import com.ximalaya.ting.android.car.tools.FragmentUtils;
import com.ximalaya.ting.android.car.ui.popup.PopManager;
import com.ximalaya.ting.android.car.dialog.control.DialogStaticConst;
import com.ximalaya.ting.android.car.router.UriRouter;

import java.util.Map;

public class LoginRouter {

    public static void onLoginCompleted(LoginBundle bundle) {
        if (bundle.getFromId() == 20) {
            GuidePurchaseUtil.resetGuide();
        }
    }

    public static void dispatchLoginAction(LoginBundle bundle) {
        DialogStaticConst.resetShowActivity(bundle.getFromId());
        // Any id without its own case, as well as 10, falls to the recommendation registration.
        switch (bundle.getFromId()) {
            case 10:
            default:
                RecommendRegistrar.register();
                break;
            case 20:
                // Posted to the main looper so the guide starts on the UI thread whatever thread
                // calls this.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        GuidePurchaseUtil.startGuide();
                    }
                });
                break;
            case 50:
                Map<String, Long> params = bundle.getParams();
                // Missing params or a missing album id end the call without routing; return and
                // break act alike here, as nothing follows the switch.
                if (params == null) {
                    return;
                }
                Long albumId = params.get("bundle_key_album_id");
                if (albumId == null) {
                    return;
                }
                UriRouter.route(UriRouter.buildBuyAlbumUri(albumId), bundle.getTraceFrom());
                break;
            case 40:
                UriRouter.route(UriRouter.buildBuyVipUri(), bundle.getTraceFrom());
                break;
            case 60:
                AlbumDetailPresenter.postAlbumRefreshEvent();
                break;
            case 30:
                Map<String, Long> activityParam1 = bundle.getParams();
                if (activityParam1 == null) {
                    return;
                }
                Long activityId1 = activityParam1.get("activityId");
                if (activityId1 == null) {
                    return;
                }
                UriRouter.route(UriRouter.buildReceiveActivityUri(activityId1),
                        bundle.getTraceFrom());
                break;
            case 70:
                Map<String, Long> activityParam = bundle.getParams();
                if (activityParam == null) {
                    return;
                }
                Long activityId = activityParam.get("activityId");
                if (activityId == null) {
                    return;
                }
                // The claim is asynchronous; nothing in the UI changes until the callback runs.
                CustomActivityApi.getActivityContent(activityId, new ResponseCallback<String>() {
                    @Override
                    public void onSuccess(String content) {
                        // The queue is cleared before the bundle dialog is dismissed, so if that
                        // dialog reports its dismissal to PopManager, removeCurrent finds no
                        // current item and showNext finds an empty queue, and no queued pop
                        // appears behind the toast.
                        PopManager.getInstance().clear();
                        // 关闭弹窗
                        if (bundle.getmDialog() != null) {
                            bundle.getmDialog().dismiss();
                            // Nulling the dialog stops a later callback from dismissing it again.
                            bundle.setDialog(null);
                        }
                        DialogStaticConst.showActivity = true;
                        ToastUtil.showToast("领取成功，请在专辑订阅页进行收听");
                        FragmentUtils.showCollect(0);
                    }

                    @Override
                    public void onError(ErrorResponse error) {
                        ToastUtil.showToast("领取失败，请再试一次吧~");
                    }
                });
                break;
            case 80:
                UriRouter.route(UriRouter.buildOpenBuyVipFragmentUri(), bundle.getTraceFrom());
                break;
        }
    }

}
