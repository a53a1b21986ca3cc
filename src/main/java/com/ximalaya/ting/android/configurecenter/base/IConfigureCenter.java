/*
 * Defines the configuration-center contract: beyond the IQuery lookups it adds choosing a server
 * environment, initialising with a signature creator, refreshing named groups or applying pushed
 * data, fingerprint and AB-test bucket access, and listeners told how a fetch ended.
 */
package com.ximalaya.ting.android.configurecenter.base;

import android.content.Context;

import app.signature.error.SignatureCodeException;

public interface IConfigureCenter extends IQuery {

    void unRegisterConfigFetchCallback(ConfigFetchCallback callback);

    /**
     * Values accepted by getEnvironment, setEnvironment and switchEnvironment; these three
     * constants are the only ones declared.
     */
    @interface Environment {
        int ENVIRONMENT_ON_LINE = 1;
        int ENVIRONMENT_UAT = 6;

        int ENVIRONMENT_TEST = 4;
    }

    void registerConfigFetchCallback(ConfigFetchCallback callback);

    @Environment
    int getEnvironment();

    void setEnvironment(@Environment int env);

    void switchEnvironment(Context context, @Environment int env);

    IConfigureCenter init(Context context, ICreateSignature iCreateSignature);

    void removeAsyncConfigCallback(AsyncConfigCallback callback);

    void removeConfigSettings(Context context);

    void handlePushInfo(Context context, String data) throws SignatureCodeException;

    void upDateFp(Context context);

    String getFpData(Context context);

    void update(Context context, String... groupNames) throws SignatureCodeException;

    String getXABTestBucketIds(Context context);

    interface AsyncConfigCallback {
        void onData(String groupName, String key, Object object);
    }

    /**
     * Registered through registerConfigFetchCallback; tells the listener whether a configuration
     * fetch succeeded or its request failed.
     */
    interface ConfigFetchCallback {
        void onUpdateSuccess();

        void onRequestError();
    }
}
