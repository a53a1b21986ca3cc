/*
 * Concrete channel callback that takes all of its collect behaviour from CollectFacade and adds no
 * members of its own.
 */
package com.ximalaya.ting.android.car.business.module.home.main.model;

import com.ximalaya.ting.android.car.business.module.home.main.contract.ChannelCallback;
import com.ximalaya.ting.android.car.collect.facade.CollectFacade;

public class ChannelModelBase extends CollectFacade implements ChannelCallback {
}
