/*
 * Error payload mapped by Gson from JSON fields of the same names. Setters return this so calls
 * can be chained, and describe and toString print every field on its own line.
 */
package com.ximalaya.ting.android.car.base;

import com.google.gson.annotations.SerializedName;

public class ErrorResponse {

    @SerializedName("status")
    private int status;
    @SerializedName("error")
    private String error;
    @SerializedName("message")
    private String message;

    /**
     * No getter or setter exists for path here, so it gets a value only when Gson deserializes a
     * payload; otherwise it stays null.
     */
    @SerializedName("path")
    private String path;
    @SerializedName("timestamp")
    private long timestamp;

    /**
     * Errors built in code are stamped with the current time, while error and path stay null until
     * set.
     */
    public ErrorResponse(int status, String message) {
        this.status = status;
        this.message = message;
        this.timestamp = System.currentTimeMillis();
    }

    public int getStatus() {
        return status;
    }

    public ErrorResponse setStatus(int status) {
        this.status = status;
        return this;
    }

    public String getError() {
        return error;
    }

    public ErrorResponse setError(String error) {
        this.error = error;
        return this;
    }

    public String getMessage() {
        return message;
    }

    public ErrorResponse setMessage(String message) {
        this.message = message;
        return this;
    }

    /**
     * Unset fields print as "null" through string concatenation rather than being skipped.
     */
    public String describe() {
        return "timeStamp = " + timestamp + "\n"
                + "status = " + status + "\n"
                + "error = " + error + "\n"
                + "message = " + message + "\n"
                + "path = " + path;
    }

    @Override
    public String toString() {
        return describe();
    }
}
