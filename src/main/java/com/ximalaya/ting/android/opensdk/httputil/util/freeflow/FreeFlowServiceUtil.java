/*
 * Opens an HttpURLConnection for a URL, routing it through the proxy from Config when toProxy
 * yields one. When there is a proxy and the authorization string is not empty, it is added as a
 * Proxy-Authorization header. The request method is set next, and finally the caller's callback
 * can adjust the connection before it is returned. The connection is not yet connected when it is
 * returned.
 */
package com.ximalaya.ting.android.opensdk.httputil.util.freeflow;

import com.ximalaya.ting.android.opensdk.httputil.Config;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;

/**
 * Opens URL connections through the configured proxy, if any.
 */
public class FreeFlowServiceUtil {

    public interface ISetHttpUrlConnectAttribute {
        void setHttpUrlConnectAttributes(HttpURLConnection connection);
    }

    public static HttpURLConnection openConnection(Config config, String url, String requestMethod,
                                                   ISetHttpUrlConnectAttribute attribute) throws IOException {
        // A null config, or a config without a usable proxy, gives a direct connection.
        Proxy proxy = config == null ? null : config.toProxy();
        HttpURLConnection connection = (HttpURLConnection) (proxy == null ? new URL(url).openConnection()
                : new URL(url).openConnection(proxy));
        // config cannot be null here, because a non-null proxy implies config was not null.
        if (proxy != null && config.authorization != null && !config.authorization.isEmpty()) {
            connection.setRequestProperty("Proxy-Authorization", config.authorization);
        }
        // An unsupported method name makes this throw a ProtocolException, which is an
        // IOException.
        connection.setRequestMethod(requestMethod);
        if (attribute != null) {
            // Runs after the method and the proxy header are set, so the callback can override
            // either of them.
            attribute.setHttpUrlConnectAttributes(connection);
        }
        return connection;
    }
}
