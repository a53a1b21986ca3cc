/*
 * Wraps CardApi.loadCustomizedTab for CustomizedTabModel users, forwarding non-null results and
 * errors to the caller's callback. Its body matches CustomizedTabDataSourceImpl.
 */
package com.ximalaya.ting.android.car.business.module.home.recommend.subFragment.model;

import com.ximalaya.ting.android.car.base.ErrorResponse;
import com.ximalaya.ting.android.car.base.ResponseCallback;
import com.ximalaya.ting.android.car.base.util.ObjectUtils;
import com.ximalaya.ting.android.car.business.module.home.recommend.subFragment.contract.CustomizedTabModel;
import com.ximalaya.ting.android.car.carbusiness.remote.CardApi;
import com.ximalaya.ting.android.car.opensdk.model.recommend.IOTCustomizedTabResult;

public class CustomizedTabModelImpl implements CustomizedTabModel {

    @Override
    public void loadCustomizedTab(Long cardId, int cardPageId, ResponseCallback<IOTCustomizedTabResult> callback) {
        // The anonymous callback stands between CardApi and the caller, so every response passes
        // the checks below first.
        CardApi.loadCustomizedTab(cardId, cardPageId, new ResponseCallback<IOTCustomizedTabResult>() {
            @Override
            public void onSuccess(IOTCustomizedTabResult result) {
                // With a null tab result no callback method runs at all, so the caller is left
                // without any answer.
                if (result == null) {
                    return;
                }
                // A result reaches the caller only when ObjectUtils.isNotEmpty accepts the
                // callback.
                if (ObjectUtils.isNotEmpty(callback)) {
                    callback.onSuccess(result);
                }
            }

            @Override
            public void onError(ErrorResponse error) {
                // The ErrorResponse from CardApi is forwarded unchanged.
                if (ObjectUtils.isNotEmpty(callback)) {
                    callback.onError(error);
                }
            }
        });
    }
}
