/*
 * View contract for a paged list of live rooms: it shows or refreshes the list, toggles load-more
 * and the refresh indicator, switches among empty, error and content states, and is told which
 * live is now playing.
 */
package com.ximalaya.ting.android.car.business.module.play.contract;

import com.ximalaya.ting.android.car.base.CarStatusListener;
import com.ximalaya.ting.android.car.opensdk.model.live.liveContent.IOTLive;

import java.util.List;

public interface LivePlayListView extends CarStatusListener {

    void showLiveList(List<IOTLive> data);

    void setLoadMoreEnabled(boolean enabled);

    void setRefreshing(boolean refreshing);

    void showEmpty();

    void showError();

    void showContent();

    void notifyLiveListChanged();

    void updatePlayingLive(IOTLive nextLiveId, int start);

}
