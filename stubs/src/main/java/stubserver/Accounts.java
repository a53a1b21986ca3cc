/*
 * The stand-in's accounts and billing: device and user tokens with their lifetimes, sign-in by an
 * SMS code it sent or by a QR code a phone confirmed, the passport's SSO codes, and each user's
 * subscriptions, play history, coupons, VIP time and orders. Billing only takes orders: an order
 * stays unpaid until the server's own markPaid (a Java call, out of the app's reach) settles it.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.ByteArrayOutputStream;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import javax.imageio.ImageIO;

import static stubserver.Catalogue.arr;
import static stubserver.Catalogue.flag;
import static stubserver.Catalogue.num;
import static stubserver.Catalogue.o;
import static stubserver.Catalogue.str;
import static stubserver.StandInServer.P;
import static stubserver.StandInServer.S;
import static stubserver.StandInServer.Style.CAR;
import static stubserver.StandInServer.Style.CAR_OPEN;
import static stubserver.StandInServer.Style.OPEN;
import static stubserver.StandInServer.Style.PASSPORT;

class Accounts {

    static final long TOKEN_SECONDS = 7200;
    static final long MINUTE = 60_000L;
    static final long DAY = 86_400_000L;
    static final int SUBSCRIPTION_LIMIT = 200;

    static final class Token {
        final String value;
        final long uid;
        final long expiresAt;

        Token(String value, long uid, long expiresAt) {
            this.value = value;
            this.uid = uid;
            this.expiresAt = expiresAt;
        }
    }

    static final class User {
        final long uid;
        final String mobile;
        long vipUntil;
        boolean freeVipTaken;
        /** album id -> {subscribed at, last seen at}, newest last. */
        final Map<Long, long[]> subscriptions = new LinkedHashMap<>();
        /** "type:content id" -> the last play record of that album, radio or live. */
        final Map<String, JsonObject> history = new LinkedHashMap<>();
        final List<long[]> listens = new ArrayList<>();
        final Set<String> loginDays = new HashSet<>();
        final Set<Long> albums = new HashSet<>();
        final Set<Long> tracks = new HashSet<>();
        /** coupon id -> received at; used ones are in usedCoupons. */
        final Map<Long, Long> coupons = new LinkedHashMap<>();
        final Set<Long> usedCoupons = new HashSet<>();
        final Set<Long> following = new HashSet<>();

        private final java.util.function.Supplier<Long> now;

        User(long uid, String mobile, java.util.function.Supplier<Long> now) {
            this.uid = uid;
            this.mobile = mobile;
            this.now = now;
        }

        boolean vip(long now) {
            return vipUntil > now;
        }

        /** Whether the album (or, with a track id, that track) is the user's to play. */
        boolean owns(JsonObject album, long trackId) {
            return albums.contains(num(album, "id")) || tracks.contains(trackId)
                    || ((flag(album, "vipFree") || flag(album, "vipOnly")) && vip(now.get()));
        }
    }

    static final class Order {
        final String no;
        final long uid;
        final int priceType;
        final String content;
        final double amount;
        final Long couponId;
        boolean paid;

        Order(String no, long uid, int priceType, String content, double amount, Long couponId) {
            this.no = no;
            this.uid = uid;
            this.priceType = priceType;
            this.content = content;
            this.amount = amount;
            this.couponId = couponId;
        }
    }

    private final StandInServer server;
    private final Catalogue catalogue;
    private final SecureRandom random = new SecureRandom();
    private final Map<Long, User> users = new ConcurrentHashMap<>();
    private final Map<String, User> byMobile = new ConcurrentHashMap<>();
    private final Map<String, Token> tokens = new ConcurrentHashMap<>();
    private final Map<String, Token> refreshTokens = new ConcurrentHashMap<>();
    /** mobile -> {code, expires at}. */
    private final Map<String, String[]> smsCodes = new ConcurrentHashMap<>();
    private final Map<String, String> bizKeys = new ConcurrentHashMap<>();
    private final Set<String> nonces = ConcurrentHashMap.newKeySet();
    /** Passport tokens, also the SSO codes: token -> uid. */
    private final Map<String, Long> ssoCodes = new ConcurrentHashMap<>();
    /** QR code id -> {created at, confirming uid or 0}. */
    private final Map<String, long[]> qrCodes = new ConcurrentHashMap<>();
    /** authorization code -> {uid, expires at}. */
    private final Map<String, long[]> authCodes = new ConcurrentHashMap<>();
    private final Map<String, Order> orders = new ConcurrentHashMap<>();
    /** A real account service never gives a uid twice; neither do stand-ins started one after another. */
    private static final AtomicLong NEXT_UID = new AtomicLong(10001);

    Accounts(StandInServer server) {
        this.server = server;
        this.catalogue = server.catalogue;
    }

    private String newId(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x));
        }
        return sb.toString();
    }

    // ---------------------------------------------------------------- users and tokens

    synchronized User user(String mobile) {
        return byMobile.computeIfAbsent(mobile, m -> {
            User u = new User(NEXT_UID.getAndIncrement(), m, server::now);
            users.put(u.uid, u);
            return u;
        });
    }

    /** The days a phone number's user has been recorded as logging in. */
    int loginDays(String mobile) {
        User u = byMobile.get(mobile);
        return u == null ? 0 : u.loginDays.size();
    }

    /** A car-maker account's user: one per open id, made on first sight. */
    User carUser(String openId) {
        return user("car:" + openId);
    }

    /** The valid token behind an access_token, or a refusal the client answers by getting a new one. */
    Token token(String value) {
        Token t = value == null ? null : tokens.get(value);
        if (t == null) {
            throw new StandInServer.Fail(401, "206", "access_token is invalid");
        }
        if (t.expiresAt <= server.now()) {
            throw new StandInServer.Fail(401, "206", "access_token has expired");
        }
        return t;
    }

    /** The signed-in user of a token; a device token gets "login required". */
    User user(Token t) {
        if (t == null || t.uid == 0) {
            throw new StandInServer.Fail(401, "5003", "this call needs a signed-in user");
        }
        return users.get(t.uid);
    }

    User userOrNull(Token t) {
        return t == null || t.uid == 0 ? null : users.get(t.uid);
    }

    private Token issue(long uid) {
        Token t = new Token(newId(16), uid, server.now() + TOKEN_SECONDS * 1000);
        tokens.put(t.value, t);
        return t;
    }

    /** LoginResponse / TokenResponse: a user token with its refresh token. */
    JsonObject login(User u) {
        Token access = issue(u.uid);
        Token refresh = new Token(newId(16), u.uid, server.now() + 30 * DAY);
        refreshTokens.put(refresh.value, refresh);
        return o("uid", u.uid, "access_token", access.value, "refresh_token", refresh.value, "expires_in", TOKEN_SECONDS, "scope", "basic");
    }

    String ssoCode(User u) {
        String code = newId(16);
        ssoCodes.put(code, u.uid);
        return code;
    }

    String smsCode(String mobile) {
        String[] code = smsCodes.get(mobile);
        return code == null ? null : code[0];
    }

    // ---------------------------------------------------------------- billing

    synchronized boolean markPaid(String orderNo) {
        Order order = orders.get(orderNo);
        if (order == null || order.paid) {
            return false;
        }
        order.paid = true;
        User u = users.get(order.uid);
        if (order.couponId != null) {
            u.usedCoupons.add(order.couponId);
        }
        switch (order.priceType) {
            case 1:
                for (String id : order.content.split(",")) {
                    u.tracks.add(Long.parseLong(id.trim()));
                }
                break;
            case 5:
                u.vipUntil = Math.max(u.vipUntil, server.now()) + Long.parseLong(str(product(order.content), "durationDays")) * DAY;
                break;
            default:
                u.albums.add(Long.parseLong(order.content.trim()));
        }
        return true;
    }

    private JsonObject product(String itemId) {
        for (JsonObject p : catalogue.all("products")) {
            if (str(p, "productItemId").equals(itemId)) {
                return p;
            }
        }
        throw new StandInServer.Fail(404, "404", "no product " + itemId);
    }

    /**
     * Price type 1 buys tracks by their ids; with an album's id (under 1000, see Catalogue) it buys
     * that whole album, as type 2 does.
     */
    private static int orderType(int priceType, String content) {
        return priceType == 1 && Long.parseLong(content.split(",")[0].trim()) < 1000 ? 2 : priceType;
    }

    /** An album's whole price: its price, or its price a track times its tracks. */
    private static double albumPrice(JsonObject album) {
        double price = album.has("price") ? album.get("price").getAsDouble() : 0;
        return num(album, "priceTypeId") == 1 ? price * num(album, "tracks") : price;
    }

    /** The list price of what an order of this type buys. */
    private double listPrice(User u, int priceType, String content) {
        if (priceType == 5) {
            return num(product(content), "price");
        }
        if (orderType(priceType, content) == 1) {
            double sum = 0;
            for (String id : content.split(",")) {
                JsonObject album = catalogue.albumOfTrack(Long.parseLong(id.trim()));
                if (u.tracks.contains(Long.parseLong(id.trim())) || u.albums.contains(num(album, "id"))) {
                    throw new StandInServer.Fail(400, "01020100112", "already bought");
                }
                sum += album.get("price").getAsDouble();
            }
            return sum;
        }
        JsonObject album = catalogue.albumEntry(Long.parseLong(content.trim()));
        if (u.albums.contains(num(album, "id"))) {
            throw new StandInServer.Fail(400, "01020100112", "already bought");
        }
        return albumPrice(album);
    }

    /** A coupon of the user's that is unused and in date, or null when none was asked for. */
    private JsonObject usableCoupon(User u, StandInServer.Req r) {
        long id = r.l("coupon_id", 0);
        if (id == 0) {
            return null;
        }
        Long received = u.coupons.get(id);
        JsonObject c = catalogue.find("coupons", "couponId", id);
        if (received == null || u.usedCoupons.contains(id) || received + num(c, "days") * DAY < server.now()) {
            throw new StandInServer.Fail(400, "400", "coupon " + id + " cannot be used");
        }
        return c;
    }

    /** Less the coupon, and at the VIP rate when asked for by a VIP. */
    private double payable(User u, double total, JsonObject coupon, StandInServer.Req r) {
        double amount = Math.max(0, total - (coupon == null ? 0 : num(coupon, "couponValue")));
        if ((r.b("use_vip_discount") || r.b("support_vip")) && u.vip(server.now())) {
            amount *= Double.parseDouble(r.s("vip_discount_rate", "1"));
        }
        return Math.round(amount * 100) / 100.0;
    }

    private Order order(User u, StandInServer.Req r, int priceType, String content) {
        JsonObject coupon = usableCoupon(u, r);
        double amount = payable(u, listPrice(u, priceType, content), coupon, r);
        Order order = new Order(String.valueOf(server.now()) + (100 + random.nextInt(900)), u.uid, orderType(priceType, content), content, amount,
                coupon == null ? null : num(coupon, "couponId"));
        orders.put(order.no, order);
        return order;
    }

    private static String money(double v) {
        return String.format("%.2f", v);
    }

    // ---------------------------------------------------------------- routes

    void routes() {
        StandInServer s = server;

        // device token, refresh, SSO, QR code sign-in, profile (open platform)
        s.on(OPEN, "/oauth2/secure_access_token", r -> {
            if (!"client_credentials".equals(r.s("grant_type")) || r.s("device_id", "").isEmpty()) {
                throw new StandInServer.Fail(400, "100", "client_credentials and device_id are required");
            }
            Token t = issue(0);
            return o("access_token", t.value, "expires_in", TOKEN_SECONDS);
        });
        s.on(OPEN, "/oauth2/refresh_token", r -> {
            Token refresh = refreshTokens.remove(r.s("refresh_token", ""));
            if (refresh == null || refresh.expiresAt <= s.now() || !String.valueOf(refresh.uid).equals(r.s("uid"))) {
                throw new StandInServer.Fail(400, "212", "refresh_token is no longer valid, sign in again");
            }
            return login(users.get(refresh.uid));
        });
        s.on(OPEN, "/oauth2/v2/sso/simple_login", r -> {
            Long uid = ssoCodes.get(r.s("sso_code", ""));
            if (uid == null) {
                throw new StandInServer.Fail(400, "206", "unknown sso_code");
            }
            Token t = issue(uid);
            return new StandInServer.Reply(302, "text/plain", new byte[0]).header("Location", r.s("redirect_uri", s.origin())
                    + "#access_token=" + t.value + "&expires_in=" + TOKEN_SECONDS + "&uid=" + uid);
        });
        s.on(OPEN, "/oauth2/qrcode", r -> {
            String id = newId(8);
            qrCodes.put(id, new long[]{s.now(), 0});
            String scan = "https://" + r.host + "/oauth2/qrcode/confirm?qrcode_id=" + id;
            BitMatrix matrix = new QRCodeWriter().encode(scan, BarcodeFormat.QR_CODE, 240, 240);
            java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(240, 240, java.awt.image.BufferedImage.TYPE_BYTE_GRAY);
            for (int y = 0; y < 240; y++) {
                for (int x = 0; x < 240; x++) {
                    image.setRGB(x, y, matrix.get(x, y) ? 0xff000000 : 0xffffffff);
                }
            }
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(image, "png", png);
            return new StandInServer.Reply(200, "image/png", png.toByteArray()).header("qrcode_id", id);
        });
        // What a phone does when it scans the code: its owner (by phone number) confirms the sign-in.
        s.on(OPEN, "/oauth2/qrcode/confirm", r -> {
            long[] qr = liveQr(r.s("qrcode_id", ""));
            qr[1] = user(mobile(r.s("mobile"))).uid;
            return o("confirmed", true);
        });
        s.on(OPEN, "/oauth2/v2/authorize", r -> {
            long[] qr = liveQr(r.s("qrcode_id", ""));
            if (qr[1] == 0) {
                throw new StandInServer.Fail(400, "218", "qrcode not confirmed yet");
            }
            qrCodes.remove(r.s("qrcode_id"));
            String code = newId(8);
            authCodes.put(code, new long[]{qr[1], s.now() + 10 * MINUTE});
            return new StandInServer.Reply(302, "text/plain", new byte[0])
                    .header("Location", r.s("redirect_uri", s.origin() + "/authorized") + "?code=" + code);
        });
        s.on(OPEN, "/oauth2/v2/access_token", r -> {
            long[] code = authCodes.remove(r.s("code", ""));
            if (!"authorization_code".equals(r.s("grant_type")) || code == null || code[1] <= s.now()) {
                throw new StandInServer.Fail(400, "100", "invalid authorization code");
            }
            return login(users.get(code[0]));
        });
        s.on(OPEN, "/profile/user_info", r -> {
            User u = user(token(r.s("access_token")));
            return o("id", u.uid, "nickname", nickname(u), "avatar_url", catalogue.media("cover/user/" + u.uid + ".png"),
                    "is_verified", false, "is_vip", u.vip(s.now()), "vip_expired_at", u.vipUntil);
        });

        // passport: SMS code, nonce, sign-in with the verified code's key
        s.on(PASSPORT, "/mobile/sms/send", r -> {
            String mobile = mobile(r.s("mobile"));
            String code = String.valueOf(100000 + random.nextInt(900000));
            smsCodes.put(mobile, new String[]{code, String.valueOf(s.now() + 5 * MINUTE)});
            // The code reaches no phone: it is only printed to the server's standard output for
            // whoever runs it, while a real passport service sends it to the number by SMS.
            System.out.println("stand-in: SMS code for " + mobile + " is " + code);
            return o("ret", 0, "msg", "sent");
        });
        s.on(PASSPORT, "/mobile/sms/verify", r -> {
            String mobile = mobile(r.s("mobile"));
            String[] code = smsCodes.get(mobile);
            if (code == null || Long.parseLong(code[1]) <= s.now() || !code[0].equals(r.s("code"))) {
                throw new StandInServer.Fail(200, "2", "验证码错误或已过期");
            }
            smsCodes.remove(mobile);
            String bizKey = newId(12);
            bizKeys.put(bizKey, mobile);
            return o("ret", 0, "msg", "ok", "bizKey", bizKey);
        });
        s.on(PASSPORT, "/mobile/nonce/(\\d+)", r -> {
            String nonce = newId(8);
            nonces.add(nonce);
            return o("ret", 0, "nonce", nonce);
        });
        s.on(PASSPORT, "/mobile/login/quick/v1", r -> {
            String mobile = bizKeys.get(r.s("smsKey", ""));
            if (!nonces.remove(r.s("nonce", ""))) {
                throw new StandInServer.Fail(200, "3", "nonce is invalid");
            }
            if (mobile == null || !mobile.equals(r.s("mobile"))) {
                throw new StandInServer.Fail(200, "4", "smsKey does not belong to this number");
            }
            bizKeys.remove(r.s("smsKey"));
            User u = user(mobile);
            return o("ret", 0, "uid", u.uid, "token", ssoCode(u));
        });
        // the car API's side of sign-in: "uid&passport token" for a user token
        s.on(CAR_OPEN, S + "/ssocode-exchange", r -> {
            String[] parts = r.s("sso_code", "").split("&", 2);
            Long uid = parts.length == 2 ? ssoCodes.get(parts[1]) : null;
            if (uid == null || !String.valueOf(uid).equals(parts[0])) {
                throw new StandInServer.Fail(400, "400", "sso_code is invalid");
            }
            return login(users.get(uid));
        });

        // user
        s.on(CAR, S + "/user/upload-logindate", r -> {
            user(r.token).loginDays.add(new SimpleDateFormat("yyyyMMdd").format(new Date(s.now())));
            return "ok";
        });
        s.on(CAR, S + "/user/get-listentime-and-logindays", r -> {
            User u = user(r.token);
            String month = new SimpleDateFormat("yyyyMM").format(new Date(s.now()));
            long monthMs = 0;
            long allMs = 0;
            for (long[] listen : u.listens) {
                allMs += listen[1];
                monthMs += new SimpleDateFormat("yyyyMM").format(new Date(listen[0])).equals(month) ? listen[1] : 0;
            }
            int monthDays = 0;
            for (String day : u.loginDays) {
                monthDays += day.startsWith(month) ? 1 : 0;
            }
            return o("monthListenTime", monthMs, "allListenTime", allMs, "monthLoginDays", monthDays, "allLoginTime", u.loginDays.size());
        });

        // subscriptions
        s.on(CAR, S + "/subscribe/add", r -> {
            User u = user(r.token);
            long id = num(catalogue.albumEntry(r.l("id", 0)), "id");
            if (!u.subscriptions.containsKey(id) && u.subscriptions.size() >= SUBSCRIPTION_LIMIT) {
                throw new StandInServer.Fail(400, "01010100001", "subscription limit reached");
            }
            u.subscriptions.putIfAbsent(id, new long[]{s.now(), s.now()});
            return o("status", 200);
        });
        s.on(CAR, S + "/subscribe/cancel", r -> {
            User u = user(r.token);
            boolean removed = u.subscriptions.remove(r.l("id", 0)) != null;
            return removed ? o("status", 200) : o("status", 400, "errCode", 404, "errmsg", "not subscribed");
        });
        s.on(CAR, S + "/subscribe/query", r -> user(r.token).subscriptions.containsKey(r.l("id", 0)));
        s.on(CAR, S + "/subscribe/reset", r -> {
            long[] sub = user(r.token).subscriptions.get(r.l("id", 0));
            if (sub == null) {
                return o("status", 400, "errCode", 404, "errmsg", "not subscribed");
            }
            sub[1] = s.now();
            return o("status", 200);
        });
        s.on(CAR, S + "/subscribe/get_albums_by_uid", r -> {
            // "timeline": subscribed before this time (0: from the newest); "offset": how many to give
            User u = user(r.token);
            long before = r.l("timeline", 0);
            List<Long> ids = new ArrayList<>();
            for (Map.Entry<Long, long[]> sub : u.subscriptions.entrySet()) {
                if (before <= 0 || sub.getValue()[0] < before) {
                    ids.add(0, sub.getKey());
                }
            }
            return Catalogue.page(ids, 0, r.i("offset", 20), id -> {
                JsonObject album = catalogue.album(id, u);
                album.addProperty("updatedTracksCount", unread(u, id));
                return album;
            });
        });
        s.on(CAR, S + "/subscribe/get_unread_albums_by_uid", r -> {
            User u = user(r.token);
            JsonArray unread = new JsonArray();
            for (long id : u.subscriptions.keySet()) {
                if (unread(u, id) > 0) {
                    unread.add(id);
                }
            }
            return o("unread_album_count", unread.size(), "unread_album_ids", unread);
        });

        // play history
        s.on(CAR, S + "/customized/play-records", r -> {
            User u = user(r.token);
            record(u, r.s("track_records"), 1, "trackId");
            record(u, r.s("radio_records"), 2, "radioId");
            record(u, r.s("live_records"), 3, "liveId");
            return o("status", 200);
        });
        s.on(CAR, S + "/play-history/delete", r -> {
            User u = user(r.token);
            for (JsonElement e : JsonParser.parseString(r.s("play_records", "[]")).getAsJsonArray()) {
                JsonObject d = e.getAsJsonObject();
                u.history.values().removeIf(h -> num(h, "contentType") == num(d, "contentType") && num(h, "id") == num(d, "id"));
            }
            return o("status", 200);
        });
        s.on(CAR, S + "/play-history/get-albums-by-uid", r -> {
            User u = user(r.token);
            List<JsonObject> records = new ArrayList<>(u.history.values());
            records.sort((x, y) -> Long.compare(num(y, "endedAt"), num(x, "endedAt")));
            return Catalogue.page(records, r.i("offset", 0), r.i("limit", 100), h -> historyRecord(h, u));
        });
        s.on(CAR, S + "/play-history/user/album", r -> {
            JsonObject h = user(r.token).history.get("1:" + r.l("album_id", 0));
            return h == null ? o("exist", false) : o("exist", true, "trackPlayRecord", o("trackId", num(h, "id"),
                    "startedAt", num(h, "startedAt"), "endedAt", num(h, "endedAt"), "playedSecs", num(h, "playedSecs"), "duration", num(h, "duration")));
        });

        // live follows
        s.on(CAR, S + "/live/fans/follow", r -> {
            User u = user(r.token);
            long anchor = num(catalogue.find("announcers", "id", r.l("to_uid", 0)), "id");
            if (r.b("is_follow")) {
                u.following.add(anchor);
            } else {
                u.following.remove(anchor);
            }
            return o("following", u.following.contains(anchor));
        });
        s.on(CAR, S + "/live/fans/relation", r -> o("following", user(r.token).following.contains(r.l("to_uid", 0))));
        s.on(CAR, S + "/live/dynamic/content", r -> {
            User u = user(r.token);
            return o("iotLives", arr(catalogue.all("lives"), l -> u.following.contains(num(l, "uid")) ? catalogue.live(l) : null));
        });

        // what the user may play, what was bought
        s.on(CAR, S + "/v2/tracks/(\\d+)/play-info", r -> {
            long trackId = r.g(1);
            JsonObject album = catalogue.albumOfTrack(trackId);
            JsonObject track = catalogue.track(album, trackId % 1000, userOrNull(r.token));
            if (track.has("playInfo")) {
                return track.get("playInfo");
            }
            boolean vipAlbum = num(album, "priceTypeId") == 0;
            throw new StandInServer.Fail(403, vipAlbum ? "01010000001" : "01010000003",
                    vipAlbum ? "this track needs VIP" : "this track needs buying");
        });
        s.on(CAR, S + "/pay/get_bought_albums_with_page", r -> {
            User u = user(r.token);
            List<Long> bought = new ArrayList<>(u.albums);
            Collections.sort(bought);
            int limit = r.i("limit", 20);
            return Catalogue.page(bought, r.i("offset", 0) * limit, limit, id -> catalogue.album(id, u));
        });
        s.on(CAR, P + "/pay/presale/albums/(\\d+)", r -> {
            JsonObject album = catalogue.albumEntry(r.g(1));
            return o("price_info", o("price_type", num(album, "priceTypeId"),
                    "vip_price", album.has("price") ? album.get("price").getAsDouble() : 0));
        });
        s.on(CAR, P + "/pay/v2/presale/albums/(\\d+)", r -> {
            JsonObject album = catalogue.albumEntry(r.g(1));
            User u = userOrNull(r.token);
            // isPaid: the album is sold on its own. No offer to an owner; no one-step paymentInfo,
            // as no stand-in user has signed no-password pay
            boolean owned = u != null && u.albums.contains(num(album, "id"));
            return o("isVipOnly", flag(album, "vipOnly"), "isVipFree", flag(album, "vipFree"),
                    "isPaid", album.has("price"), "priceType", num(album, "priceTypeId"),
                    "buyAlbumDesc", album.has("price") && !owned ? "购买专辑 " + money(albumPrice(album)) + "元" : null,
                    "buyVipDesc", Catalogue.restricted(album) && !owned ? "开通会员畅听" : null);
        });
        s.on(CAR, P + "/pay/get_prepare_track_order", r -> {
            User u = userOrNull(r.token);
            JsonObject album = catalogue.albumEntry(r.l("album_id", 0));
            List<Long> open = new ArrayList<>();
            for (long id : catalogue.trackIds(album, true)) {
                if (id >= r.l("current_track_id", 0) && id % 1000 > num(album, "freeTracks") && (u == null || !u.owns(album, id))) {
                    open.add(id);
                }
            }
            List<JsonObject> choices = new ArrayList<>();
            for (int n : new int[]{1, 10, 50}) {
                if (open.size() >= n) {
                    choices.add(o("description", "购买" + n + "集", "trackIds", open.subList(0, n)));
                }
            }
            return o("quickTrackBuyItemVos", arr(choices, c -> c));
        });
        s.on(CAR, P + "/pay/get_prepareorder_info", r -> {
            User u = user(r.token);
            int priceType = r.i("price_type", 2);
            String content = r.s("pay_content", "");
            double total = listPrice(u, priceType, content);
            JsonArray coupons = new JsonArray();
            for (Map.Entry<Long, Long> c : u.coupons.entrySet()) {
                JsonObject coupon = catalogue.find("coupons", "couponId", c.getKey());
                if (!u.usedCoupons.contains(c.getKey()) && c.getValue() + num(coupon, "days") * DAY > s.now()
                        && num(coupon, "couponValue") < total) {
                    coupons.add(catalogue.coupon(coupon, c.getValue()));
                }
            }
            JsonObject coupon = usableCoupon(u, r);
            return o("orderContext", o("orderItemList", arr(java.util.Arrays.asList(content.split(",")), id -> o("unitPrice", money(total / content.split(",").length))),
                    "couponInfo", o("promoCodeList", coupons), "vipInfo", o("useVip", u.vip(s.now()), "vipDiscountRate", 1.0),
                    "totalAmount", total, "totalAmountStr", money(total), "payAmountStr", money(payable(u, total, coupon, r)),
                    "xiBalanceAmount", money(0)), "buyTips", "购买后可在已购中查看");
        });
        s.on(CAR, P + "/pay/calculate_price", r -> {
            User u = user(r.token);
            return o("payAmountStr", money(payable(u, Double.parseDouble(r.s("total_amount", "0")), usableCoupon(u, r), r)));
        });
        s.on(CAR, P + "/pay/place_order", r -> {
            Order order = order(user(r.token), r, r.i("price_type", 2), r.s("pay_content", ""));
            return o("ximaOrderNo", order.no, "createTime", s.now());
        });
        s.on(CAR, P + "/pay/vip/place_vip_order", r -> {
            Order order = order(user(r.token), r, 5, r.s("product_item_id", ""));
            return o("ximaOrderNo", order.no, "createTime", s.now());
        });
        s.on(CAR, P + "/pay/place_order_and_make_payment", r -> {
            User u = user(r.token);
            String channel = r.s("channel_type_id", "8");
            Order order = order(u, r, r.i("price_type", 2), r.s("pay_content", ""));
            if (!"8".equals(channel) && !"69".equals(channel) && order.amount > 0) {
                // any other channel pays from the account's balance, which the stand-in keeps at nothing
                orders.remove(order.no);
                throw new StandInServer.Fail(400, "01020100107", "balance too low");
            }
            return o("unifiedOrderNo", order.no);
        });
        s.on(CAR, P + "/pay/get_order_detail", r -> {
            Order order = orders.get(r.s("xima_order_no", ""));
            if (order == null || order.uid != user(r.token).uid) {
                throw new StandInServer.Fail(404, "404", "no such order");
            }
            return o("paid", order.paid, "cancelled", false);
        });
        s.on(CAR, P + "/pay/vip/get_vip_products", r -> {
            List<JsonObject> renew = new ArrayList<>();
            List<JsonObject> once = new ArrayList<>();
            for (JsonObject p : catalogue.all("products")) {
                JsonObject shaped = o("productItemId", str(p, "productItemId"), "productName", str(p, "productName"),
                        "durationDays", str(p, "durationDays"), "isAutoRenew", "true".equals(str(p, "isAutoRenew")) ? "y" : "n",
                        "introductoryPrice", p.has("introductoryPrice") ? str(p, "introductoryPrice") : null,
                        "productDiscountedPrice", money(num(p, "price")), "showPrice", money(num(p, "price")));
                ("true".equals(str(p, "isAutoRenew")) ? renew : once).add(shaped);
            }
            List<JsonObject> fixed = new ArrayList<>(renew);
            fixed.addAll(once);
            return o("fixedProductList", arr(fixed, x -> x),
                    "autoRenewProductList", r.b("support_auto_renew") ? arr(renew, x -> x) : new JsonArray(),
                    "noAutoRenewProductList", arr(once, x -> x));
        });
        s.on(CAR, P + "/pay/vip/query_free_vip", r -> o("hasGot", user(r.token).freeVipTaken));
        s.on(CAR, P + "/pay/vip/get_free_vip", r -> {
            User u = user(r.token);
            if (u.freeVipTaken) {
                return o("status", 400, "errCode", 1, "errmsg", "already received");
            }
            u.freeVipTaken = true;
            u.vipUntil = Math.max(u.vipUntil, s.now()) + 7 * DAY;
            return o("status", 200);
        });
        // Always answers "n" to a signed-in user, so every account looks as if it never signed
        // auto-renewal, while a real billing service reports the agreement the user holds; the
        // unsign and withhold routes below answer the same fixed value and change nothing.
        s.on(CAR, P + "/pay/vip/auto/renew/find_sign_status", r -> {
            user(r.token);
            return o("isSigned", "n");
        });
        s.on(CAR, P + "/pay/vip/auto/renew/unsign", r -> {
            user(r.token);
            return o("isSigned", "n");
        });
        s.on(CAR, P + "/pay/withhold/find_sign_status", r -> {
            user(r.token);
            return o("isSigned", "n");
        });
        s.on(CAR, P + "/pay/get_user_valid_coupons", r -> coupons(r, true));
        s.on(CAR, P + "/pay/get_user_invalid_coupons", r -> coupons(r, false));
        s.on(CAR, P + "/alloc-customized-activity", r -> {
            User u = user(r.token);
            JsonObject activity = catalogue.find("activities", "id", r.l("activity_id", 0));
            int given = 0;
            for (long id : Catalogue.ids(activity, "coupons")) {
                if (u.coupons.putIfAbsent(id, s.now()) == null) {
                    given++;
                }
            }
            // a limited-free activity's gift albums land in the user's subscriptions
            for (long id : Catalogue.ids(activity, "gifts")) {
                if (u.subscriptions.putIfAbsent(id, new long[]{s.now(), s.now()}) == null) {
                    given++;
                }
            }
            if (given == 0) {
                throw new StandInServer.Fail(400, "01020100406", "already received");
            }
            return "received " + given;
        });
    }

    private JsonObject coupons(StandInServer.Req r, boolean valid) {
        User u = user(r.token);
        List<JsonObject> out = new ArrayList<>();
        for (Map.Entry<Long, Long> c : u.coupons.entrySet()) {
            JsonObject coupon = catalogue.find("coupons", "couponId", c.getKey());
            boolean usable = !u.usedCoupons.contains(c.getKey()) && c.getValue() + num(coupon, "days") * DAY > server.now();
            if (usable == valid) {
                out.add(catalogue.coupon(coupon, c.getValue()));
            }
        }
        return Catalogue.page(out, r.i("offset", 0), r.i("limit", 20), x -> x);
    }

    private long[] liveQr(String id) {
        long[] qr = qrCodes.get(id);
        if (qr == null || qr[0] + 3 * MINUTE <= server.now()) {
            qrCodes.remove(id);
            throw new StandInServer.Fail(400, "217", "qrcode expired");
        }
        return qr;
    }

    private static String mobile(String mobile) {
        if (mobile == null || !mobile.matches("1\\d{10}")) {
            throw new StandInServer.Fail(200, "1", "手机号格式不正确");
        }
        return mobile;
    }

    private static String nickname(User u) {
        return u.mobile.startsWith("car:") ? "车主" + u.uid : "用户" + u.mobile.substring(7);
    }

    /** Tracks of a subscribed album updated since the user last opened it. */
    private long unread(User u, long albumId) {
        JsonObject album = catalogue.albumEntry(albumId);
        long seen = u.subscriptions.get(albumId)[1];
        long count = 0;
        for (long id : catalogue.trackIds(album, true)) {
            count += catalogue.track(album, id % 1000, null).get("updatedAt").getAsLong() > seen ? 1 : 0;
        }
        return count;
    }

    /** Keeps the newest record per album, radio or live, and counts the time listened. */
    private void record(User u, String json, int type, String idKey) {
        if (json == null || json.isEmpty()) {
            return;
        }
        for (JsonElement e : JsonParser.parseString(json).getAsJsonArray()) {
            JsonObject in = e.getAsJsonObject();
            long id = num(in, idKey);
            long group = type == 1 ? num(catalogue.albumOfTrack(id), "id") : id;
            if (type == 2) {
                catalogue.find("radios", "id", id);
            } else if (type == 3) {
                catalogue.find("lives", "liveId", id);
            }
            String key = type + ":" + group;
            JsonObject old = u.history.get(key);
            if (old == null || num(old, "endedAt") <= num(in, "endedAt")) {
                u.history.remove(key);
                u.history.put(key, o("contentType", type, "id", id, "programId", num(in, "programId"),
                        "startedAt", num(in, "startedAt"), "endedAt", num(in, "endedAt"),
                        "playedSecs", num(in, "playedSecs"), "duration", num(in, "duration")));
            }
            u.listens.add(new long[]{num(in, "endedAt") > 0 ? num(in, "endedAt") : server.now(), num(in, "playedSecs") * 1000});
        }
    }

    /** IOTHistoryPlayRecordFull of a kept record. */
    private JsonObject historyRecord(JsonObject h, User u) {
        int type = (int) num(h, "contentType");
        long id = num(h, "id");
        JsonObject out = o("contentType", type, "startedAt", num(h, "startedAt"), "endedAt", num(h, "endedAt"),
                "playedSecs", num(h, "playedSecs"), "duration", num(h, "duration"));
        if (type == 1) {
            JsonObject track = catalogue.track(id, u);
            out.add("track", track);
            out.add("album", catalogue.album(id / 1000, u));
        } else if (type == 2) {
            JsonObject radio = catalogue.find("radios", "id", id);
            out.add("radio", catalogue.radio(radio));
            long programId = num(h, "programId");
            JsonArray programs = radio.getAsJsonArray("programs");
            int index = (int) (programId % 100);
            if (programId / 100 == id && index < programs.size()) {
                out.add("program", o("id", programId, "scheduleId", programId, "programName", programs.get(index).getAsJsonArray().get(2).getAsString()));
            }
        } else {
            out.add("live", catalogue.live(catalogue.find("lives", "liveId", id)));
        }
        return out;
    }
}
