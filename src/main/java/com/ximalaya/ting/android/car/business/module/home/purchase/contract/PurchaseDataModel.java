/*
 * Marker contract that adds nothing to the operations of CollectApi.
 */
package com.ximalaya.ting.android.car.business.module.home.purchase.contract;

import com.ximalaya.ting.android.car.collect.facade.CollectApi;

public interface PurchaseDataModel extends CollectApi {
}
