/*
 * Stands in for the network between the app and its servers' fixed host names: a local forward
 * proxy that the JVM's ProxySelector sends every off-machine request to. Plain http requests are
 * handed to the stand-in server as they are; a CONNECT (https) is answered with a TLS session
 * under a certificate made for that host name and signed by a test CA that only this JVM trusts,
 * and the decrypted stream goes to the stand-in server too.
 */
package stubserver;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

class Relay {

    private static final char[] PASS = "standin".toCharArray();

    private final int target;
    private final ExecutorService pool;
    private final ServerSocket listener;
    /** One CA key and one host key serve every relay in this JVM (making RSA keys is slow); certificates are new per relay. */
    private static KeyPair caKey;
    private static KeyPair hostKey;
    private final X509Certificate caCert;
    private final Map<String, SSLContext> contexts = new ConcurrentHashMap<>();
    private ProxySelector previousSelector;
    private final Map<String, String> previousTrust = new java.util.HashMap<>();

    Relay(int target, ExecutorService pool) throws Exception {
        this.target = target;
        this.pool = pool;
        synchronized (Relay.class) {
            if (caKey == null) {
                caKey = newKey();
                hostKey = newKey();
            }
        }
        caCert = certificate("stand-in CA", null, caKey.getPublic(), caKey.getPrivate());
        listener = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        pool.execute(this::accept);
    }

    /**
     * Sends every request for another machine to this relay and makes the JVM's default trust
     * store the test CA alone, so no request leaves the machine and only stand-in certificates pass.
     */
    void routeJvm() throws Exception {
        final Proxy proxy = new Proxy(Proxy.Type.HTTP, listener.getLocalSocketAddress());
        previousSelector = ProxySelector.getDefault();
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                String host = uri.getHost();
                boolean local = host == null || host.equals("localhost") || host.startsWith("127.");
                return Collections.singletonList(local ? Proxy.NO_PROXY : proxy);
            }

