package com.ximalaya.ting.android.car.business.module.home.mine.contract;

import com.ximalaya.ting.android.car.mvp.presenter.LifecyclePresenter;

/**
 * The login presenter as the login pages (dialog, page, forced login) see it: QR code and its
 * polling, phone and SMS code login, and the activities offered after login. The first load
 * (initData) prepares the login callbacks and requests the first QR code.
 */
public abstract class LoginPresenter extends LifecyclePresenter<LoginView, LoginModel> {

    /** Reloads the logged-in user's data. */
    public abstract void refreshData();

    public abstract void logoutUser();

    /** Loads the activities a user can claim. */
    public abstract void loadActivities();

    public abstract void startQrPolling();

    public abstract void stopQrPolling();

    public abstract void checkTalvavelLogin();

    public abstract void sendSmsCode(String phoneNumber);

    /** Requests a QR code; {@code refresh} asks for a new one. */
    public abstract void loadQrCode(boolean refresh);

    public abstract void loginWithPassword(String phoneNumber, String code);

    /** True when the number can't be used (offline, empty, malformed); a toast says why. */
    public abstract boolean checkPhoneNumber(String phoneNumber);

    /** Looks for claimable activities, with a progress dialog when {@code showDialog}. */
    public abstract void loadData(boolean showDialog);

    /** A page that shows the QR code is back on screen: onResume, then QR polling until stopQrPolling. */
    public void onViewResumed() {
        onResume();
        startQrPolling();
    }
}
