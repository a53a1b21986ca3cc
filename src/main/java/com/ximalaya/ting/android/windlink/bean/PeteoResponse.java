package com.ximalaya.ting.android.windlink.bean;

/**
 * A reply of the car maker's service: statusCode "0" means done, statusMessage says what happened;
 * errorCode and errorMsg describe a failed call.
 */
public class PeteoResponse {
    private String statusCode;
    private String statusMessage;
    private int errorCode;
    private String errorMsg;

    public String getStatusCode() {
        return statusCode;
    }

    public String getStatusMessage() {
        return statusMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
