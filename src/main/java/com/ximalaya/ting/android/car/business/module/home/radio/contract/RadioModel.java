/*
 * Data operations for radio screens, built on the collect operations inherited from CollectApi.
 * The paged loaders take a page number and a page size, except loadCityRadios, which takes only a
 * page number. setCityCode and setCategoryId store the filters that loadCityRadios and
 * loadCategoryRadios use in RadioModelImpl. loadSchedules delivers a radio's schedule list.
 */
package com.ximalaya.ting.android.car.business.module.home.radio.contract;

import com.ximalaya.ting.android.car.base.ResponseCallback;
import com.ximalaya.ting.android.car.collect.facade.CollectApi;
import com.ximalaya.ting.android.car.opensdk.model.extra.IOTPage;
import com.ximalaya.ting.android.car.opensdk.model.live.radio.IOTRadio;
import com.ximalaya.ting.android.car.opensdk.model.live.schedule.IOTSchedule;

import java.util.List;

public interface RadioModel extends CollectApi {

    void loadCategoryRadios(int pageNum, int pageSize, ResponseCallback<IOTPage<IOTRadio>> callback);

    void loadHistoryRadios(ResponseCallback<IOTPage<IOTRadio>> callback);

    void setCityCode(String cityCode);

    void loadHotRadios(int pageNum, int pageSize, ResponseCallback<IOTPage<IOTRadio>> callback);

    void setCategoryId(long categoryId);

    void loadSchedules(long radioId, String date, ResponseCallback<List<IOTSchedule>> callback);

    void loadRecommendRadios(int pageNum, int pageSize, ResponseCallback<IOTPage<IOTRadio>> callback);

    /**
     * 获取同城电台
     */
    void loadNearbyRadios(int pageNum, int pageSize, ResponseCallback<IOTPage<IOTRadio>> callback);

    /**
     * The city is not passed here; it comes from an earlier setCityCode call.
     */
    void loadCityRadios(int pageNum, ResponseCallback<IOTPage<IOTRadio>> callback);
}
