/*
 * Base view for radio screens that adds error display with a code and a message.
 */
package com.ximalaya.ting.android.car.business.module.home.radio.contract;

import com.ximalaya.ting.android.car.base.CarStatusListener;

public interface RadioView extends CarStatusListener {

    void showError(int errorCode, String errorMsg);
}
