/*
 * Stand-in for the ECarX account SDK's answer handler (com.ecarx.opensdk.oauth.IMCApiEventHandler),
 * which no registry serves. Own code with the member the app implements.
 */
package com.ecarx.opensdk.oauth;

public interface IMCApiEventHandler {

    /** The car's account centre's answer to an authorisation request. */
    void onResp(SendAuth.Resp resp);
}
