/*
 * Stands in for the app's servers: one small HTTP server on 127.0.0.1 that answers the content,
 * account and payment API (under the settable base URL), and, through Relay, the hosts the code
 * names itself (token, login, passport, city and location, server time, configure center, log
 * and trace collectors, play records, car-maker accounts). Answers are worked out from the
 * request, from the catalogue (stubserver/catalogue.json) and from per-user state kept by Accounts.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

public class StandInServer {

    /** How a route reads its caller and how its errors look. */
    enum Style {
        /** The car API: needs a valid access_token; errors {status, error, message, path, timestamp}. */
        CAR,
        /** The car API's form of errors, without the token check. */
        CAR_OPEN,
        /** The open platform: errors {error_no, error_desc}. */
        OPEN,
        /** The passport: always 200, {ret, msg}. */
        PASSPORT
    }

    interface Handler {
        Object handle(Req r) throws Exception;
    }

    /** An answer other than 200 with JSON. */
    static final class Reply {
        final int status;
        final String type;
        final byte[] body;
        final Map<String, String> headers = new LinkedHashMap<>();

        Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        Reply header(String name, String value) {
            headers.put(name, value);
            return this;
        }
    }

    /** A refusal: HTTP status, the error code the client acts on, and a message. */
    static final class Fail extends RuntimeException {
        final int http;
        final String code;

        Fail(int http, String code, String message) {
            super(message);
            this.http = http;
            this.code = code;
        }
    }

    /** One request: method, path, host, the query, form and JSON-body fields, and the raw body. */
    static final class Req {
        final String method;
        final String path;
        final String host;
        final Headers headers;
        final byte[] body;
        final Map<String, String> p = new HashMap<>();
        Matcher m;
        Accounts.Token token;

        Req(String method, String path, String host, Headers headers, byte[] body) {
            this.method = method;
            this.path = path;
            this.host = host;
            this.headers = headers;
            this.body = body;
        }

        String s(String key) {
            return p.get(key);
        }

        String s(String key, String fallback) {
            String v = p.get(key);
            return v == null || v.isEmpty() ? fallback : v;
        }

        long l(String key, long fallback) {
            try {
                return Long.parseLong(p.get(key).trim());
            } catch (Exception e) {
                return fallback;
            }
        }

        int i(String key, int fallback) {
            return (int) l(key, fallback);
        }

        boolean b(String key) {
            return "true".equalsIgnoreCase(p.get(key));
        }

        long g(int group) {
            return Long.parseLong(m.group(group));
        }

        String text() {
            return new String(body, StandardCharsets.UTF_8);
        }
    }

    private static final class Route {
        final Pattern pattern;
        final Style style;
        final Handler handler;

        Route(Pattern pattern, Style style, Handler handler) {
            this.pattern = pattern;
            this.style = style;
            this.handler = handler;
        }
    }

    static final String S = "/openapi-smart-device-api";
    static final String P = "/openapi-smart-device-pay-api";

    final Gson gson = new Gson();
    final Catalogue catalogue;
    final Accounts accounts;
    private final List<Route> routes = new ArrayList<>();
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "stand-in");
        t.setDaemon(true);
        return t;
    });
    private final HttpServer http;
    private final Collectors collectors;
    private Relay relay;
    private volatile long clockOffset;

    private StandInServer(int port) throws IOException {
        catalogue = new Catalogue(this);
        accounts = new Accounts(this);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.setExecutor(pool);
        http.createContext("/", this::serve);
        catalogue.routes();
        accounts.routes();
        collectors = new Collectors(this);
        collectors.routes();
        new Nlu(this).routes();
        http.start();
    }

    /** Starts the stand-in on the given port (0: any free one). */
    public static StandInServer start(int port) throws IOException {
        return new StandInServer(port);
    }

    /**
     * Starts the stand-in and points this JVM's app at it: the car API's base URL and its http
     * exemption are app settings; the hosts the code fixes reach it through the JVM's proxy
     * selector and trust store (Relay); the SDK's shared HTTP client is rebuilt to take them up.
     */
    public static StandInServer startForApp(int port) throws Exception {
        StandInServer server = start(port);
        server.relay = new Relay(server.port(), server.pool);
        server.relay.routeJvm();
        com.ximalaya.ting.android.car.carbusiness.url.ApiUrls.ApiHosts.baseUrl = server.baseUrl();
        com.ximalaya.ting.android.car.http.ApiClient.getInstance().httpsExcludedUrls.add(server.origin());
        com.ximalaya.ting.android.opensdk.httputil.BaseCall.getInstance().setProxy(null);
        return server;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** Where media and covers are served from: this machine. */
    public String origin() {
        return "http://127.0.0.1:" + port();
    }

    /** The car API's root, the value for ApiUrls.ApiHosts.baseUrl. */
    public String baseUrl() {
        return origin() + "/iot";
    }

    public void stop() {
        http.stop(0);
        if (relay != null) {
            try {
                relay.close();
            } catch (IOException ignored) {
            }
        }
        pool.shutdownNow();
    }

    /** The stand-in's clock: the machine's, moved on by advanceClock. */
    public long now() {
        return System.currentTimeMillis() + clockOffset;
    }

    /** Moves the stand-in's clock on, so that tokens, codes and QR codes age. */
    public void advanceClock(long millis) {
        clockOffset += millis;
    }

    /** The last SMS code sent to a phone number (what its owner would read), or null. */
    public String smsCode(String mobile) {
        return accounts.smsCode(mobile);
    }

    /** The login days the server recorded for a phone number's user. */
    public int loginDays(String mobile) {
        return accounts.loginDays(mobile);
    }

    /** Names of the log files the log collector received. */
    public java.util.Set<String> logFiles() {
        return collectors.logFiles;
    }

    /** Events the trace collector received, oldest first. */
    public List<JsonObject> traceEvents() {
        return collectors.traceEvents;
    }

    /** Play records the player uploaded, oldest first. */
    public List<JsonObject> playRecords() {
        return collectors.playRecords;
    }

    /** Billing's stand-in: marks an order paid, which grants what was bought. */
    public boolean markPaid(String orderNo) {
        return accounts.markPaid(orderNo);
    }

    /** Puts this device in the A/B group whose plan (by name) carries that payload value. */
    public void abPayload(String plan, String key, String value) {
        for (com.google.gson.JsonElement p : catalogue.data.getAsJsonArray("abPlans")) {
            if (plan.equals(p.getAsJsonObject().get("name").getAsString())) {
                p.getAsJsonObject().getAsJsonObject("action").getAsJsonObject("payload").addProperty(key, value);
            }
        }
    }

    /** The start command's entry: java stubserver.StandInServer [port]. */
    public static void main(String[] args) throws Exception {
        StandInServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("stand-in server at " + server.baseUrl());
    }

    void on(Style style, String path, Handler handler) {
        routes.add(new Route(Pattern.compile(path + "$"), style, handler));
    }

    private void serve(HttpExchange exchange) {
        Route route = null;
        Req r = null;
        try {
            r = read(exchange);
            for (Route candidate : routes) {
                Matcher m = candidate.pattern.matcher(r.path);
                if (m.find()) {
                    route = candidate;
                    r.m = m;
                    break;
                }
            }
            if (route == null) {
                throw new Fail(404, "404", "no such endpoint: " + r.path);
            }
            if (route.style == Style.CAR) {
                r.token = accounts.token(r.s("access_token"));
            }
            Object out = route.handler.handle(r);
            if (out instanceof Reply) {
                send(exchange, (Reply) out);
            } else {
                send(exchange, json(200, out instanceof JsonElement ? out.toString() : gson.toJson(out)));
            }
        } catch (Fail f) {
            send(exchange, failure(route == null ? Style.CAR_OPEN : route.style, f, r == null ? "" : r.path));
        } catch (Exception e) {
            send(exchange, failure(Style.CAR_OPEN, new Fail(500, "Internal Server Error", String.valueOf(e)), ""));
        }
    }

    private Reply failure(Style style, Fail f, String path) {
        JsonObject body = new JsonObject();
        switch (style) {
            case OPEN:
                body.addProperty("error_no", Integer.parseInt(f.code));
                body.addProperty("error_desc", f.getMessage());
                return json(f.http, body.toString());
            case PASSPORT:
                body.addProperty("ret", Integer.parseInt(f.code));
                body.addProperty("msg", f.getMessage());
                return json(200, body.toString());
            default:
                body.addProperty("status", f.http);
                body.addProperty("error", f.code);
                body.addProperty("message", f.getMessage());
                body.addProperty("path", path);
                body.addProperty("timestamp", now());
                return json(f.http, body.toString());
        }
    }

    static Reply json(int status, String body) {
        return new Reply(status, "application/json;charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
    }

    private static Req read(HttpExchange exchange) throws IOException {
        byte[] body = readAll(exchange.getRequestBody());
        Headers headers = exchange.getRequestHeaders();
        if ("gzip".equalsIgnoreCase(headers.getFirst("Content-Encoding"))) {
            body = readAll(new GZIPInputStream(new java.io.ByteArrayInputStream(body)));
        }
        Req r = new Req(exchange.getRequestMethod(), exchange.getRequestURI().getPath(),
                headers.getFirst("Host"), headers, body);
        decodeForm(exchange.getRequestURI().getRawQuery(), r.p);
        String type = String.valueOf(headers.getFirst("Content-Type"));
        if (type.contains("x-www-form-urlencoded")) {
            decodeForm(r.text(), r.p);
        } else if (type.contains("json") && body.length > 0) {
            try {
                JsonElement parsed = JsonParser.parseString(r.text());
                if (parsed.isJsonObject()) {
                    for (Map.Entry<String, JsonElement> e : parsed.getAsJsonObject().entrySet()) {
                        r.p.put(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString());
                    }
                }
            } catch (RuntimeException ignored) {
                // not a JSON object: the handler reads the raw body
            }
        }
        return r;
    }

    private static void decodeForm(String form, Map<String, String> into) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, Reply reply) {
        try {
            exchange.getResponseHeaders().set("Content-Type", reply.type);
            for (Map.Entry<String, String> h : reply.headers.entrySet()) {
                exchange.getResponseHeaders().set(h.getKey(), h.getValue());
            }
            exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply.body);
            }
        } catch (IOException ignored) {
            exchange.close();
        }
    }
}
