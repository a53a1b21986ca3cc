/*
 * Source of upload info as a string, delivered through a callback.
 */
package com.ximalaya.ting.android.car.carbusiness.module.upload;

import com.ximalaya.ting.android.car.base.ResponseCallback;

public interface UploadDataSource {

    void fetchUploadInfo(ResponseCallback<String> callback);

}
