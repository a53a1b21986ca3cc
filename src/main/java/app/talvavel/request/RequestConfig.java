/*
 * Holds per-request settings as public mutable fields with no validation; a new instance has every
 * flag false, timeoutMillis zero, and policy, matcher and checker null.
 */
package app.talvavel.request;

import java.util.Map;

public class RequestConfig {
    public boolean useCache;
    public boolean allowRedirect;
    public boolean logEnabled;
    public long timeoutMillis;
    public RetryPolicy policy;

    public RequestMatcher matcher;

    public HeaderChecker checker;

    public enum RetryPolicy {
        ON_ERROR,

        IMMEDIATELY
    }

    public static class HeaderChecker {
        public boolean check(Map<String, ?> params, Map<String, String> head) {
            throw null;
        }
    }

    public static class RequestMatcher {
        public boolean matches(Map<String, ?> sParams, Map<String,String> oParams,
                               Map<String, ?> sHeads, Map<String, String> oHeads) {
            throw null;
        }
    }
}
