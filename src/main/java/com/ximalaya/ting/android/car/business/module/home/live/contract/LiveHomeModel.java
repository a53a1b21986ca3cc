/*
 * Model contract that loads one page of live home-page data for a category and hands the result to
 * a callback reached through a java.lang.ref.Reference.
 */
package com.ximalaya.ting.android.car.business.module.home.live.contract;

import com.ximalaya.ting.android.car.base.CarLifecycleListener;
import com.ximalaya.ting.android.car.base.ResponseCallback;
import com.ximalaya.ting.android.car.opensdk.model.live.IOTLiveHomePage;

import java.lang.ref.Reference;

public interface LiveHomeModel extends CarLifecycleListener {

    <R extends Reference<ResponseCallback<IOTLiveHomePage>>> void loadLiveHomePage(int categoryId, int pageNum, int pageSize, R callbackRef);
}
