/*
 * Stands in for the voice (NLU) service the app reaches at its own host: device and partner
 * logins that hand out NLU tokens, token refresh, and the text query that reads a spoken request
 * against the catalogue. Requests must carry the signature made with the app's NLU secret.
 */
package stubserver;

import static stubserver.Catalogue.num;
import static stubserver.Catalogue.o;
import static stubserver.Catalogue.str;
import static stubserver.StandInServer.Style.CAR_OPEN;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

class Nlu {
    static final String SECRET = "car-dg-nlu-secret";

    private final StandInServer s;
    private final Set<String> tokens = ConcurrentHashMap.newKeySet();
    private final Map<String, String> refreshTokens = new ConcurrentHashMap<>();
    private final AtomicInteger next = new AtomicInteger();

    Nlu(StandInServer s) {
        this.s = s;
    }

    void routes() {
        s.on(CAR_OPEN, "/account/sn-login", r -> {
            check(r);
            return issue();
        });
        s.on(CAR_OPEN, "/account/third-login", r -> {
            check(r);
            if (r.s("thirdAccessToken", "").isEmpty()) {
                throw new StandInServer.Fail(500, "500401", "partner token missing");
            }
            return issue();
        });
        s.on(CAR_OPEN, "/account/refresh-token", r -> {
            check(r);
            if (refreshTokens.remove(r.s("osRefreshToken", "")) == null) {
                throw new StandInServer.Fail(500, "500401", "refresh token unknown");
            }
            return issue();
        });
        s.on(CAR_OPEN, "/text/query", r -> query(r, check(r)));
    }

    /** Verifies the signature and returns the request's common params. */
    private JsonObject check(StandInServer.Req r) throws Exception {
        StringBuilder signed = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<>(r.p).entrySet()) {
            if (!e.getKey().equals("sig")) {
                signed.append(e.getKey()).append('=').append(e.getValue()).append('&');
            }
        }
        signed.append("productSecret=").append(SECRET);
        byte[] md5 = MessageDigest.getInstance("MD5").digest(signed.toString().getBytes(StandardCharsets.UTF_8));
        if (!String.format("%032x", new BigInteger(1, md5)).equals(r.s("sig"))) {
            throw new StandInServer.Fail(403, "403", "bad signature");
        }
        return JsonParser.parseString(r.s("params", "{}")).getAsJsonObject();
    }

    private JsonObject issue() {
        int n = next.incrementAndGet();
        String token = "nlu-token-" + n;
        String refresh = "nlu-refresh-" + n;
        tokens.add(token);
        refreshTokens.put(refresh, token);
        return o("response", o("data", o("osAccessToken", token, "osRefreshToken", refresh)));
    }

    /** An album or radio named in the text is played; anything else is not understood. */
    private JsonObject query(StandInServer.Req r, JsonObject params) {
        String token = params.has("osAccessToken") ? params.get("osAccessToken").getAsString() : "";
        if (!tokens.contains(token)) {
            throw new StandInServer.Fail(500, "5004", "token expired");
        }
        String text = r.s("text", "");
        for (JsonObject album : s.catalogue.all("albums")) {
            if (text.contains(str(album, "title"))) {
                String id = String.valueOf(num(album, "id"));
                JsonArray list = new JsonArray();
                list.add(o("kind", "album", "id", num(album, "id"), "albumId", num(album, "id")));
                return answer("play", o("resSoundState", "101", "albumId", num(album, "id"),
                                "searchResult", o("kind", "album", "list", list)),
                        o("albumId", id, "id", ""), "为你播放" + str(album, "title"));
            }
        }
        for (JsonObject radio : s.catalogue.all("radios")) {
            if (text.contains(str(radio, "name"))) {
                return answer("play_radio", o("resSoundState", "101"),
                        o("albumId", "", "id", String.valueOf(num(radio, "id"))), "为你播放" + str(radio, "name"));
            }
        }
        JsonObject response = o("outputSpeech", o("text", "没有听懂"));
        return o("response", response, "nlu", new JsonArray());
    }

    private static JsonObject answer(String intent, JsonObject data, JsonObject metaData, String speech) {
        JsonArray directives = new JsonArray();
        directives.add(o("type", "AudioPlay.Play", "audioItem", o("metaData", metaData)));
        JsonArray nlu = new JsonArray();
        nlu.add(o("domain", "xima", "intent", intent));
        return o("response", o("data", data, "directives", directives, "outputSpeech", o("text", speech)), "nlu", nlu);
    }
}
