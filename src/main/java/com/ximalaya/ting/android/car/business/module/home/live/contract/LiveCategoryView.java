/*
 * View contract a category presenter drives: it receives either a list of categories or a page of
 * lives with a last-page flag, and reports its category id.
 */
package com.ximalaya.ting.android.car.business.module.home.live.contract;

import com.ximalaya.ting.android.car.base.CarStatusListener;
import com.ximalaya.ting.android.car.opensdk.model.live.liveContent.IOTCategoryVo;
import com.ximalaya.ting.android.car.opensdk.model.live.liveContent.IOTLive;

import java.util.List;

public interface LiveCategoryView extends CarStatusListener {

    void showCategories(List<IOTCategoryVo> categories);

    void showLiveList(List<IOTLive> lives, boolean lastPage);

    int getCategoryId();
}
