/*
 * Drives the play-history screen by fetching the logged-in user's history, splitting it into
 * today, the three days before, and earlier groups, and applying single or per-group deletes.
 * Deletes edit the last fetched list and regroup it before the history service is told. Login
 * events and history-ready notifications both re-run the load. Listeners are registered in
 * onCreate and removed in onDestroy. Playing a record goes through the service and opens the radio
 * or track screen on success.
 */
package com.ximalaya.ting.android.car.business.module.history.presenter;

import android.util.Log;

import com.ximalaya.ting.android.car.base.ErrorResponse;
import com.ximalaya.ting.android.car.base.ResponseCallback;
import com.ximalaya.ting.android.car.base.util.ObjectUtils;
import com.ximalaya.ting.android.car.base.util.ToastUtil;
import com.ximalaya.ting.android.car.business.model.PlayHistoryItem;
import com.ximalaya.ting.android.car.business.model.TimeLabelItem;
import com.ximalaya.ting.android.car.business.module.history.HistoryDateUtils;
import com.ximalaya.ting.android.car.business.module.history.contract.HistoryModel;
import com.ximalaya.ting.android.car.business.module.history.impl.HistoryModelImpl;
import com.ximalaya.ting.android.car.carbusiness.di.ModuleRegistry;
import com.ximalaya.ting.android.car.carbusiness.module.history.HistoryReadyListener;
import com.ximalaya.ting.android.car.carbusiness.module.history.HistoryService;
import com.ximalaya.ting.android.car.carbusiness.module.user.LoginListener;
import com.ximalaya.ting.android.car.carbusiness.module.user.LoginService;
import com.ximalaya.ting.android.car.framework.base.DataCallback;
import com.ximalaya.ting.android.car.opensdk.model.extra.IOTPage;
import com.ximalaya.ting.android.car.opensdk.model.history.IOTHistoryPlayRecordFull;
import com.ximalaya.ting.android.car.tools.FragmentUtils;
import com.ximalaya.ting.android.opensdk.login.model.LoginInfoModel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class HistoryPresenter extends com.ximalaya.ting.android.car.business.module.history.contract.HistoryPresenter {
    private static final String TAG = "b";
    private HistoryService historyManager = ModuleRegistry.getModule(HistoryService.class);
    /**
     * Holds the items of the last non-empty successful fetch and stays null until one arrives.
     * deleteRecord and clearByType remove entries from it in place.
     */
    private List<IOTHistoryPlayRecordFull> historyRecords;
    private LoginService userManager = ModuleRegistry.getModule(LoginService.class);
    /**
     * Each login, logout or account switch re-runs initData, so the list is refetched for the new
     * account or cleared when logged out. refreshLoginInfo does nothing.
     */
    private LoginListener loginListener = new LoginListener() {
        @Override
        public void onLogin(LoginInfoModel loginInfoModel) {
            HistoryPresenter.this.initData();
        }

        @Override
        public void onLogout(LoginInfoModel loginInfoModel) {
            HistoryPresenter.this.initData();
        }

        @Override
        public void onUserChange(LoginInfoModel loginInfoModel, LoginInfoModel newLoginInfoModel) {
            HistoryPresenter.this.initData();
        }

        @Override
        public void refreshLoginInfo(LoginInfoModel loginInfoModel) {

        }
    };

    /**
     * Held in a field so onDestroy removes the same listener instance that onCreate added, since a
     * fresh this::loadHistory would be a different object. Unlike the login events, this refetches
     * without first showing the loading state.
     */
    private HistoryReadyListener refreshCallback = this::loadHistory;

    @Override
    public boolean clearSavedState() {
        return getModel().isLoggedIn();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        userManager.addListener(loginListener);
        historyManager.addHistoryListener(refreshCallback);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        userManager.removeListener(loginListener);
        historyManager.removeHistoryListener(refreshCallback);
    }

    @Override
    public void initData() {
        if (ObjectUtils.isNotEmpty(getView()))
            getView().showLoading();
        loadHistory();
    }

    /**
     * 检查是否登录
     * 未登录不拉取数据
     */
    private void loadHistory() {
        // When logged out, no request is made and the view gets a null list and the no-content
        // state instead.
        if (userManager.isLogin()) {
            historyManager.fetchPlayHistoryPage(new ResponseCallback<IOTPage<IOTHistoryPlayRecordFull>>() {
                @Override
                public void onSuccess(IOTPage<IOTHistoryPlayRecordFull> data) {
                    // The response may arrive after the screen is gone or cannot redraw; it is
                    // then dropped, and historyRecords is left untouched.
                    if (getView() == null || !getView().canUpdateUi()) {
                        return;
                    }
                    // A null page, null items or an empty list all show no content, and
                    // historyRecords keeps whatever it held before.
                    if (data == null || data.getItems() == null
                            || data.getItems().isEmpty()) {
                        getView().showNoContent();
                    } else {
                        historyRecords = data.getItems();
                        getView().showNormalContent();
                        getView().showHistory(groupByTimeLabel(historyRecords));
                    }
                }

                @Override
                public void onError(ErrorResponse errorResponse) {
                    if (ObjectUtils.isNotEmpty(getView()))
                        getView().showNetError();
                }
            });
        } else if (ObjectUtils.isNotEmpty(getView())) {
            getView().showHistory(null);
            getView().showNoContent();
        }
    }

    /**
     * 把数据进行分组
     */
    private List groupByTimeLabel(List<IOTHistoryPlayRecordFull> content) {
        // Each record lands in exactly one bucket. isToday is checked before
        // isWithinLastThreeDays, so a record from today never goes into the three-day bucket.
        // Order within a bucket follows the input order.
        List<PlayHistoryItem> todayData = new ArrayList<>();
        List<PlayHistoryItem> before3day = new ArrayList<>();
        List<PlayHistoryItem> otherData = new ArrayList<>();
        for (IOTHistoryPlayRecordFull record : content) {
            if (HistoryDateUtils.isToday(record.getStartedAt())) {
                todayData.add(new PlayHistoryItem(record));
            } else if (HistoryDateUtils.isWithinLastThreeDays(record.getStartedAt())) {
                before3day.add(new PlayHistoryItem(record));
            } else {
                otherData.add(new PlayHistoryItem(record));
            }
        }
        // The result is a raw list mixing TimeLabelItem headers with PlayHistoryItem rows, in the
        // fixed order today, three days, earlier, with a header only for a non-empty group.
        // Example: one record from today plus one that neither date check accepts gives the today
        // header, the today row, the earlier header and the older row. Empty input gives an empty
        // list.
        List result = new ArrayList<>();
        if (ObjectUtils.isNotEmpty(todayData)) {
            // The second argument is the same code clearByType takes to clear this group: 273 for
            // today, 546 for the three days before, 819 for earlier.
            result.add(new TimeLabelItem("今天", 273));
            result.addAll(todayData);
        }
        if (ObjectUtils.isNotEmpty(before3day)) {
            result.add(new TimeLabelItem("之前三天", 546));
            result.addAll(before3day);
        }
        if (ObjectUtils.isNotEmpty(otherData)) {
            result.add(new TimeLabelItem("更早以前", 819));
            result.addAll(otherData);
        }
        return result;
    }

    @Override
    public HistoryModel createModel() {
        return new HistoryModelImpl();
    }

    @Override
    public void deleteRecord(IOTHistoryPlayRecordFull item) {
        // Matching is by content type plus id. Type 1 compares album ids and type 2 compares radio
        // ids; an entry whose album or radio is null never matches.
        if (item == null) return;
        Iterator<IOTHistoryPlayRecordFull> iterator = historyRecords.iterator();
        while (iterator.hasNext()) {
            IOTHistoryPlayRecordFull temp = iterator.next();
            if (temp == null) continue;
            if (temp.getContentType() == 1 && item.getContentType() == 1
                    && temp.getAlbum() != null && item.getAlbum() != null
                    && temp.getAlbum().getId() == item.getAlbum().getId()) {
                // Only the first match is removed, first from the local list and then through the
                // service with no callback, so the screen updates without waiting for the service.
                iterator.remove();
                historyManager.deletePlayRecord(temp, null);
                break;
            }

            if (temp.getContentType() == 2 && item.getContentType() == 2
                    && temp.getRadio() != null && item.getRadio() != null
                    && temp.getRadio().getId() == item.getRadio().getId()) {
                iterator.remove();
                historyManager.deletePlayRecord(temp, null);
                break;
            }
        }
        // The list is regrouped even when nothing matched. If no records remain, the view gets the
        // empty list and the no-content state, and the success toast is skipped.
        List list = groupByTimeLabel(historyRecords);
        if (list == null || list.isEmpty()) {
            if (getView() != null && getView().canUpdateUi()) {
                getView().showHistory(list);
                getView().showNoContent();
            }
            return;
        }

        ToastUtil.showToast("删除成功");
        if (getView() != null && getView().canUpdateUi()) {
            getView().showNormalContent();
            getView().showHistory(groupByTimeLabel(historyRecords));
        }
    }

    @Override
    public void clearByType(int type) {
        // 273 removes today's records, 546 those of the three days before today, and any other
        // value (819) the earlier ones.
        List<IOTHistoryPlayRecordFull> removeList = new ArrayList<>();
        // Matching records are removed locally while being collected in removeList, so the service
        // gets one batch call for the whole group.
        Iterator<IOTHistoryPlayRecordFull> iterator = historyRecords.iterator();
        while (iterator.hasNext()) {
            IOTHistoryPlayRecordFull temp = iterator.next();
            if (temp == null) continue;
            if (type == 273) {
                if (HistoryDateUtils.isToday(temp.getStartedAt())) {
                    removeList.add(temp);
                    iterator.remove();
                }
            } else if (type == 546) {
                // Today is excluded explicitly so this matches the three-day bucket of
                // groupByTimeLabel, even if isWithinLastThreeDays also accepts today's dates.
                if (!HistoryDateUtils.isToday(temp.getStartedAt())
                        && HistoryDateUtils.isWithinLastThreeDays(temp.getStartedAt())) {
                    removeList.add(temp);
                    iterator.remove();
                }
            } else if (!HistoryDateUtils.isToday(temp.getStartedAt())
                    && !HistoryDateUtils.isWithinLastThreeDays(temp.getStartedAt())) {
                removeList.add(temp);
                iterator.remove();
            }
        }

        // A group with nothing to remove makes no service call, yet the toast below still shows.
        if (!removeList.isEmpty()) {
            historyManager.deletePlayRecords(removeList, null);
        }
        ToastUtil.showToast("删除成功");
        List data = groupByTimeLabel(historyRecords);
        if (data == null || data.isEmpty()) {
            if (getView() != null && getView().canUpdateUi()) {
                getView().showHistory(data);
                getView().showNoContent();
            }
            return;
        }

        if (getView() != null && getView().canUpdateUi()) {
            getView().showNormalContent();
            getView().showHistory(groupByTimeLabel(historyRecords));
        }
    }

    @Override
    public void playRecord(IOTHistoryPlayRecordFull record) {
        if (record == null) return;
        // The callback captures the record to pick the next screen: content type 2 opens the radio
        // screen, 1 opens the track screen, and any other type stays put. An error shows a toast
        // and logs the error description.
        DataCallback<Void> callback = new DataCallback<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                if (record.getContentType() == 2) {
                    FragmentUtils.showRadioFragment();
                } else if (record.getContentType() == 1) {
                    FragmentUtils.showDefaultTrackFragment();
                }
            }

            @Override
            public void onError(ErrorResponse errorResponse) {
                ToastUtil.showToast("车载端版权正在争取中");
                Log.d(TAG, "onItemClick:onError: " + errorResponse.describe());
            }
        };
        callback.bind(this);
        historyManager.playRecord(record, callback.toResponseCallback());
    }

}
