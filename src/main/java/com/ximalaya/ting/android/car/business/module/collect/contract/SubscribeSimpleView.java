/*
 * View contract that adds nothing beyond the CarStatusListener callbacks.
 */
package com.ximalaya.ting.android.car.business.module.collect.contract;

import com.ximalaya.ting.android.car.base.CarStatusListener;

public interface SubscribeSimpleView extends CarStatusListener {
}
