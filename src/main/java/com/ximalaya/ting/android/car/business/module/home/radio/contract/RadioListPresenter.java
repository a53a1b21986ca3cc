/*
 * Radio list presenter that adds a way to clear its saved state.
 */
package com.ximalaya.ting.android.car.business.module.home.radio.contract;

public abstract class RadioListPresenter extends BaseRadioPresenter<RadioListView> {
    public abstract void clearSavedState();
}
