/*
 * Marker interface that only extends BaseModel, adding no members of its own.
 */
package com.ximalaya.ting.android.car.base;

import com.ximalaya.ting.android.car.mvp.model.BaseModel;

public interface CarLifecycleListener extends BaseModel {

}
