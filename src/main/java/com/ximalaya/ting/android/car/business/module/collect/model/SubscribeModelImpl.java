/*
 * Concrete SubscribeModel with an empty body, so every method the interface requires comes from
 * the inherited CollectFacade.
 */
package com.ximalaya.ting.android.car.business.module.collect.model;

import com.ximalaya.ting.android.car.business.module.collect.contract.SubscribeModel;
import com.ximalaya.ting.android.car.collect.facade.CollectFacade;

public class SubscribeModelImpl extends CollectFacade implements SubscribeModel {

}
