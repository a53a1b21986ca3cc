/*
 * Generic base for rank presenters. It ties a rank view type and a model type to the lifecycle
 * presenter.
 */
package com.ximalaya.ting.android.car.business.module.home.rank.contract;

import com.ximalaya.ting.android.car.mvp.model.BaseModel;
import com.ximalaya.ting.android.car.mvp.presenter.LifecyclePresenter;

public abstract class RankBasePresenter<V extends RankBaseView, M extends BaseModel> extends LifecyclePresenter<V, M> {
}
