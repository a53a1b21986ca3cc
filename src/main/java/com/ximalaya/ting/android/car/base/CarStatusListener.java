/*
 * Marker interface that only extends MvpView, adding no members of its own.
 */
package com.ximalaya.ting.android.car.base;

import com.ximalaya.ting.android.car.mvp.view.MvpView;

public interface CarStatusListener extends MvpView {

}
