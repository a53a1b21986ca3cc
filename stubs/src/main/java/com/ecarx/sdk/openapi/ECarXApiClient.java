/*
 * Stand-in for the ECarX car system SDK's API client base (com.ecarx.sdk.openapi.ECarXApiClient),
 * which no registry serves. Own code with the members the app calls.
 */
package com.ecarx.sdk.openapi;

import android.content.Context;

/**
 * Base of the car's system APIs: an API is usable once init has reported it ready.
 */
public abstract class ECarXApiClient {

    public interface Callback {
        void onAPIReady(boolean isSuccess);
    }

    private boolean ready;

    /**
     * Connects to the car's service and reports the outcome to the callback.
     */
    public void init(Context context, Callback callback) {
        ready = context != null && connect(context);
        if (callback != null) {
            callback.onAPIReady(ready);
        }
    }

    public boolean isReady() {
        return ready;
    }

    protected abstract boolean connect(Context context);
}
