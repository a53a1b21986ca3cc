/*
 * Empty interface that only inherits CarLifecycleListener and adds no methods.
 */
package com.ximalaya.ting.android.car.business.module.play.contract;

import com.ximalaya.ting.android.car.base.CarLifecycleListener;

public interface ScheduleLoaderContract extends CarLifecycleListener {

}
