/*
 * Model type for hot word presenters, adding nothing to CarLifecycleListener.
 */
package com.ximalaya.ting.android.car.business.module.home.category.content;

import com.ximalaya.ting.android.car.base.CarLifecycleListener;

public interface HotWordModel extends CarLifecycleListener {

}
