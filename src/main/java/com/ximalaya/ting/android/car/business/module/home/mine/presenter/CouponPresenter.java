/*
 * Loads the signed-in user's coupons page by page through the coupon model and pushes each page
 * into the coupon view. A login listener is registered in onCreate and removed in onDestroy:
 * logging in or switching user reloads from offset zero, and logging out shows the error state.
 * loadedCount is the running offset shared by initData and every loadData call. The mode that
 * restoreState sets decides which model method fetches the page.
 */
package com.ximalaya.ting.android.car.business.module.home.mine.presenter;

import android.os.Bundle;

import com.ximalaya.ting.android.car.base.ErrorResponse;
import com.ximalaya.ting.android.car.business.module.home.mine.contract.CouponModel;
import com.ximalaya.ting.android.car.business.module.home.mine.contract.CouponView;
import com.ximalaya.ting.android.car.business.module.home.mine.contract.MinePresenter;
import com.ximalaya.ting.android.car.business.module.home.mine.model.CouponModelImpl;
import com.ximalaya.ting.android.car.carbusiness.di.ModuleRegistry;
import com.ximalaya.ting.android.car.carbusiness.module.user.LoginListener;
import com.ximalaya.ting.android.car.carbusiness.module.user.LoginService;
import com.ximalaya.ting.android.car.framework.base.DataCallback;
import com.ximalaya.ting.android.car.opensdk.model.extra.IOTPage;
import com.ximalaya.ting.android.car.opensdk.model.pay.coupon.IOTCouponInfo;
import com.ximalaya.ting.android.opensdk.login.model.LoginInfoModel;

import java.lang.ref.SoftReference;

public class CouponPresenter extends MinePresenter {

    /**
     * True makes loadData call loadCoupons, false makes it call loadMoreCoupons. It starts false
     * and changes only in restoreState.
     */
    private boolean isUsableMode = false;
    /**
     * Offset passed to the model. initData resets it to zero and each successful page adds that
     * page's limit to it.
     */
    private int loadedCount = 0;
    private LoginService userManager;
    /**
     * Login and user-change events reload from offset zero, logout switches to the error state,
     * and login-info refreshes are ignored.
     */
    private LoginListener loginListener = new LoginListener() {
        @Override
        public void refreshLoginInfo(LoginInfoModel lim) {
        }

        @Override
        public void onLogin(LoginInfoModel loginInfo) {
            initData();
        }

        @Override
        public void onUserChange(LoginInfoModel loginInfo, LoginInfoModel loginInfo1) {
            initData();
        }

        @Override
        public void onLogout(LoginInfoModel loginInfo) {
            // The error is shown only while a view is attached and able to update.
            if (getView() != null && getView().canUpdateUi()) {
                getView().showError();
            }
        }
    };

    public CouponPresenter() {
        userManager = ModuleRegistry.getModule(LoginService.class);
    }

    @Override
    public void initData() {
        loadedCount = 0;
        loadData(true);
    }

    /**
     * Logged in means a full reload; otherwise only the loading indicator is hidden. A null
     * LoginService also takes the else branch.
     */
    @Override
    public void refreshData() {
        if (userManager != null && userManager.isLogin()) {
            initData();
        } else {
            clearReferences();
        }
    }

    public void clearReferences() {
        getView().hideLoading();
    }


    @Override
    public void onCreate() {
        super.onCreate();
        // LoginService may be absent from the registry, so registration is skipped when it is
        // null; onDestroy applies the same check before removing the listener.
        if (userManager != null) {
            userManager.addListener(loginListener);
        }
    }

    @Override
    public void onDestroy() {
        if (userManager != null) {
            userManager.removeListener(loginListener);
        }
        super.onDestroy();
    }

    /**
     * 加载优惠券
     *
     * @param showLoading 是否显示加载中
     */
    @Override
    public void loadData(boolean showLoading) {
        // The spinner is shown before the login check, so a logged-out user briefly sees loading
        // and then the error. If LoginService is null the check is skipped and the request still
        // goes out.
        if (showLoading) {
            getView().showLoading();
        }
        if (userManager != null && !userManager.isLogin()) {
            getView().showError();
            return;
        }
        DataCallback<IOTPage<IOTCouponInfo>> dc = new DataCallback<IOTPage<IOTCouponInfo>>() {
            @Override
            public void onSuccess(IOTPage<IOTCouponInfo> iotCouponInfoIOTPage) {
                // Example: with a page limit of 20, two successful loads move the next offset from
                // 0 to 20 to 40.
                loadedCount += iotCouponInfoIOTPage.getLimit();
                getView().showNormalContent();
                ((CouponView) getView()).showCoupons(iotCouponInfoIOTPage);

            }

            @Override
            public void onError(ErrorResponse errorResponse) {
                getView().showNetError();
            }
        };
        dc.bind(this);
        // The model receives the callback through a SoftReference rather than holding it directly.
        SoftReference callback = dc.toReference();
        if (isUsableMode) {
            ((CouponModel) getModel()).loadCoupons(loadedCount, callback);
        } else {
            ((CouponModel) getModel()).loadMoreCoupons(loadedCount, callback);
        }

    }

    @Override
    public void restoreState(Bundle savedInstanceState) {
        super.restoreState(savedInstanceState);
        // When the key is missing from the saved state, the presenter switches to loadCoupons
        // mode.
        if (savedInstanceState.containsKey("bundle_key_type")) {
            isUsableMode = getBoolean("bundle_key_type");
        } else {
            isUsableMode = true;
        }
    }

    @Override
    public CouponModel createModel() {
        return new CouponModelImpl();
    }
}
