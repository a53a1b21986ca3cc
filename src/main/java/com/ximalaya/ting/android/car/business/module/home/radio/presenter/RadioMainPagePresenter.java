/*
 * Drives one radio tab whose type string is restored from the bundle, and loadRadios uses it to
 * pick a history, nearby, recommended or category request. All types except history show
 * RadioCache entries first and skip the network when entries exist. Each network page is trimmed
 * to ten items plus a trailing "more" marker, then shown and cached under the type. The local tab
 * clears its cache on city changes and the history tab reloads when history is ready, and
 * onDestroy removes both listeners. showRadio looks the radio up again by id, then plays today's
 * schedule when a play URL and schedule exist, or plays the station live otherwise.
 */
package com.ximalaya.ting.android.car.business.module.home.radio.presenter;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.ximalaya.ting.android.car.base.ErrorResponse;
import com.ximalaya.ting.android.car.base.ResponseCallback;
import com.ximalaya.ting.android.car.business.model.RadioCommonMultiItem;
import com.ximalaya.ting.android.car.business.module.home.radio.cache.RadioCache;
import com.ximalaya.ting.android.car.business.module.home.radio.contract.BaseRadioPresenter;
import com.ximalaya.ting.android.car.business.module.home.radio.contract.RadioModel;
import com.ximalaya.ting.android.car.business.module.home.radio.contract.RadioRecommendView;
import com.ximalaya.ting.android.car.business.module.home.radio.impl.RadioModelImpl;
import com.ximalaya.ting.android.car.base.util.AppContext;
import com.ximalaya.ting.android.car.carbusiness.di.ModuleRegistry;
import com.ximalaya.ting.android.car.carbusiness.module.history.HistoryReadyListener;
import com.ximalaya.ting.android.car.carbusiness.module.history.HistoryService;
import com.ximalaya.ting.android.car.carbusiness.module.location.XmLocationModule;
import com.ximalaya.ting.android.car.carbusiness.module.play.PlayerStatusListener;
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
import com.ximalaya.ting.android.opensdk.model.PlayableModel;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RadioMainPagePresenter extends BaseRadioPresenter<RadioRecommendView> {

    private String tag = "RadioMainPagePresenter";
    //默认page，一次拉取个数
    private int pageSize = 50;
    /**
     * Set in restoreState, and while it is null loadRadios only logs a warning.
     */
    private String modelType;
    private HistoryService historyModule;
    /**
     * Obtained from RadioCache.getInstance() and keyed by modelType, so entries outlive this
     * presenter.
     */
    private RadioCache radioModel;

    public RadioMainPagePresenter() {
        historyModule = ModuleRegistry.getModule(HistoryService.class);
        radioModel = RadioCache.getInstance();
        // The player listener is handed to the base class through lifecycleComponents rather than
        // registered here.
        lifecycleComponents.add(playStateListener);
    }

    /**
     * 收听历史变化监听
     */
    private HistoryReadyListener historyListener = () -> loadRadios(0, false);

    /**
     * Each track change asks the view to redraw its play state.
     */
    private PlayerStatusListener playStateListener = new PlayerStatusListener() {
        @Override
        public void onStateChanged(PlayableModel oldModel, PlayableModel newModel) {
            getView().refreshPlayState();
        }
    };

    @Override
    public RadioModel createModel() {
        return new RadioModelImpl();
    }

    @Override
    public void restoreState(Bundle state) {
        super.restoreState(state);

        // Which listener is registered depends on this value, and onDestroy checks the same
        // strings to remove it.
        modelType = state.getString("bundle_key_type");

        // 初始化数据
        if ("本地".equals(modelType)) {
            XmLocationModule.getInstance().addListener(locationListener);
        }
        if ("常听".equals(modelType)) {
            historyModule.addHistoryListener(historyListener);
        }
    }

    /**
     * Only the 国家 branch forwards pageNo, and the other paged requests always ask for page 0. A
     * cache hit shows the cached items and returns before any request is made.
     */
    public void loadRadios(int pageNo, boolean isWithLoading) {
        if (isWithLoading) {
            getView().showLoading();
        }

        if (modelType == null) {
            Log.w(tag, "loadRadios: mModelType: " + modelType);
        } else {
            switch (modelType) {
                case "常听":
                    // History is always fetched and never read from the cache, though the callback
                    // still caches the result under this type.
                    getModel().loadHistoryRadios(clearReferences());
                    break;
                case "本地":
                    if (loadCachedRadios(modelType)) {
                        return;
                    }
                    getModel().loadNearbyRadios(0, pageSize, clearReferences());
                    break;
                case "国家":
                    if (loadCachedRadios(modelType)) {
                        return;
                    }
                    getModel().loadRecommendRadios(pageNo, pageSize, clearReferences());
                    break;
                case "新闻":
                    if (loadCachedRadios(modelType)) {
                        return;
                    }
                    // The category id is stored on the model rather than passed to the request, so
                    // it is set just before each category load.
                    getModel().setCategoryId(5L);
                    getModel().loadCategoryRadios(0, pageSize, clearReferences());
                    break;
                case "音乐":
                    if (loadCachedRadios(modelType)) {
                        return;
                    }
                    getModel().setCategoryId(14L);
                    getModel().loadCategoryRadios(0, pageSize, clearReferences());
                    break;
                case "经济":
                    if (loadCachedRadios(modelType)) {
                        return;
                    }
                    getModel().setCategoryId(11L);
                    getModel().loadCategoryRadios(0, pageSize, clearReferences());
                    break;
                default:
                    Log.w(tag, "loadRadios: mModelType switch: " + modelType);
                    break;
            }
        }
    }

    /**
     * Registered only for the 本地 type in restoreState.
     */
    private XmLocationModule.CityListener locationListener = new XmLocationModule.CityListener() {
        @Override
        public void onCityFound(String code, String city) {
            // Only empties this tab's cache, so the reload that the page starts for the new city
            // goes to the network; the current view is not reloaded here.
            radioModel.put(modelType, new ArrayList<>());
        }

        @Override
        public void onCityFailure() {

        }
    };

    /**
     * Returns true only when the cache holds items, so an empty list, such as one put there by the
     * location listener, forces a network load.
     */
    private boolean loadCachedRadios(String type) {
        List<RadioCommonMultiItem> items = radioModel.getCachedRadios(type);
        if (items.size() > 0) {
            getView().showItems(items);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Builds a new callback for each request. On success it converts, shows and caches the page,
     * and on error it shows the network error along with the status and message.
     */
    private ResponseCallback<IOTPage<IOTRadio>> clearReferences() {
        DataCallback<IOTPage<IOTRadio>> callback = new DataCallback<IOTPage<IOTRadio>>() {
            @Override
            public void onSuccess(IOTPage<IOTRadio> iotRadioIOTPage) {
                List<RadioCommonMultiItem> newItems = toMultiItems(iotRadioIOTPage);
                getView().showItems(newItems);

                // Caches a copy of the list, so later changes to the displayed list do not alter
                // the cached one.
                radioModel.put(modelType, new ArrayList<>(newItems));
            }

            @Override
            public void onError(ErrorResponse error) {
                getView().showNetError();
                getView().showError(error.getStatus(), error.getMessage());
            }
        };
        callback.bind(this);
        return callback.toResponseCallback();
    }

    @Override
    public void onDestroy() {
        // 反初始化数据
        if ("本地".equals(modelType)) {
            // Mirrors the registration in restoreState, and super.onDestroy runs only after both
            // removals.
            XmLocationModule.getInstance().removeListener(locationListener);
        }
        if ("常听".equals(modelType)) {
            historyModule.removeHistoryListener(historyListener);
        }

        super.onDestroy();
    }

    @Override
    public void initData() {
        // Only the first load shows the loading indicator.
        loadRadios(0, true);
    }

    private List<RadioCommonMultiItem> toMultiItems(IOTPage<IOTRadio> page) {
        List<RadioCommonMultiItem> newItems = new ArrayList<>();

        boolean moreItemAdded = false;
        // With 25 items, the page itself is trimmed to the first 10 through setItems, giving 10
        // type-1 items plus one type-2 item with no radio, 11 in all. A page of exactly 10 gives
        // 10 items and no marker.
        if (page.getItems().size() > 10) {
            // 限制10条，多加一个“更多”
            page.setItems(page.getItems().subList(0, 10));
            moreItemAdded = true;
        }
        for (IOTRadio item : page.getItems()) {
            newItems.add(new RadioCommonMultiItem(1, item));
        }

        if (moreItemAdded) {
            newItems.add(new RadioCommonMultiItem(2, null));
        }

        return newItems;
    }

    @Override
    public void showRadio(IOTRadio fmRadio) {
        // A radio that is already playing live just opens the radio screen, with no request.
        if (PlayStateModule.getInstance().isRadioPlayingLive(fmRadio.getId())) {
            FragmentUtils.showRadioFragment();
            return;
        }

        List<String> radioIds = new ArrayList<>();
        radioIds.add(String.valueOf(fmRadio.getId()));

        // Every callback branch below hides this dialog before it starts playback.
        getView().showProgressDialog("正在查询节目...");

        CollectApi fmhsApi = getModel();
        DataCallback<Map<String, IOTRadio>> callback = new DataCallback<Map<String, IOTRadio>>() {
            @Override
            public void onSuccess(Map<String, IOTRadio> iotRadioMap) {
                getView().hideProgressDialog();
                // Only the first value in the map is used, and a null or empty map falls back to
                // the radio that was passed in.
                if (iotRadioMap != null && iotRadioMap.values().size() != 0) {
                    List<IOTRadio> iotRadios = new ArrayList<>(iotRadioMap.values());
                    IOTRadio iotRadio = iotRadios.get(0);
                    IOTPlayUrl playUrl = iotRadio.getPlayUrl();
                    // A non-empty value in any one of the four URL fields counts as playable.
                    if (playUrl != null &&
                            (!TextUtils.isEmpty(playUrl.getAac24())
                                    || !TextUtils.isEmpty(playUrl.getAac64())
                                    || !TextUtils.isEmpty(playUrl.getTs24())
                                    || !TextUtils.isEmpty(playUrl.getTs64()))
                    ) {
                        // 有播放地址时获取节目单后播放
                        getView().showProgressDialog("正在获取节目单...");
                        DataCallback<List<IOTSchedule>> scheduleCallback = new DataCallback<List<IOTSchedule>>() {
                            @Override
                            public void onSuccess(List<IOTSchedule> iotSchedules) {
                                getView().hideProgressDialog();
                                // An empty schedule plays the station live instead of the
                                // schedule.
                                if (iotSchedules.isEmpty()) {
                                    // 没有节目单，则直播播放
                                    XmPlayerManager.getInstance(RadioMainPagePresenter.this.context).playRadio(iotRadio.asRadio());
                                    FragmentUtils.showRadioFragment();
                                } else {
                                    // The schedules are attached to the looked-up radio before
                                    // they are handed to the player.
                                    XmPlayerManager.getInstance(AppContext.getContext())
                                            .playSchedule(IotDataUtils.attachRadioToSchedules(iotSchedules, iotRadio), -1);
                                    FragmentUtils.showRadioFragment();
                                }
                            }

                            @Override
                            public void onError(ErrorResponse error) {
                                getView().hideProgressDialog();
                                // 节目单获取失败
                                XmPlayerManager.getInstance(RadioMainPagePresenter.this.context).playRadio(iotRadio.asRadio());
                                FragmentUtils.showRadioFragment();
                            }
                        };
                        scheduleCallback.bind(RadioMainPagePresenter.this);
                        // Requests the schedule for today's weekday, taken from the second element
                        // of the DateUtils pair.
                        getModel().loadSchedules(iotRadio.getId(), DateUtils.getTodayWeekday().second, scheduleCallback.toResponseCallback());

                    } else {
                        // A looked-up radio with no usable play URL is still played live, without
                        // a schedule request.
                        XmPlayerManager.getInstance(RadioMainPagePresenter.this.context).playRadio(iotRadio.asRadio());
                        FragmentUtils.showRadioFragment();
                    }
                } else {
                    // 节目单获取失败,播放原来的
                    XmPlayerManager.getInstance(RadioMainPagePresenter.this.context).playRadio(fmRadio.asRadio());
                    FragmentUtils.showRadioFragment();
                }
            }

            @Override
            public void onError(ErrorResponse error) {
                getView().hideProgressDialog();
                // 节目单获取失败,播放原来的
                XmPlayerManager.getInstance(RadioMainPagePresenter.this.context).playRadio(fmRadio.asRadio());
                FragmentUtils.showRadioFragment();
            }
        };
        callback.bind(this);
        fmhsApi.getRadiosByIds(radioIds, callback.toResponseCallback());

    }
}
