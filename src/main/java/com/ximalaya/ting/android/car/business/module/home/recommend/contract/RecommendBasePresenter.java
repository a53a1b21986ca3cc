/*
 * Base presenter type that binds RecommendView to RecommendTabModel for the recommend tabs.
 */
package com.ximalaya.ting.android.car.business.module.home.recommend.contract;

import com.ximalaya.ting.android.car.mvp.presenter.LifecyclePresenter;

public abstract class RecommendBasePresenter extends LifecyclePresenter<RecommendView,RecommendTabModel> {


}
