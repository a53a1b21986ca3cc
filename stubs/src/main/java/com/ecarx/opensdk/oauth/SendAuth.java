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

    /** The account centre's answer: ERR_OK with an authorisation code, or a refusal. */
    public static class Resp {
        public static final int ERR_OK = 0;
        public static final int ERR_USER_DENY = -4;

        public int errCode;
        public String code;
    }
}
