/*
 * Callback for the expired-login dialog. Confirming opens the login screen with no bundle, and
 * both confirming and cancelling reset the PRE_LOGIN_EXPIRE preference to false. The constructor
 * takes the activity but keeps nothing from it.
 */
package com.ximalaya.ting.android.car.business.module.home;

import com.ximalaya.ting.android.car.business.module.home.mine.model.LoginBundle;
import com.ximalaya.ting.android.car.base.util.CarPrefs;
import com.ximalaya.ting.android.car.dialog.preset.NormalDialogStyle1;
import com.ximalaya.ting.android.car.tools.FragmentUtils;

class LoginExpireHandler implements NormalDialogStyle1.Callback {
    LoginExpireHandler(MainActivity activity) {
    }

    @Override
    public void onConfirm() {
        FragmentUtils.showLogin((LoginBundle) null);
        CarPrefs.putBoolean("PRE_LOGIN_EXPIRE", false);
    }

    @Override
    public void onCancel() {
        CarPrefs.putBoolean("PRE_LOGIN_EXPIRE", false);
    }
}
