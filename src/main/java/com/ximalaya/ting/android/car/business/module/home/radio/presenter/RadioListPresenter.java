/*
 * Loads pages of radio stations for one list type and starts playback of a chosen station.
 * restoreState must run first: it reads the type and any extra value from the bundle. loadData
 * switches on that type to pick a model query, and passes a page callback that shows the page and
 * advances the shared pageIndex. initData restarts at page zero with a loading indicator, while
 * clearSavedState fetches whatever page pageIndex now points at, without one. showRadio chains up
 * to two requests, first station details and then today's schedule, and each outcome ends by
 * opening the radio fragment.
 */
package com.ximalaya.ting.android.car.business.module.home.radio.presenter;

import android.os.Bundle;
import android.text.TextUtils;

import com.ximalaya.ting.android.car.base.ErrorResponse;
import com.ximalaya.ting.android.car.base.ResponseCallback;
import com.ximalaya.ting.android.car.base.util.AppContext;
import com.ximalaya.ting.android.car.business.module.home.radio.contract.RadioModel;
import com.ximalaya.ting.android.car.business.module.home.radio.impl.RadioModelImpl;
import com.ximalaya.ting.android.car.carbusiness.params.DateUtils;
import com.ximalaya.ting.android.car.carbusiness.params.IotDataUtils;
import com.ximalaya.ting.android.car.collect.facade.CollectApi;
import com.ximalaya.ting.android.car.framework.base.DataCallback;
import com.ximalaya.ting.android.car.manager.PlayStateModule;
import com.ximalaya.ting.android.car.opensdk.model.extra.IOTPage;
import com.ximalaya.ting.android.car.opensdk.model.extra.IOTPlayUrl;
import com.ximalaya.ting.android.car.opensdk.model.live.radio.IOTRadio;
import com.ximalaya.ting.android.car.opensdk.model.live.schedule.IOTSchedule;
import com.ximalaya.ting.android.car.tools.FragmentUtils;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RadioListPresenter extends com.ximalaya.ting.android.car.business.module.home.radio.contract.RadioListPresenter {

    /**
     * List type key read from the bundle; loadData switches on it, and a value matching no case
     * sends no request.
     */
    private String radioType;
    /**
     * Read only when the type is "分类列表".
     */
    private long categoryId;
    private String searchWord;
    /**
     * Next page to request: initData resets it to 0 and each successful page load raises it by
     * one, so after a failure it still points at the page that failed.
     */
    private int pageIndex = 0;
    /**
     * Used by every query except the search one, which passes only the page index.
     */
    private int pageSize = 20;

    /**
     * Builds a fresh callback for each request. On success it hands the page to the view and then
     * increments pageIndex. On error it shows the response status and message and leaves the index
     * unchanged.
     */
    private ResponseCallback<IOTPage<IOTRadio>> clearReferences() {
        DataCallback<IOTPage<IOTRadio>> callback = new DataCallback<IOTPage<IOTRadio>>() {
            @Override
            public void onSuccess(IOTPage<IOTRadio> iotRadioPage) {
                getView().showRadios(iotRadioPage);
                pageIndex++;
            }

            @Override
            public void onError(ErrorResponse errorResponse) {
                getView().showError(errorResponse.getStatus(), errorResponse.getMessage());
            }
        };
        callback.bind(this);
        return callback.toResponseCallback();
    }

    @Override
    public void initData() {
        // Example: after three successful loads pageIndex is 3; this sets it back to 0 and
        // requests the first page with the loading indicator shown.
        pageIndex = 0;
        loadData(pageIndex, true);
    }

    @Override
    public void clearSavedState() {
        // After a successful load pageIndex already points one past the last page shown, so this
        // requests the next page, and false keeps the loading indicator hidden.
        loadData(pageIndex, false);
    }

    @Override
    public void restoreState(Bundle outState) {
        super.restoreState(outState);
        // Only the category list and search types carry extra data: a category id, or the search
        // word, which the model keeps as its city code. They reach the model in loadData, since
        // the model is made only when the view attaches.
        this.radioType = outState.getString("bundle_key_type");
        if ("分类列表".equals(radioType)) {
            categoryId = outState.getLong("bundle_key_radio_id");
        } else if ("搜索".equals(radioType)) {
            searchWord = outState.getString("bundle_key_search_word");
        }
    }

    @Override
    public RadioModel createModel() {
        return new RadioModelImpl();
    }

    /**
     * The parameter shadows the field, so the page requested is the one passed in while the
     * callbacks still increment the field; isMore only decides whether the loading indicator
     * appears.
     */
    public void loadData(int pageIndex, boolean isMore) {
        if (isMore) getView().showLoading();
        switch (radioType) {
            case "列表国家":
                getModel().loadRecommendRadios(pageIndex, pageSize, clearReferences());
                break;
            case "列表新闻":
                // These three types set a fixed category id before querying.
                long newsId = 5;
                getModel().setCategoryId(newsId);
                getModel().loadCategoryRadios(pageIndex, pageSize, clearReferences());
                break;
            case "列表经济":
                long econId = 11;
                getModel().setCategoryId(econId);
                getModel().loadCategoryRadios(pageIndex, pageSize, clearReferences());
                break;
            case "列表音乐":
                long musicId = 14;
                getModel().setCategoryId(musicId);
                getModel().loadCategoryRadios(pageIndex, pageSize, clearReferences());
                break;
            // The model takes the id through setCategoryId rather than as an argument, so it must
            // be set before loadCategoryRadios.
            case "分类列表":
                getModel().setCategoryId(categoryId);
                getModel().loadCategoryRadios(pageIndex, pageSize, clearReferences());
                break;
            case "列表本地":
                getModel().loadNearbyRadios(pageIndex, pageSize, clearReferences());
                break;
            case "搜索":
                getModel().setCityCode(searchWord);
                getModel().loadCityRadios(pageIndex, clearReferences());
                break;
            case "网络":
                getModel().loadHotRadios(pageIndex, pageSize, clearReferences());
                break;
        }
    }

    @Override
    public void showRadio(IOTRadio radio) {
        // 1.如果正在播放当前节目，重新进入电台页面
        if (PlayStateModule.getInstance().isRadioPlayingLive(radio.getId())) {
            FragmentUtils.showRadioFragment();
            return;
        }
        // 2.请求节目单信息
        List<String> ids = new ArrayList<>();
        // The lookup takes a list of string ids, so the single id is wrapped; the progress dialog
        // covers this lookup.
        ids.add(String.valueOf(radio.getId()));
        getView().showProgressDialog("正在查询节目...");
        CollectApi iotRadioModel = getModel();
        DataCallback<Map<String, IOTRadio>> dataCallback =
                new DataCallback<Map<String, IOTRadio>>() {
                    @Override
                    public void onSuccess(Map<String, IOTRadio> iotRadioMap) {
                        getView().hideProgressDialog();
                        // An absent or empty result falls back to playing the radio as passed in,
                        // without a schedule.
                        if (iotRadioMap == null || iotRadioMap.values().size() == 0) {
                            // 没有节目信息
                            XmPlayerManager.getInstance(context).playRadio(radio.asRadio());
                            FragmentUtils.showRadioFragment();
                            return;
                        }
                        // Only the first value is used; which entry that is follows the map's
                        // iteration order.
                        List<IOTRadio> radios = new ArrayList<>(iotRadioMap.values());
                        IOTRadio firstRadio = radios.get(0);
                        IOTPlayUrl playUrl = firstRadio.getPlayUrl();
                        // If all four stream URLs are empty, the returned radio plays at once;
                        // only when at least one is present does the code go on to fetch today's
                        // schedule.
                        if (TextUtils.isEmpty(playUrl.getAac24()) && TextUtils.isEmpty(playUrl.getAac64()) && TextUtils.isEmpty(playUrl.getTs24()) && TextUtils.isEmpty(playUrl.getTs64())) {
                            XmPlayerManager.getInstance(context).playRadio(firstRadio.asRadio());
                            FragmentUtils.showRadioFragment();
                            return;
                        }
                        getView().showProgressDialog("正在获取节目单...");
                        RadioModel model = getModel();
                        long radioId = firstRadio.getId();
                        // The second element of the pair from getTodayWeekday is cast to a String
                        // and used as the day key for loadSchedules.
                        String weekday = (String) DateUtils.getTodayWeekday().second;
                        DataCallback<List<IOTSchedule>> dataCallback = new DataCallback<List<IOTSchedule>>() {
                            @Override
                            public void onSuccess(List<IOTSchedule> iotScheduleList) {
                                getView().hideProgressDialog();
                                if (iotScheduleList.isEmpty()) {
                                    // 没有节目单信息
                                    XmPlayerManager.getInstance(context).playRadio(firstRadio.asRadio());
                                    FragmentUtils.showRadioFragment();
                                    return;
                                }
                                // 有节目单信息
                                XmPlayerManager.getInstance(AppContext.getContext()).playSchedule(IotDataUtils.attachRadioToSchedules(iotScheduleList, firstRadio), -1);
                                FragmentUtils.showRadioFragment();
                            }

                            @Override
                            public void onError(ErrorResponse errorResponse) {
                                // 没有节目单信息
                                XmPlayerManager.getInstance(context).playRadio(firstRadio.asRadio());
                                FragmentUtils.showRadioFragment();
                                getView().hideProgressDialog();
                            }
                        };
                        dataCallback.bind(RadioListPresenter.this);
                        model.loadSchedules(radioId, weekday, dataCallback.toResponseCallback());
                    }

                    @Override
                    public void onError(ErrorResponse errorResponse) {
                        // A failed lookup falls back to the radio as passed in, then hides the
                        // dialog.
                        XmPlayerManager.getInstance(context).playRadio(radio.asRadio());
                        FragmentUtils.showRadioFragment();
                        getView().hideProgressDialog();
                    }
                };
        dataCallback.bind(this);
        iotRadioModel.getRadiosByIds(ids, dataCallback.toResponseCallback());
    }
}
