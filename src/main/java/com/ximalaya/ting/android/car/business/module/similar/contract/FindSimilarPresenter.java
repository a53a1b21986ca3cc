/*
 * Abstract presenter that ties FindSimilarView to FindSimilarModel under the lifecycle-aware base.
 */
package com.ximalaya.ting.android.car.business.module.similar.contract;

import com.ximalaya.ting.android.car.mvp.presenter.LifecyclePresenter;

public abstract class FindSimilarPresenter extends LifecyclePresenter<FindSimilarView, FindSimilarModel> {

}
