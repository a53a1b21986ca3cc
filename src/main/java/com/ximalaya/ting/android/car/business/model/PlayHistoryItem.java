/*
 * Wraps one play history record for the history list adapter; getItemType always returns 1, which
 * keeps these rows apart from the time label rows of type 2.
 */
package com.ximalaya.ting.android.car.business.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.ximalaya.ting.android.car.opensdk.model.history.IOTHistoryPlayRecordFull;

/**
 * A history row (item type 1) of the play history list.
 */
public class PlayHistoryItem implements MultiItemEntity {
    private IOTHistoryPlayRecordFull playHistory;

    public IOTHistoryPlayRecordFull getPlayHistory() {
        return playHistory;
    }

    public PlayHistoryItem(IOTHistoryPlayRecordFull playHistory) {
        this.playHistory = playHistory;
    }

    @Override
    public int getItemType() {
        return 1;
    }
}
