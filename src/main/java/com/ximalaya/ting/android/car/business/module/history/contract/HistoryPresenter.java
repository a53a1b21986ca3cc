/*
 * Abstract presenter contract binding HistoryView to HistoryModel. The history fragment calls it
 * from list taps and from the empty-state view.
 */
package com.ximalaya.ting.android.car.business.module.history.contract;

import com.ximalaya.ting.android.car.mvp.presenter.LifecyclePresenter;
import com.ximalaya.ting.android.car.opensdk.model.history.IOTHistoryPlayRecordFull;

public abstract class HistoryPresenter extends LifecyclePresenter<HistoryView, HistoryModel> {

    public abstract void clearByType(int type);

    public abstract void playRecord(IOTHistoryPlayRecordFull history);

    public abstract void deleteRecord(IOTHistoryPlayRecordFull history);

    /**
     * The fragment reads the result as whether the user is logged in.
     */
    public abstract boolean clearSavedState();
}
