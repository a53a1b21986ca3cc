/*
 * Supplies radio lists and schedules to presenters by calling RadioApi, SearchApi and the local
 * play history, then passing each result or error on to the caller's callback. Each forward is
 * skipped when ObjectUtils.isNotEmpty rejects the callback. categoryId and cityCode are held as
 * state, and setCategoryId and setCityCode must set them before loadCategoryRadios and
 * loadCityRadios read them. History and nearby loading add their own logic; most other loaders
 * simply pass the call through.
 */
package com.ximalaya.ting.android.car.business.module.home.radio.impl;

import com.ximalaya.ting.android.car.base.ErrorResponse;
import com.ximalaya.ting.android.car.base.ResponseCallback;
import com.ximalaya.ting.android.car.base.util.ObjectUtils;
import com.ximalaya.ting.android.car.base.util.ToastUtil;
import com.ximalaya.ting.android.car.business.module.home.radio.contract.RadioModel;
import com.ximalaya.ting.android.car.carbusiness.module.history.LocalHistoryCache;
import com.ximalaya.ting.android.car.carbusiness.module.location.XmLocationModule;
import com.ximalaya.ting.android.car.carbusiness.remote.RadioApi;
import com.ximalaya.ting.android.car.carbusiness.remote.SearchApi;
import com.ximalaya.ting.android.car.carbusiness.params.DateUtils;
import com.ximalaya.ting.android.car.collect.facade.CollectFacade;
import com.ximalaya.ting.android.car.config.AppConfig;
import com.ximalaya.ting.android.car.dg.R;
import com.ximalaya.ting.android.car.opensdk.model.extra.IOTPage;
import com.ximalaya.ting.android.car.opensdk.model.live.radio.IOTRadio;
import com.ximalaya.ting.android.car.opensdk.model.live.schedule.IOTSchedule;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RadioModelImpl extends CollectFacade implements RadioModel {

    /**
     * Read only by loadCategoryRadios; stays 0 until setCategoryId is called.
     */
    private long categoryId;
    /**
     * The query passed to SearchApi.searchRadios in loadCityRadios; null until setCityCode runs.
     * loadNearbyRadios does not use it and reads the location module instead.
     */
    private String cityCode;

    /**
     * Turns the radio ids stored in the local play history into full radio objects and keeps the
     * history order.
     */
    @Override
    public void loadHistoryRadios(ResponseCallback<IOTPage<IOTRadio>> callback) {
        IOTPage<Long> radioHistoryPage = LocalHistoryCache.getInstance().getRadioHistoryPage();
        final List<String> ids = new ArrayList<>();
        // The ids are turned into strings because getRadiosByIds returns its result keyed by
        // string ids, and the lookup below uses the same strings.
        for (int i = 0; i < radioHistoryPage.getItems().size(); i++) {
            ids.add(String.valueOf(radioHistoryPage.getItems().get(i)));
        }

        // With no history, an empty page with zero limit, offset and total goes to the callback at
        // once, without any request.
        if (ids.size() == 0) {
            IOTPage<IOTRadio> iotRadioIOTPage = new IOTPage<>();
            iotRadioIOTPage.setLimit(0);
            iotRadioIOTPage.setOffset(0);
            iotRadioIOTPage.setItems(new ArrayList<IOTRadio>());
            iotRadioIOTPage.setTotal(0);

            if (ObjectUtils.isNotEmpty(callback)) {
                callback.onSuccess(iotRadioIOTPage);
            }
        } else { //有数据
            getRadiosByIds(ids, new ResponseCallback<Map<String, IOTRadio>>() {
                @Override
                public void onSuccess(Map<String, IOTRadio> stringIotRadioMap) {
                    // A null map ends the call here, and the callback is not called.
                    if (stringIotRadioMap == null) return;

                    IOTPage<IOTRadio> iotRadioIOTPage = new IOTPage<>();
                    iotRadioIOTPage.setOffset(0);
                    // limit and total follow the map size, not the length of the history.
                    iotRadioIOTPage.setLimit(stringIotRadioMap.size());
                    iotRadioIOTPage.setTotal(stringIotRadioMap.size());
                    List<IOTRadio> radios = new ArrayList<>();
                    // Walking the ids rather than the map keeps the history order and skips ids
                    // the lookup did not return; for history 101, 202, 303 with only 101 and 303
                    // found, the items are 101 then 303.
                    for (String id : ids) {
                        if (stringIotRadioMap.get(id) == null) continue;
                        radios.add(stringIotRadioMap.get(id));
                    }
                    iotRadioIOTPage.setItems(radios);

                    if (ObjectUtils.isNotEmpty(callback)) {
                        callback.onSuccess(iotRadioIOTPage);
                    }
                }

                @Override
                public void onError(ErrorResponse e) {
                    if (ObjectUtils.isNotEmpty(callback)) {
                        callback.onError(e);
                    }
                }
            });
        }
    }

    /**
     * Passes the same page arguments straight through to RadioApi.loadNetworkRadios.
     */
    @Override
    public void loadHotRadios(int pageNum, int pageSize, ResponseCallback<IOTPage<IOTRadio>> callback) {
        RadioApi.loadNetworkRadios(pageNum, pageSize, new ResponseCallback<IOTPage<IOTRadio>>() {
            @Override
            public void onSuccess(IOTPage<IOTRadio> iotRadioIOTPage) {
                if (ObjectUtils.isNotEmpty(callback)) {
                    callback.onSuccess(iotRadioIOTPage);
                }
            }

            @Override
            public void onError(ErrorResponse errorResponse) {
                if (ObjectUtils.isNotEmpty(callback)) {
                    callback.onError(errorResponse);
                }
            }
        });
    }

    /**
     * Forwards to RadioApi.loadAreaRadios with an empty area argument and the given page
     * arguments.
     */
    @Override
    public void loadRecommendRadios(int pageNum, int pageSize, ResponseCallback<IOTPage<IOTRadio>> callback) {
        RadioApi.loadAreaRadios("", pageNum, pageSize, new ResponseCallback<IOTPage<IOTRadio>>() {
            @Override
            public void onSuccess(IOTPage<IOTRadio> iotRadioIOTPage) {
                if (ObjectUtils.isNotEmpty(callback)) {
                    callback.onSuccess(iotRadioIOTPage);
                }
            }

            @Override
            public void onError(ErrorResponse errorResponse) {
                if (ObjectUtils.isNotEmpty(callback)) {
                    callback.onError(errorResponse);
                }
            }
        });
    }

    @Override
    public void loadNearbyRadios(int pageNum, int pageSize, ResponseCallback<IOTPage<IOTRadio>> callback) {
        // Takes the city from the location module on each call; this local variable hides the
        // cityCode field.
        String cityCode = XmLocationModule.getInstance().getCityCode();
        // When no city is located, AppConfig.useLocalRadios chooses between loadLocalRadios and an
        // area request; in the second case a null code is replaced by an empty string before it
        // reaches RadioApi.
        if (ObjectUtils.isEmpty(cityCode)) {
            if (AppConfig.useLocalRadios) {
                loadLocalRadios(pageNum, pageSize, callback);
                return;
            }
            cityCode = "";
        }
        RadioApi.loadLocalRadiosByArea(cityCode, pageNum, pageSize, new ResponseCallback<IOTPage<IOTRadio>>() {
            @Override
            public void onSuccess(IOTPage<IOTRadio> iotRadioIOTPage) {
                if (ObjectUtils.isNotEmpty(callback)) {
                    callback.onSuccess(iotRadioIOTPage);
                }
            }

            @Override
            public void onError(ErrorResponse errorResponse) {
                if (ObjectUtils.isNotEmpty(callback)) {
                    callback.onError(errorResponse);
                }
            }
        });
    }

    /**
     * Public helper that loadNearbyRadios also uses as its fallback; forwards to
     * RadioApi.loadLocalRadios.
     */
    public void loadLocalRadios(int pageNum, int pageSize, ResponseCallback<IOTPage<IOTRadio>> callback) {
        RadioApi.loadLocalRadios(pageNum, pageSize, new ResponseCallback<IOTPage<IOTRadio>>() {
            @Override
            public void onSuccess(IOTPage<IOTRadio> iotRadioIOTPage) {
                if (ObjectUtils.isNotEmpty(callback)) {
                    callback.onSuccess(iotRadioIOTPage);
                }
            }

            @Override
            public void onError(ErrorResponse errorResponse) {
                if (ObjectUtils.isNotEmpty(callback)) {
                    callback.onError(errorResponse);
                }
            }
        });
    }

    @Override
    public void setCategoryId(long categoryId) {
        this.categoryId = categoryId;
    }


    /**
     * Fetches the schedules for radioId; the day sent to RadioApi is
     * DateUtils.getTodayWeekday().second.
     */
    @Override
    public void loadSchedules(long radioId, String date, ResponseCallback<List<IOTSchedule>> callback) {
        RadioApi.loadRadioSchedules(radioId, DateUtils.getTodayWeekday().second, new ResponseCallback<List<IOTSchedule>>() {
            @Override
            public void onSuccess(List<IOTSchedule> iotSchedules) {
                // A null or empty result becomes a new empty list, so a callback that is called
                // always receives a list it can iterate.
                if (ObjectUtils.isEmpty(iotSchedules)) {
                    if (ObjectUtils.isNotEmpty(callback)) {
                        callback.onSuccess(new ArrayList<IOTSchedule>());
                    }
                } else {
                    if (ObjectUtils.isNotEmpty(callback)) {
                        callback.onSuccess(iotSchedules);
                    }
                }
            }

            @Override
            public void onError(ErrorResponse errorResponse) {
                // The toast is shown on every failure, before the callback runs and even when no
                // callback is forwarded.
                ToastUtil.showToast(R.string.network_error_tip);
                if (ObjectUtils.isNotEmpty(callback)) {
                    callback.onError(errorResponse);
                }
            }
        });
    }

    /**
     * Searches radios by the stored cityCode and the page number only; no page size is passed on.
     */
    @Override
    public void loadCityRadios(int pageNum, ResponseCallback<IOTPage<IOTRadio>> callback) {
        SearchApi.searchRadios(cityCode, pageNum, new ResponseCallback<IOTPage<IOTRadio>>() {
            @Override
            public void onSuccess(IOTPage<IOTRadio> iotRadioIOTPage) {
                if (ObjectUtils.isNotEmpty(callback)) {
                    callback.onSuccess(iotRadioIOTPage);
                }
            }

            @Override
            public void onError(ErrorResponse errorResponse) {
                if (ObjectUtils.isNotEmpty(callback)) {
                    callback.onError(errorResponse);
                }
            }
        });
    }

    @Override
    public void setCityCode(String code) {
        this.cityCode = code;
    }

    /**
     * Uses the categoryId set earlier; if setCategoryId was never called, the request carries 0.
     */
    @Override
    public void loadCategoryRadios(int pageNum, int pageSize, ResponseCallback<IOTPage<IOTRadio>> callback) {
        RadioApi.loadCategoryRadios(categoryId, pageNum, pageSize, new ResponseCallback<IOTPage<IOTRadio>>() {
            @Override
            public void onSuccess(IOTPage<IOTRadio> iotRadioIOTPage) {
                if (ObjectUtils.isNotEmpty(callback)) {
                    callback.onSuccess(iotRadioIOTPage);
                }
            }

            @Override
            public void onError(ErrorResponse errorResponse) {
                if (ObjectUtils.isNotEmpty(callback)) {
                    callback.onError(errorResponse);
                }
            }
        });
    }
}
