/*
 * Gives channel models the collect API without adding any methods of its own.
 */
package com.ximalaya.ting.android.car.business.module.home.main.contract;

import com.ximalaya.ting.android.car.collect.facade.CollectApi;

public interface ChannelCallback extends CollectApi {
}
