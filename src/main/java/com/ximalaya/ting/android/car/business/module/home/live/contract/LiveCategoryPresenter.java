/*
 * Abstract presenter contract for a live-category screen, tying a LiveCategoryView to a
 * CollectFacade model and adding paging through loadMore and opening a picked category.
 */
package com.ximalaya.ting.android.car.business.module.home.live.contract;

import com.ximalaya.ting.android.car.mvp.presenter.LifecyclePresenter;
import com.ximalaya.ting.android.car.collect.facade.CollectFacade;
import com.ximalaya.ting.android.car.opensdk.model.live.liveContent.IOTCategoryVo;

import java.util.List;

public abstract class LiveCategoryPresenter extends LifecyclePresenter<LiveCategoryView, CollectFacade> {

    public abstract void loadMore();

    public abstract void openCategory(List<IOTCategoryVo> categories, int position);
}
