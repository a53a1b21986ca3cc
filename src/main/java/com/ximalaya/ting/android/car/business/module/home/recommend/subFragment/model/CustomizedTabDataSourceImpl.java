/*
 * Adapts CardApi.loadCustomizedTab to the CustomizedTabDataSource contract. It wraps the caller's
 * callback in one that filters the response before forwarding it.
 */
package com.ximalaya.ting.android.car.business.module.home.recommend.subFragment.model;

import com.ximalaya.ting.android.car.base.ErrorResponse;
import com.ximalaya.ting.android.car.base.ResponseCallback;
import com.ximalaya.ting.android.car.base.util.ObjectUtils;
import com.ximalaya.ting.android.car.business.module.home.recommend.subFragment.contract.CustomizedTabDataSource;
import com.ximalaya.ting.android.car.carbusiness.remote.CardApi;
import com.ximalaya.ting.android.car.opensdk.model.recommend.IOTCustomizedTabResult;

public class CustomizedTabDataSourceImpl implements CustomizedTabDataSource {
    @Override
    public void loadCustomizedTab(Long cardId, int cardPageId, ResponseCallback<IOTCustomizedTabResult> callback) {
        // CardApi only sees the wrapper, and the caller's callback is reached solely through it.
        CardApi.loadCustomizedTab(cardId, cardPageId, new ResponseCallback<IOTCustomizedTabResult>() {
            @Override
            public void onSuccess(IOTCustomizedTabResult result) {
                // A null result is dropped here, so the caller's callback gets neither onSuccess
                // nor onError for that request.
                if (result == null) {
                    return;
                }
                // Forwarding happens only when ObjectUtils.isNotEmpty accepts the callback.
                if (ObjectUtils.isNotEmpty(callback)) {
                    callback.onSuccess(result);
                }
            }

            @Override
            public void onError(ErrorResponse error) {
                // Errors are passed on exactly as received; the only filtering is the callback
                // check.
                if (ObjectUtils.isNotEmpty(callback)) {
                    callback.onError(error);
                }
            }
        });
    }
}