            @Override
            public void connectFailed(URI uri, SocketAddress sa, IOException e) {
            }
        });
        KeyStore trust = KeyStore.getInstance("PKCS12");
        trust.load(null, null);
        trust.setCertificateEntry("stand-in-ca", caCert);
        File file = File.createTempFile("standin-trust", ".p12");
        file.deleteOnExit();
        try (OutputStream out = new FileOutputStream(file)) {
            trust.store(out, PASS);
        }
        trust("javax.net.ssl.trustStore", file.getAbsolutePath());
        trust("javax.net.ssl.trustStoreType", "PKCS12");
        trust("javax.net.ssl.trustStorePassword", new String(PASS));
    }

    private void trust(String property, String value) {
        previousTrust.put(property, System.getProperty(property));
        System.setProperty(property, value);
    }

    /** Stops relaying and gives the JVM back the proxy selector and trust store it had. */
    void close() throws IOException {
        listener.close();
        if (previousSelector != null) {
            ProxySelector.setDefault(previousSelector);
        }
        for (Map.Entry<String, String> p : previousTrust.entrySet()) {
            if (p.getValue() == null) {
                System.clearProperty(p.getKey());
            } else {
                System.setProperty(p.getKey(), p.getValue());
            }
        }
    }

    private void accept() {
        while (!listener.isClosed()) {
            try {
                final Socket client = listener.accept();
                pool.execute(() -> serve(client));
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket client) {
        try {
            InputStream in = client.getInputStream();
            byte[] head = readHead(in);
            String first = new String(head, StandardCharsets.ISO_8859_1);
            Socket upstream = new Socket(InetAddress.getLoopbackAddress(), target);
            if (first.startsWith("CONNECT ")) {
                String host = first.substring(8, first.indexOf(' ', 8));
                host = host.substring(0, host.lastIndexOf(':'));
                client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                SSLSocket tls = (SSLSocket) context(host).getSocketFactory()
                        .createSocket(client, host, client.getPort(), true);
                tls.setUseClientMode(false);
                // The TLS session ends here, under a certificate this relay made for the host. In
                // a real tunnel the bytes after CONNECT pass through untouched and TLS runs end to
                // end between the app and the named host.
                tls.startHandshake();
                pipe(tls.getInputStream(), upstream.getOutputStream(), upstream);
                pipe(upstream.getInputStream(), tls.getOutputStream(), tls);
            } else {
                upstream.getOutputStream().write(head);
                pipe(in, upstream.getOutputStream(), upstream);
                pipe(upstream.getInputStream(), client.getOutputStream(), client);
            }
        } catch (Exception e) {
            try {
                client.close();
            } catch (IOException ignored) {
            }
        }
    }

    /** Reads up to and including the blank line that ends a request head, byte by byte, so nothing after it is consumed. */
    private static byte[] readHead(InputStream in) throws IOException {
        ByteArrayOutputStream head = new ByteArrayOutputStream();
        int matched = 0;
        while (matched < 4) {
            int b = in.read();
            if (b < 0) {
                throw new IOException("closed before the request head ended");
            }
            head.write(b);
            matched = (b == (matched % 2 == 0 ? '\r' : '\n')) ? matched + 1 : (b == '\r' ? 1 : 0);
        }
        return head.toByteArray();
    }

    private void pipe(InputStream from, OutputStream to, Socket closeAfter) {
        pool.execute(() -> {
            byte[] buffer = new byte[8192];
            try {
                for (int n; (n = from.read(buffer)) > 0; ) {
                    to.write(buffer, 0, n);
                    to.flush();
                }
            } catch (IOException ignored) {
            }
            try {
                closeAfter.close();
            } catch (IOException ignored) {
            }
        });
    }

    private SSLContext context(String host) {
        return contexts.computeIfAbsent(host, h -> {
            try {
                X509Certificate cert = certificate(h, h, hostKey.getPublic(), caKey.getPrivate());
                KeyStore store = KeyStore.getInstance("PKCS12");
                store.load(null, null);
                store.setKeyEntry("host", hostKey.getPrivate(), PASS, new Certificate[]{cert, caCert});
                KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
                kmf.init(store, PASS);
                SSLContext context = SSLContext.getInstance("TLS");
                context.init(kmf.getKeyManagers(), null, null);
                return context;
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
    }

    private static KeyPair newKey() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        return generator.generateKeyPair();
    }

    /**
     * An X.509 v3 certificate written out in DER: for a host name (subject alternative name) when
     * host is given, else a CA (basic constraints), signed with SHA-256/RSA by the given key.
     */
    private static X509Certificate certificate(String name, String host, java.security.PublicKey key,
                                               PrivateKey signer) throws Exception {
        byte[] sha256Rsa = seq(oid(1, 2, 840, 113549, 1, 1, 11), new byte[]{5, 0});
        byte[] extension = host == null
                ? seq(oid(2, 5, 29, 19), new byte[]{1, 1, (byte) 0xff}, der(4, seq(new byte[]{1, 1, (byte) 0xff})))
                : seq(oid(2, 5, 29, 17), der(4, seq(der(0x82, host.getBytes(StandardCharsets.US_ASCII)))));
        long now = System.currentTimeMillis();
        byte[] tbs = seq(der(0xa0, der(2, new byte[]{2})),
                der(2, BigInteger.valueOf(now).toByteArray()),
                sha256Rsa,
                dn("stand-in CA"),
                seq(time(now - 86_400_000L), time(now + 3_650L * 86_400_000L)),
                dn(name),
                key.getEncoded(),
                der(0xa3, seq(extension)));
        Signature signature = Signature.getInstance("SHA256withRSA");
        signature.initSign(signer);
        signature.update(tbs);
        byte[] signed = signature.sign();
        byte[] bits = new byte[signed.length + 1];
        System.arraycopy(signed, 0, bits, 1, signed.length);
        return (X509Certificate) CertificateFactory.getInstance("X.509")
                .generateCertificate(new java.io.ByteArrayInputStream(seq(tbs, sha256Rsa, der(3, bits))));
    }

    private static byte[] dn(String commonName) {
        return seq(der(0x31, seq(oid(2, 5, 4, 3), der(0x0c, commonName.getBytes(StandardCharsets.UTF_8)))));
    }

    private static byte[] time(long millis) {
        SimpleDateFormat format = new SimpleDateFormat("yyMMddHHmmss'Z'");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return der(0x17, format.format(new Date(millis)).getBytes(StandardCharsets.US_ASCII));
    }

    private static byte[] oid(int... arcs) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(arcs[0] * 40 + arcs[1]);
        for (int i = 2; i < arcs.length; i++) {
            int arc = arcs[i];
            int shift = 28;
            while (shift > 0 && (arc >> shift) == 0) {
                shift -= 7;
            }
            for (; shift > 0; shift -= 7) {
                out.write(0x80 | ((arc >> shift) & 0x7f));
            }
            out.write(arc & 0x7f);
        }
        return der(6, out.toByteArray());
    }

    private static byte[] seq(byte[]... parts) {
        return der(0x30, parts);
    }

    private static byte[] der(int tag, byte[]... parts) {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        for (byte[] part : parts) {
            body.write(part, 0, part.length);
        }
        int length = body.size();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(tag);
        if (length < 128) {
            out.write(length);
        } else {
            byte[] digits = BigInteger.valueOf(length).toByteArray();
            int skip = digits[0] == 0 ? 1 : 0;
            out.write(0x80 | (digits.length - skip));
            out.write(digits, skip, digits.length - skip);
        }
        out.write(body.toByteArray(), 0, length);
        return out.toByteArray();
    }
}
