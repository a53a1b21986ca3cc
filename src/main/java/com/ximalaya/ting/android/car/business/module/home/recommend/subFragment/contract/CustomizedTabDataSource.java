/*
 * Data-source contract for fetching one customized tab by card id and card page id, with the
 * outcome returned through a ResponseCallback; it also inherits CarLifecycleListener.
 */
package com.ximalaya.ting.android.car.business.module.home.recommend.subFragment.contract;

import com.ximalaya.ting.android.car.base.CarLifecycleListener;
import com.ximalaya.ting.android.car.base.ResponseCallback;
import com.ximalaya.ting.android.car.opensdk.model.recommend.IOTCustomizedTabResult;

public interface CustomizedTabDataSource extends CarLifecycleListener {

    void loadCustomizedTab(Long cardId, int cardPageId, ResponseCallback<IOTCustomizedTabResult> callback);

}
