/*
 * The stand-in's side services: the server clock, the configure center (setting groups, A/B
 * plans and the device fingerprint, each reply signed as the client checks it), the log-file
 * collector, the trace collector (click, page view and other events, and the exposure
 * configuration it gives), the player's play-record upload, and the car makers' account services
 * (the head unit's OAuth and auto-login, the partner backend's account binding and activity
 * sign-up).
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static stubserver.Catalogue.o;
import static stubserver.StandInServer.Style.CAR_OPEN;
import static stubserver.StandInServer.Style.OPEN;

class Collectors {

    private final StandInServer server;
    private final Accounts accounts;
    /** Log files received, by name. */
    final Set<String> logFiles = ConcurrentHashMap.newKeySet();
    /** Trace events received, each with the sender's header fields under "header". */
    final List<JsonObject> traceEvents = new CopyOnWriteArrayList<>();
    /** Play records received, each with its list's name under "kind" (track_records...). */
    final List<JsonObject> playRecords = new CopyOnWriteArrayList<>();
    /** Partner device (its bearer id) -> the user bound to it. */
    private final Map<String, Long> bindings = new ConcurrentHashMap<>();
    private final Set<Long> joined = new HashSet<>();

    Collectors(StandInServer server) {
        this.server = server;
        this.accounts = server.accounts;
    }

    static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** A configure-center reply: {"ret":0, "data", "signature"}, signed like the client's common signature over {data}. */
    static JsonObject signed(String data) {
        return o("ret", 0, "data", data, "signature", md5("data=" + data));
    }

    void routes() {
        StandInServer s = server;
        s.on(CAR_OPEN, "/config/ts/v1/currTime", r -> o("data", s.now()));

        s.on(CAR_OPEN, "/football-portal/diff3/batch", r -> {
            JsonObject groups = s.catalogue.data.getAsJsonObject("configGroups");
            JsonArray diff = new JsonArray();
            for (String name : r.s("groupNames", "").split(",")) {
                if (groups.has(name.trim())) {
                    JsonArray items = groups.getAsJsonArray(name.trim());
                    diff.add(o("groupName", name.trim(), "version", 1, "full", true, "itemNum", items.size(), "items", items));
                }
            }
            return signed(o("groups", diff).toString());
        });
        StandInServer.Handler plans = r -> signed(s.catalogue.data.getAsJsonArray("abPlans").toString());
        s.on(CAR_OPEN, "/abtest-portal/diff", plans);
        s.on(CAR_OPEN, "/abtest-portal/sync/(\\d+)", plans);
        s.on(CAR_OPEN, "/facemask-portal/profile/features/(\\d+)", r ->
                signed(md5(String.valueOf(r.headers.getFirst("Cookie")) + r.headers.getFirst("user-agent"))));

        s.on(CAR_OPEN, "/collector/(xl/v2|xy-xld/v1)", r -> {
            Matcher m = Pattern.compile("name=\"file\"; filename=\"([^\"]+)\"").matcher(new String(r.body, StandardCharsets.ISO_8859_1));
            StringBuilder names = new StringBuilder();
            while (m.find()) {
                logFiles.add(m.group(1));
                names.append(names.length() > 0 ? "," : "").append(m.group(1));
            }
            return new StandInServer.Reply(200, "application/json", o("msg", names.toString(), "nextDelay", 0).toString()
                    .getBytes(StandardCharsets.UTF_8)).header("xlog.nextDelay", "0");
        });

        // the trace collector: a gzip'd JSON batch {header, events}; no new delay, a batch of 10
        s.on(CAR_OPEN, "/collector/trace/v1", r -> {
            JsonObject batch = JsonParser.parseString(r.text()).getAsJsonObject();
            for (JsonElement e : batch.getAsJsonArray("events")) {
                JsonObject event = e.getAsJsonObject();
                event.add("header", batch.get("header"));
                traceEvents.add(event);
            }
            return new StandInServer.Reply(200, "application/json", o("ret", 0, "count", batch.getAsJsonArray("events").size()).toString()
                    .getBytes(StandardCharsets.UTF_8)).header("xlog.nextDelay", "0").header("xlog.upNum", "10");
        });

        // the trace's exposure configuration: page id -> (traced view id -> event id); the albums of the rank page's list
        s.on(CAR_OPEN, "/collector/trace/scrollConfig", r -> o("com.ximalaya.ting.android.car.business.module.home.rank.RankFragment",
                o("MainActivity-2-/DecorView[0]/LinearLayout[1]/FrameLayout[0]/FrameLayout[1]/FrameLayout[0]/LinearLayout[3]/FrameLayout[0]"
                        + "/ViewPager2[0]/RecyclerViewImpl[*]/FrameLayout[0]/FrameLayout[0]/LinearLayout[0]/FrameLayout[0]/RecyclerView[*]", "rankAlbum")));

        // the player's play records: JSON lists under track_records, radio_records, live_records
        s.on(OPEN, "/openapi-gateway-app/play_history/batch_upload", r -> {
            for (String kind : new String[]{"track_records", "radio_records", "live_records"}) {
                if (r.s(kind) != null) {
                    for (JsonElement e : JsonParser.parseString(r.s(kind)).getAsJsonArray()) {
                        JsonObject record = e.getAsJsonObject();
                        record.addProperty("kind", kind);
                        playRecords.add(record);
                    }
                }
            }
            return o("status", 200);
        });

        // the head unit's account service: its authorization code for the car account's token
        s.on(CAR_OPEN, "/auth_center/oauth2/access_token/([^/]+)", r -> {
            String code = r.text().trim();
            if (code.isEmpty()) {
                throw new StandInServer.Fail(400, "400", "authorization code missing");
            }
            String openId = md5(code).substring(0, 16);
            return o("openId", openId, "accessToken", md5(openId + s.now()));
        });
        // auto-login of a car account: its user and a passport token to sign in with
        s.on(CAR_OPEN, "/car/auto-login", r -> {
            String openId = r.s("open_id", "");
            boolean hasToken = false;
            for (Map.Entry<String, String> p : r.p.entrySet()) {
                hasToken |= p.getKey().endsWith("access_token") && !p.getValue().isEmpty();
            }
            if (openId.isEmpty() || !hasToken) {
                throw new StandInServer.Fail(400, "400", "open_id and the car account's token are required");
            }
            Accounts.User u = accounts.carUser(openId);
            return o("id", u.uid, "token", accounts.ssoCode(u), "nickName", "车主" + u.uid, "avatarUrl", s.catalogue.media("cover/user/" + u.uid + ".png"),
                    "vip", u.vip(s.now()), "age", 0);
        });

        // the partner backend: bind this device (bearer id) to the user's token, then the kids' activity
        s.on(CAR_OPEN, "/pubOauth/[^/]+/bind", r -> {
            String device = bearer(r);
            if (device == null) {
                return partnerError(401, "Authorization: Bearer <device id> is required");
            }
            Accounts.User u;
            try {
                u = accounts.user(accounts.token(r.s("access_token")));
            } catch (StandInServer.Fail f) {
                return partnerError(401, f.getMessage());
            }
            Long bound = bindings.putIfAbsent(device, u.uid);
            if (bound != null && bound != u.uid) {
                return partnerError(1004, "this device is bound to another account");
            }
            return o("statusCode", "0", "statusMessage", "bound");
        });
        s.on(CAR_OPEN, "/mscpactivity/api/[^/]+/childActivity/join", r -> {
            if (bearer(r) == null) {
                return partnerError(401, "Authorization: Bearer <device id> is required");
            }
            Accounts.User u = null;
            for (String value : r.p.values()) {
                try {
                    u = accounts.user(accounts.token(value));
                    break;
                } catch (StandInServer.Fail notAToken) {
                    // keep looking among the fields for the user's token
                }
            }
            if (u == null) {
                return partnerError(401, "sign in first");
            }
            synchronized (joined) {
                if (!joined.add(u.uid)) {
                    return partnerError(1005, "already joined");
                }
            }
            u.vipUntil = Math.max(u.vipUntil, s.now()) + 30 * Accounts.DAY;
            return o("statusCode", "0", "statusMessage", "joined");
        });
    }

    /** The partner device id the request carries as its bearer, or null. */
    private static String bearer(StandInServer.Req r) {
        String auth = r.headers.getFirst("Authorization");
        return auth == null || !auth.startsWith("Bearer ") || auth.length() <= 7 ? null : auth.substring(7);
    }

    private static StandInServer.Reply partnerError(int code, String message) {
        return StandInServer.json(400, o("statusCode", "1", "statusMessage", "failed", "errorCode", code, "errorMsg", message).toString());
    }
}
