/*
 * Stand-in for the ECarX account SDK's authorisation request (com.ecarx.opensdk.oauth.SendAuth),
 * which no registry serves. Own code with the members the app calls.
 */
package com.ecarx.opensdk.oauth;

public final class SendAuth {

    private SendAuth() {
    }

    /** Asks the car's account centre to authorise the app for the given scope. */
    public static class Req {
        public String scope;
    }
}
