/*
 * Groups the products of one reply into three lists. The fields have no starting value, so a
 * getter returns null until its list is set, and each getter hands back the list object itself
 * rather than a copy.
 */
package com.ximalaya.ting.android.car.opensdk.model.vip;

import com.ximalaya.ting.android.car.opensdk.model.XimaIotDataResponse;

import java.util.List;

/**
 * The VIP products on sale, by kind.
 */
public class IOTVipProducts extends XimaIotDataResponse {
    private List<IOTProduct> fixedProductList;
    private List<IOTProduct> autoRenewProductList;
    private List<IOTProduct> noAutoRenewProductList;

    public List<IOTProduct> getFixedProductList() {
        return fixedProductList;
    }

    public List<IOTProduct> getAutoRenewProductList() {
        return autoRenewProductList;
    }

    public List<IOTProduct> getNoAutoRenewProductList() {
        return noAutoRenewProductList;
    }
}
