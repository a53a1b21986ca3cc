/*
 * Abstract presenter linking LiveSearchView to LiveSearchModel on the lifecycle-aware base, with a
 * hook to clear saved state.
 */
package com.ximalaya.ting.android.car.business.module.home.search.contract;

import com.ximalaya.ting.android.car.mvp.presenter.LifecyclePresenter;

public abstract class LiveSearchPresenter extends LifecyclePresenter<LiveSearchView, LiveSearchModel> {
    public abstract void clearSavedState();
}
