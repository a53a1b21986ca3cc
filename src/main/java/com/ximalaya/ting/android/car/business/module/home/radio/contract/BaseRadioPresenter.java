/*
 * Base presenter for radio screens that pairs a view derived from RadioView with RadioModel and
 * adds showRadio for a chosen radio.
 */
package com.ximalaya.ting.android.car.business.module.home.radio.contract;

import com.ximalaya.ting.android.car.mvp.presenter.LifecyclePresenter;
import com.ximalaya.ting.android.car.opensdk.model.live.radio.IOTRadio;

public abstract class BaseRadioPresenter<V extends RadioView> extends LifecyclePresenter<V, RadioModel> {
    public abstract void showRadio(IOTRadio radio);
}
