package com.ximalaya.ting.android.opensdk.player.statistic;

import com.ximalaya.ting.android.opensdk.model.history.XmPlayRecord;

/**
 * An uploader of play records, named to the player by class (see PlayStatisticHolder).
 */
public interface IXmPlayStatisticUpload {
    void upLoadData(XmPlayRecord record);

    void release();
}
