/*
 * Stand-in for the ECarX account SDK's API (com.ecarx.opensdk.oauth.IMCApi), which no registry
 * serves. Own code with the members the app calls.
 */
package com.ecarx.opensdk.oauth;

import android.content.Intent;

public interface IMCApi {

    /** API level of the car's account centre; 0 when the car has none. */
    int getMCAppSupportAPI();

    void setLogEnable(boolean enable);

    boolean registerApp(String appId);

    boolean sendReq(SendAuth.Req req);

    /** Hands the answer the account centre opened the app with to handler; false if none. */
    boolean handleIntent(Intent intent, IMCApiEventHandler handler);
}
