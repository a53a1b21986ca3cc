/*
 * Fetches one live home page through LiveApi and forwards the outcome to a caller callback that is
 * reached through a Reference. Each response dereferences the Reference at the moment it arrives,
 * so if get() returns null by then the result is dropped without notice.
 */
package com.ximalaya.ting.android.car.business.module.home.live.model;

import com.ximalaya.ting.android.car.base.ErrorResponse;
import com.ximalaya.ting.android.car.base.ResponseCallback;
import com.ximalaya.ting.android.car.base.util.ObjectUtils;
import com.ximalaya.ting.android.car.business.module.home.live.contract.LiveHomeModel;
import com.ximalaya.ting.android.car.carbusiness.remote.LiveApi;
import com.ximalaya.ting.android.car.opensdk.model.live.IOTLiveHomePage;

import java.lang.ref.Reference;

public class LiveHomeModelImpl implements LiveHomeModel {

    public <R extends Reference<ResponseCallback<IOTLiveHomePage>>> void loadLiveHomePage(int categoryId, int pageNum, int pageSize, R callbackRef) {
        LiveApi.fetchLiveHomePage(categoryId, pageNum, pageSize, new ResponseCallback<IOTLiveHomePage>() {
            @Override
            public void onSuccess(IOTLiveHomePage iotLiveHomePage) {
                // A successful response carrying a null page is swallowed: neither onSuccess nor
                // onError reaches the caller, so the caller gets no reply at all.
                if (iotLiveHomePage == null) {
                    return;
                }
                ResponseCallback<IOTLiveHomePage> callback = callbackRef.get();
                if (ObjectUtils.isNotEmpty(callback)) {
                    callback.onSuccess(iotLiveHomePage);
                }
            }

            @Override
            public void onError(ErrorResponse error) {
                ResponseCallback<IOTLiveHomePage> callback = callbackRef.get();
                if (ObjectUtils.isNotEmpty(callback)) {
                    callback.onError(error);
                }
            }
        });
    }
}
