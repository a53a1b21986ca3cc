package com.ximalaya.ting.android.car.opensdk.model.pay;

import com.ximalaya.ting.android.car.opensdk.model.XimaIotDataResponse;

import java.util.List;

/**
 * The ways to buy tracks of an album in batches.
 */
public class IOTTrackQuickBuyVo extends XimaIotDataResponse {
    private List<QuickTrackBuyItemVo> quickTrackBuyItemVos;

    public List<QuickTrackBuyItemVo> getQuickTrackBuyItemVos() {
        return quickTrackBuyItemVos;
    }
}
