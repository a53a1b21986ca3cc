/*
 * Callbacks that the city selection screen offers its presenter: hot and full city lists, the
 * section index, search results, the selected and current city, and loading, error and empty
 * states.
 */
package com.ximalaya.ting.android.car.business.module.home.radio.contract;

import com.ximalaya.ting.android.car.base.CarStatusListener;
import com.ximalaya.ting.android.car.carbusiness.reqeust.bean.City;

import java.util.List;

public interface CitySelectView extends CarStatusListener {
    void showHotCities(List<City> list);

    void showCities(List<City> list);

    void showCitySections();

    void showContent();

    void showSelectedCity(City city);

    void hideLoading();

    void showErrorCode(int code);

    void showEmptyView();

    void showSearchResults(List<City> list);

    void showCurrentCity();
}
