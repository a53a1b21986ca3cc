/*
 * Forwards every upload-info fetch straight to StringApi.fetchString and passes the caller's
 * callback through unchanged.
 */
package com.ximalaya.ting.android.car.carbusiness.module.upload;

import com.ximalaya.ting.android.car.base.ResponseCallback;
import com.ximalaya.ting.android.car.carbusiness.remote.StringApi;

public class DefaultUploadDataSource implements UploadDataSource{
    @Override
    public void fetchUploadInfo(ResponseCallback<String> callback) {
        StringApi.fetchString(callback);
    }
}
