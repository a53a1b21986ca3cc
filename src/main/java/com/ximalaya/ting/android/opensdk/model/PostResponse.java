package com.ximalaya.ting.android.opensdk.model;

import com.google.gson.annotations.SerializedName;

/**
 * Result of a write call or a voice query, sent on to remote callers as JSON: a message for the
 * user, the kind of the data and the data itself.
 */
public class PostResponse<T> {

    @SerializedName("message")
    private String message;

    @SerializedName("kind")
    private String kind;

    @SerializedName("data")
    private T data;

    public void setMessage(String message) {
        this.message = message;
    }

    public void setKind(String kind) {
        this.kind = kind;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
