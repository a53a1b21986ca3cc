/*
 * Stand-in for the ECarX account SDK's API (com.ecarx.opensdk.oauth.IMCApi), which no registry
 * serves. Own code with the members the app calls.
 */
package com.ecarx.opensdk.oauth;

public interface IMCApi {

    /** API level of the car's account centre; 0 when the car has none. */
    int getMCAppSupportAPI();

    void setLogEnable(boolean enable);

    boolean registerApp(String appId);

    boolean sendReq(SendAuth.Req req);
}
