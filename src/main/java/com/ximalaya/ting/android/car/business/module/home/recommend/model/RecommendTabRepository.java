/*
 * Loads recommend tabs through CardApi and passes the result back to the caller's callback
 * unchanged. The inner callback only relays between the two.
 */
package com.ximalaya.ting.android.car.business.module.home.recommend.model;

import com.ximalaya.ting.android.car.base.ErrorResponse;
import com.ximalaya.ting.android.car.base.ResponseCallback;
import com.ximalaya.ting.android.car.business.module.home.recommend.contract.RecommendTabModel;
import com.ximalaya.ting.android.car.carbusiness.remote.CardApi;
import com.ximalaya.ting.android.car.opensdk.model.recommend.IOTRecommendTab;

public class RecommendTabRepository implements RecommendTabModel {

    @Override
    public void fetchTabs(String tabType, ResponseCallback<IOTRecommendTab[]> callback) {
        CardApi.loadRecommendTabs(tabType, new ResponseCallback<IOTRecommendTab[]>() {
            @Override
            public void onSuccess(IOTRecommendTab[] iotRecommendTabs) {
                // The array is forwarded as is, including null.
                callback.onSuccess(iotRecommendTabs);
            }

            @Override
            public void onError(ErrorResponse errorResponse) {
                // Errors are passed on only when the caller supplied a callback.
                if(callback != null){
                    callback.onError(errorResponse);
                }
            }
        });
    }


}
