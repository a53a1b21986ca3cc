/*
 * Sets up an OkHttp builder for TLS 1.2. enableTls12 creates a TLSv1.2 SSLContext with the default
 * keys and trust, then wraps its socket factory so every SSL socket it makes has only TLSv1.2
 * enabled. It also installs the connection specs. The two public nested classes are standalone
 * helpers that forward each trust check and hostname check to the platform defaults.
 */
package com.ximalaya.ting.android.opensdk.httputil;

import android.annotation.SuppressLint;
import android.util.Log;

import okhttp3.TlsVersion;
import okhttp3.ConnectionSpec;
import okhttp3.OkHttpClient;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class Tls12Support {

    public static OkHttpClient.Builder enableTls12(OkHttpClient.Builder builder) {
        try {
            SSLContext sslContext = SSLContext.getInstance("TLSv1.2");
            // Null key and trust managers make init fall back to the platform defaults.
            sslContext.init(null, null, new SecureRandom());
            // The wrapper sets the enabled protocol list on each socket after it is created,
            // whatever defaults the underlying socket carries.
            Tls12SocketFactory socketFactory = new Tls12SocketFactory(sslContext.getSocketFactory());
            builder.sslSocketFactory(socketFactory);


            // Adds a spec derived from MODERN_TLS and limited to TLS 1.2, then COMPATIBLE_TLS and CLEARTEXT. The builder
            // receives them in this order.
            ConnectionSpec.Builder connectionSpecBuilder = new ConnectionSpec.Builder(ConnectionSpec.MODERN_TLS);
            connectionSpecBuilder.tlsVersions(new TlsVersion[]{TlsVersion.TLS_1_2});
            ConnectionSpec connectionSpec = connectionSpecBuilder.build();
            List<ConnectionSpec> list = new ArrayList<ConnectionSpec>();
            list.add(connectionSpec);
            list.add(ConnectionSpec.COMPATIBLE_TLS);
            list.add(ConnectionSpec.CLEARTEXT);
            // Including CLEARTEXT keeps plain http URLs allowed; without it OkHttp refuses them.
            builder.connectionSpecs(list);
        } catch (Exception exc) {
            // A failure here, such as no TLSv1.2 SSLContext, is only logged. The builder keeps
            // whatever was set before the failure.
            Log.e("Tls12SocketFactory", exc.getMessage());
        }
        return builder;
    }

    private static class Tls12SocketFactory extends SSLSocketFactory {

        /**
         * One shared array, passed to setEnabledProtocols for every socket.
         */
        private static final String[] protocols = new String[]{"TLSv1.2"};

        /**
         * Does the actual socket creation; this class only adjusts each socket afterwards.
         */
        final SSLSocketFactory delegate;

        public Tls12SocketFactory(SSLSocketFactory base) {
            this.delegate = base;
        }

        /**
         * Cipher suites are reported as the delegate's; only the protocols are narrowed.
         */
        @Override
        public String[] getDefaultCipherSuites() {
            return delegate.getDefaultCipherSuites();
        }

        @Override
        public String[] getSupportedCipherSuites() {
            return delegate.getSupportedCipherSuites();
        }

        /**
         * OkHttp layers TLS over its already connected socket through this overload, so its
         * connections take this path.
         */
        @Override
        public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
            return enableTls12Protocols(delegate.createSocket(s, host, port, autoClose));
        }

        @Override
        public Socket createSocket(String host, int port) throws IOException, UnknownHostException {
            return enableTls12Protocols(delegate.createSocket(host, port));
        }

        @Override
        public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException,
                UnknownHostException {
            return enableTls12Protocols(delegate.createSocket(host, port, localHost, localPort));
        }

        @Override
        public Socket createSocket(InetAddress host, int port) throws IOException {
            return enableTls12Protocols(delegate.createSocket(host, port));
        }

        @Override
        public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort)
                throws IOException {
            return enableTls12Protocols(delegate.createSocket(address, port, localAddress, localPort));
        }

        private Socket enableTls12Protocols(Socket socket) {
            // Sockets that are not SSL sockets pass through untouched. setEnabledProtocols throws
            // IllegalArgumentException if TLSv1.2 is not supported.
            if (socket instanceof SSLSocket) {
                ((SSLSocket)socket).setEnabledProtocols(protocols);
            }
            return socket;
        }
    }

    /**
     * Forwards every check to the default X509 trust manager, so it accepts exactly the chains the
     * system trust store accepts.
     */
    public static class TrustAllManager implements X509TrustManager {

        private final X509TrustManager defaultTrustManager = loadDefaultTrustManager();

        /**
         * Takes the first X509TrustManager from a factory initialised with a null KeyStore, which
         * selects the system store. If none is found it throws IllegalStateException, so
         * construction fails instead of leaving the field empty.
         */
        private static X509TrustManager loadDefaultTrustManager() {
            try {
                TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                factory.init((KeyStore) null);
                for (TrustManager tm : factory.getTrustManagers()) {
                    if (tm instanceof X509TrustManager) {
                        return (X509TrustManager) tm;
                    }
                }
            } catch (GeneralSecurityException e) {
                throw new IllegalStateException(e);
            }
            throw new IllegalStateException("No default X509TrustManager available");
        }

        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            defaultTrustManager.checkClientTrusted(chain, authType);
        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            defaultTrustManager.checkServerTrusted(chain, authType);
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return defaultTrustManager.getAcceptedIssuers();
        }
    }

    /**
     * Defers to the default HostnameVerifier of HttpsURLConnection, read at each call, so a
     * hostname passes only if that verifier accepts it.
     */
    public static class AllowAllHostnameVerifier extends Object implements HostnameVerifier {

        @Override
        public boolean verify(String hostname, SSLSession session) {
            return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
        }

    }

}
