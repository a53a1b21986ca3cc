/*
 * View contract for a radio schedule screen. It covers the list itself (replace, append, scroll to
 * top, whether more pages exist), the header texts for title, subtitle, date and radio name, and
 * the loading, empty, error and retry states. It also takes on-air, enabled and selected flags, a
 * progress update, a selection by index and y offset, and data-change and reload notifications.
 */
package com.ximalaya.ting.android.car.business.module.play.contract;

import com.ximalaya.ting.android.car.base.CarStatusListener;
import com.ximalaya.ting.android.car.opensdk.model.live.schedule.IOTSchedule;

import java.util.List;

public interface ScheduleView extends CarStatusListener {

    void showScheduleList(List<IOTSchedule> data);

    void appendSchedules(List<IOTSchedule> data);

    void scrollToTop();

    void setHasMore(boolean hasMore);

    void showEmptyView();

    void hideLoading();

    void showErrorMessage(String message);

    void setOnAir(boolean onAir);

    void setEnabled(boolean enabled);

    void showTitle(String title);

    void showSubtitle(String subtitle);

    void showLoadingView();

    void setShowHeader(boolean showHeader);

    void setDate(String date);

    void showRetry();

    void onLoadEnd();

    void setLoadingVisible(boolean visible);

    void setRadioName(String name);

    void onBackPressed2();

    void updateProgress(int progress, int subtitle);

    void setSelected(boolean selected);

    void setSelection(int index, int y);

    void notifyDataChanged();

    void onReload();

}
