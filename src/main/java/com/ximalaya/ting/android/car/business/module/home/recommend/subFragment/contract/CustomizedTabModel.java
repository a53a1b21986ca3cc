/*
 * Model contract declaring the same single call as CustomizedTabDataSource, loading a customized
 * tab for a card id and page id; CustomizedTabPresenter is parameterized on it.
 */
package com.ximalaya.ting.android.car.business.module.home.recommend.subFragment.contract;

import com.ximalaya.ting.android.car.base.CarLifecycleListener;
import com.ximalaya.ting.android.car.base.ResponseCallback;
import com.ximalaya.ting.android.car.opensdk.model.recommend.IOTCustomizedTabResult;

public interface CustomizedTabModel extends CarLifecycleListener {

    void loadCustomizedTab(Long cardId, int cardPageId, ResponseCallback<IOTCustomizedTabResult> callback);

}
