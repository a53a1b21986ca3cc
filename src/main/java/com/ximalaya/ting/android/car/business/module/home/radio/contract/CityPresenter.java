/*
 * Presenter for city selection that pairs CitySelectView with CityListView as its data source;
 * subclasses implement picking and searching cities and clearing saved state and references.
 */
package com.ximalaya.ting.android.car.business.module.home.radio.contract;

import com.ximalaya.ting.android.car.carbusiness.reqeust.bean.City;
import com.ximalaya.ting.android.car.mvp.presenter.LifecyclePresenter;

public abstract class CityPresenter extends LifecyclePresenter<CitySelectView, CityListView> {

    public abstract void selectCity(City city);

    public abstract void searchCity(String query);

    public abstract void clearSavedState();

    public abstract void clearReferences();
}
