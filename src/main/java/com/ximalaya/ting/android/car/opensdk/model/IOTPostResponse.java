package com.ximalaya.ting.android.car.opensdk.model;

import com.ximalaya.ting.android.opensdk.model.PostResponse;

/**
 * Reply of the IoT write calls (subscribe, sync play records, receive VIP): status is the result
 * code (200 = done); errCode is 0 unless the server reports an error, described by errmsg.
 */
public class IOTPostResponse extends XimaIotDataResponse {
    private int status;
    private int errCode;
    private String errmsg;

    public int getStatus() {
        return status;
    }

    public int getErrCode() {
        return errCode;
    }

    public String getErrmsg() {
        return errmsg;
    }

    public boolean isSuccessful() {
        return errCode == 0;
    }

    /**
     * The same outcome in the open SDK's reply type, for callers that hand on a PostResponse.
     */
    public PostResponse asPostResponse() {
        PostResponse response = new PostResponse();
        response.setMessage(errmsg);
        return response;
    }
}
