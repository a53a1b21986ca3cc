/*
 * Provides the history model by inheriting CollectFacade wholesale under the HistoryModel
 * interface, adding no members.
 */
package com.ximalaya.ting.android.car.business.module.history.impl;

import com.ximalaya.ting.android.car.business.module.history.contract.HistoryModel;
import com.ximalaya.ting.android.car.collect.facade.CollectFacade;

public class HistoryModelImpl extends CollectFacade implements HistoryModel {
}
