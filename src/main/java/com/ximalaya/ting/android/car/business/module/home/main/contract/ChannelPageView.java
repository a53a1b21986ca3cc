/*
 * View contract for a single channel page. A presenter drives the title, the loading, enabled and
 * visible states, the playing flag and progress, messages, selection and page exit through these
 * callbacks, and car status events come from the parent interface.
 */
package com.ximalaya.ting.android.car.business.module.home.main.contract;

import com.ximalaya.ting.android.car.base.CarStatusListener;

public interface ChannelPageView extends CarStatusListener {

    void clearSelection();

    void finishPage();

    void refreshData();

    void refreshLayout();

    void showRecommend();

    void resetPlayState();

    void showMessage(String message);

    void hideLoading();

    void setTitle(String channel);

    void setVisible(boolean visible);

    void setEnabled(boolean enabled);

    void setLoadingState(boolean isLoading);

    /**
     * 设置播放状态
     */
    void setPlaying(boolean isPlay);

    /**
     * 更新播放进度
     */
    void updateProgress(int position, int duration);

    void showDefault();

}
