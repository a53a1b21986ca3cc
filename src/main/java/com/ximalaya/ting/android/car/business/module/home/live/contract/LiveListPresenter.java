/*
 * Abstract presenter base that ties a LiveListView to a CollectFacade model and adds no members of
 * its own.
 */
package com.ximalaya.ting.android.car.business.module.home.live.contract;

import com.ximalaya.ting.android.car.mvp.presenter.LifecyclePresenter;
import com.ximalaya.ting.android.car.collect.facade.CollectFacade;

public abstract class LiveListPresenter extends LifecyclePresenter<LiveListView, CollectFacade> {
}
