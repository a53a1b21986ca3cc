/*
 * The stand-in's content: reads stubserver/catalogue.json (categories, announcers, albums, radios
 * with their programmes, lives, ranks, cards, tabs and one-key channels) and answers the browse, search, radio,
 * live and home-page calls, in the key names of the car model classes the app parses them into.
 * An album's tracks are numbered from its entry: track n of album a has id a * 1000 + n and orderNum
 * n - 1 (the app counts from 0).
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Predicate;

import static stubserver.StandInServer.P;
import static stubserver.StandInServer.S;
import static stubserver.StandInServer.Style.CAR;
import static stubserver.StandInServer.Style.CAR_OPEN;
import static stubserver.StandInServer.Style.OPEN;

class Catalogue {

    private static final Gson GSON = new Gson();
    private static final long DAY = 86_400_000L;

    final JsonObject data;
    private final StandInServer server;
    /** Newest track time: the catalogue is as new as the server's start. */
    private final long epoch = System.currentTimeMillis();

    Catalogue(StandInServer server) {
        this.server = server;
        data = JsonParser.parseReader(new InputStreamReader(
                Catalogue.class.getResourceAsStream("catalogue.json"), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    static JsonObject o(Object... keyValues) {
        JsonObject object = new JsonObject();
        for (int i = 0; i < keyValues.length; i += 2) {
            Object v = keyValues[i + 1];
            if (v != null) {
                object.add((String) keyValues[i], v instanceof JsonElement ? (JsonElement) v : GSON.toJsonTree(v));
            }
        }
        return object;
    }

    static <T> JsonArray arr(Iterable<T> items, Function<T, JsonElement> f) {
        JsonArray array = new JsonArray();
        for (T item : items) {
            JsonElement e = f.apply(item);
            if (e != null) {
                array.add(e);
            }
        }
        return array;
    }

    static List<JsonObject> list(JsonObject from, String key) {
        List<JsonObject> out = new ArrayList<>();
        if (from.has(key)) {
            for (JsonElement e : from.getAsJsonArray(key)) {
                out.add(e.getAsJsonObject());
            }
        }
        return out;
    }

    static List<Long> ids(JsonObject from, String key) {
        List<Long> out = new ArrayList<>();
        if (from.has(key)) {
            for (JsonElement e : from.getAsJsonArray(key)) {
                out.add(e.getAsLong());
            }
        }
        return out;
    }

    static String str(JsonObject o, String key) {
        return o.has(key) ? o.get(key).getAsString() : "";
    }

    static long num(JsonObject o, String key) {
        return o.has(key) ? o.get(key).getAsLong() : 0;
    }

    static boolean flag(JsonObject o, String key) {
        return o.has(key) && o.get(key).getAsBoolean();
    }

    List<JsonObject> all(String key) {
        return list(data, key);
    }

    JsonObject find(String key, String idKey, long id) {
        for (JsonObject o : all(key)) {
            if (num(o, idKey) == id) {
                return o;
            }
        }
        throw new StandInServer.Fail(404, "404", key + " " + id + " not found");
    }

    JsonObject albumEntry(long id) {
        return find("albums", "id", id);
    }

    /** The album of a track id, or a 404. */
    JsonObject albumOfTrack(long trackId) {
        JsonObject album = albumEntry(trackId / 1000);
        long n = trackId % 1000;
        if (n < 1 || n > num(album, "tracks")) {
            throw new StandInServer.Fail(404, "404", "track " + trackId + " not found");
        }
        return album;
    }

    // ---------------------------------------------------------------- model shapes

    String media(String path) {
        return server.origin() + "/media/" + path;
    }

    JsonObject cover(String kind, long id) {
        JsonObject image = o("url", media("cover/" + kind + "/" + id + ".png"));
        return o("small", image, "middle", image, "large", image);
    }

    JsonObject announcer(long id) {
        JsonObject a = find("announcers", "id", id);
        return o("id", id, "nickname", str(a, "nickname"), "smallPic", media("cover/announcer/" + id + ".png"),
                "followerCount", num(a, "followerCount"), "isVerified", flag(a, "isVerified"), "ptitle", str(a, "ptitle"));
    }

    static boolean restricted(JsonObject album) {
        return num(album, "priceTypeId") > 0 || flag(album, "vipFree") || flag(album, "vipOnly");
    }

    /** IOTAlbumFull for the given listener (null: nobody signed in). */
    JsonObject album(JsonObject a, Accounts.User u) {
        long id = num(a, "id");
        double price = a.has("price") ? a.get("price").getAsDouble() : 0;
        return o("id", id, "title", str(a, "title"), "cover", cover("album", id), "include_track_count", num(a, "tracks"),
                "intro", str(a, "intro"), "announcer", announcer(num(a, "announcerId")), "categoryId", num(a, "categoryId"),
                "playCount", num(a, "playCount"), "isSubscribe", u != null && u.subscriptions.containsKey(id),
                "priceInfos", price > 0 ? arr(Collections.singletonList(price), v -> o("discountedPrice", v,
                        "priceUnit", num(a, "priceTypeId") == 1 ? "元/集" : "元")) : new JsonArray(),
                "priceTypeId", num(a, "priceTypeId"), "paid", num(a, "priceTypeId") > 0,
                "vipFree", flag(a, "vipFree"), "vipOnly", flag(a, "vipOnly"),
                "authorized", !restricted(a) || (u != null && u.owns(a, 0)));
    }

    JsonObject album(long id, Accounts.User u) {
        return album(albumEntry(id), u);
    }

    /** IOTTrackFull: the play info only comes with a track the listener may play. */
    JsonObject track(JsonObject a, long n, Accounts.User u) {
        long albumId = num(a, "id");
        long id = albumId * 1000 + n;
        boolean free = !restricted(a) || n <= num(a, "freeTracks");
        boolean allowed = free || (u != null && u.owns(a, id));
        return o("id", id, "kind", "track", "title", str(a, "title") + " 第" + n + "集", "tags", str(a, "tags"),
                "intro", str(a, "intro"), "image", o("url", media("cover/album/" + albumId + ".png")),
                "duration", num(a, "duration"), "playCount", num(a, "playCount") / num(a, "tracks"),
                "announcer", announcer(num(a, "announcerId")), "playInfo", allowed ? playInfo(a, id) : null,
                "orderNum", n - 1, "source", 1,
                "album", o("id", albumId, "title", str(a, "title"), "cover", cover("album", albumId), "include_track_count", num(a, "tracks")),
                "updatedAt", epoch - (num(a, "tracks") - n) * DAY, "paid", num(a, "priceTypeId") > 0, "free", free,
                "authorized", allowed, "vipFree", flag(a, "vipFree"), "vipOnly", flag(a, "vipOnly"),
                "uid", num(a, "announcerId"), "canDownload", allowed);
    }

    JsonObject track(long trackId, Accounts.User u) {
        return track(albumOfTrack(trackId), trackId % 1000, u);
    }

    /** IOTPlayInfo: one audio file per rate, sized by its duration. */
    JsonObject playInfo(JsonObject a, long trackId) {
        long seconds = num(a, "duration");
        return o("play32", res(trackId, "32.mp3", seconds * 4_000), "play64", res(trackId, "64.mp3", seconds * 8_000),
                "play24M4a", res(trackId, "24.m4a", seconds * 3_000), "play64M4a", res(trackId, "64.m4a", seconds * 8_000),
                "downloadUrl", res(trackId, "64.m4a", seconds * 8_000));
    }

    private JsonObject res(long trackId, String rate, long size) {
        return o("url", media("track/" + trackId + "-" + rate), "size", size);
    }

    List<Long> trackIds(JsonObject album, boolean asc) {
        List<Long> out = new ArrayList<>();
        long count = num(album, "tracks");
        for (long n = 1; n <= count; n++) {
            out.add(num(album, "id") * 1000 + n);
        }
        if (!asc) {
            Collections.reverse(out);
        }
        return out;
    }

    /** Milliseconds since midnight of "HH:mm" ("24:00" is the end of the day). */
    static long clock(String hhmm) {
        String[] parts = hhmm.split(":");
        return (Long.parseLong(parts[0]) * 60 + Long.parseLong(parts[1])) * 60_000L;
    }

    long midnight() {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(server.now());
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    JsonObject playUrl(String kind, long id) {
        return o("aac24", media(kind + "/" + id + "-24.aac"), "aac64", media(kind + "/" + id + "-64.aac"),
                "ts24", media(kind + "/" + id + "-24.m3u8"), "ts64", media(kind + "/" + id + "-64.m3u8"));
    }

    /** IOTRadio, with the programme on air now by the stand-in's clock. */
    JsonObject radio(JsonObject r) {
        long id = num(r, "id");
        JsonArray programs = r.getAsJsonArray("programs");
        long now = server.now() - midnight();
        int playing = 0;
        for (int i = 0; i < programs.size(); i++) {
            JsonArray p = programs.get(i).getAsJsonArray();
            if (now >= clock(p.get(0).getAsString()) && now < clock(p.get(1).getAsString())) {
                playing = i;
            }
        }
        return o("id", id, "name", str(r, "name"), "playingProgramId", id * 100 + playing,
                "playingProgramName", programs.get(playing).getAsJsonArray().get(2).getAsString(),
                "largeCoverUrl", media("cover/radio/" + id + ".png"), "smallCoverUrl", media("cover/radio/" + id + ".png"),
                "playUrl", playUrl("radio", id));
    }

    /** IOTSchedule list of a radio's day; programmes already over can be played back. */
    JsonArray schedules(JsonObject r, boolean today) {
        long id = num(r, "id");
        long now = server.now() - midnight();
        JsonArray out = new JsonArray();
        JsonArray programs = r.getAsJsonArray("programs");
        for (int i = 0; i < programs.size(); i++) {
            JsonArray p = programs.get(i).getAsJsonArray();
            String end = p.get(1).getAsString();
            boolean over = !today || now >= clock(end);
            out.add(o("id", id * 100 + i, "radioId", id, "startTime", p.get(0).getAsString(),
                    "endTime", "24:00".equals(end) ? "00:00" : end,
                    "relatedProgram", o("id", id * 100 + i, "scheduleId", id * 100 + i, "programName", p.get(2).getAsString()),
                    "backPlayInfo", over ? playUrl("schedule", id * 100 + i) : null,
                    "radioPic", media("cover/radio/" + id + ".png"), "radioName", str(r, "name")));
        }
        return out;
    }

    /** IOTLive. */
    JsonObject live(JsonObject l) {
        long id = num(l, "liveId");
        String cover = media("cover/live/" + id + ".png");
        String category = str(find("liveCategories", "id", num(l, "categoryId")), "name");
        return o("liveId", id, "roomId", num(l, "roomId"), "uid", num(l, "uid"), "name", str(l, "name"),
                "nickName", str(find("announcers", "id", num(l, "uid")), "nickname"), "categoryName", category,
                "coverLarge", cover, "coverMiddle", cover, "coverSmall", cover, "playCount", num(l, "playCount"),
                "status", num(l, "status"));
    }

    /** IOTCardVO, each segment stamped with today's window by the stand-in's clock. */
    JsonObject card(long id) {
        JsonObject c = find("cards", "id", id);
        long midnight = midnight();
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(midnight);
        return o("id", id, "cardStyle", num(c, "cardStyle"), "day", String.valueOf(day.get(Calendar.DAY_OF_MONTH)),
                "week", String.valueOf(day.get(Calendar.DAY_OF_WEEK)),
                "iotCardSegments", arr(list(c, "segments"), s -> {
                    long first = ids(s, "albums").get(0);
                    return o("id", num(s, "id"), "router", "tingcar://open/open-playtrackfragment?albumId=" + first,
                            "routerType", 1, "durationBegin", midnight + clock(str(s, "from")),
                            "durationEnd", midnight + clock(str(s, "to")) - 1, "isOneKeyPlay", 1,
                            "cardTitle", str(s, "title"), "cardSubTitle", str(s, "subTitle"),
                            "verticalCover", media("cover/card/" + num(s, "id") + ".png"),
                            "largeCover", media("cover/card/" + num(s, "id") + ".png"),
                            "coverList", arr(ids(s, "albums"), a -> o("middle", media("cover/album/" + a + ".png"))));
                }));
    }

    /** A boutique tab's album card: the card whose segments open their albums as a list. */
    JsonObject albumCard(long id) {
        JsonObject c = card(id);
        for (JsonElement e : c.getAsJsonArray("iotCardSegments")) {
            JsonObject s = e.getAsJsonObject();
            s.addProperty("router", "tingcar://open/open-albumlistfragment?title=" + enc(str(s, "cardTitle"))
                    + "&url=" + enc("/customized/cards/albums?card_id=" + id + "&card_segment_id=" + num(s, "id")));
        }
        return c;
    }

    private static String enc(String text) {
        return java.net.URLEncoder.encode(text, StandardCharsets.UTF_8);
    }

    JsonObject segment(long cardId, long segmentId) {
        for (JsonObject s : list(find("cards", "id", cardId), "segments")) {
            if (num(s, "id") == segmentId) {
                return s;
            }
        }
        throw new StandInServer.Fail(404, "404", "segment " + segmentId + " not found");
    }

    /** The first few tracks of each album, in turn. */
    JsonArray tracksOf(List<Long> albumIds, int limit, Accounts.User u) {
        List<JsonElement> out = new ArrayList<>();
        for (int n = 1; out.size() < limit; n++) {
            int before = out.size();
            for (long id : albumIds) {
                JsonObject a = albumEntry(id);
                if (n <= num(a, "tracks") && out.size() < limit) {
                    out.add(track(a, n, u));
                }
            }
            if (out.size() == before) {
                break;
            }
        }
        return arr(out, e -> e);
    }

    JsonObject rankTab(JsonObject rank) {
        return o("rankId", num(rank, "rankId"), "rankName", str(rank, "rankName"), "contentType", num(rank, "contentType"));
    }

    /** IOTRankItemVO: the rank's entries as albums, tracks or announcers by its content type. */
    JsonObject rankItem(JsonObject rank, int offset, int limit, Accounts.User u) {
        List<Long> all = ids(rank, "ids");
        List<Long> page = all.subList(Math.min(offset, all.size()), Math.min(offset + limit, all.size()));
        long type = num(rank, "contentType");
        return o("id", num(rank, "rankId"), "contentType", type,
                "albumList", type == 2 ? arr(page, id -> album(id, u)) : null,
                "trackFulls", type == 1 ? arr(page, id -> track(id, u)) : null,
                "announcers", type == 3 ? arr(page, this::announcer) : null);
    }

    /** IOTPage: a slice of the items with its paging fields. */
    static <T> JsonObject page(List<T> items, int offset, int limit, Function<T, JsonElement> f) {
        List<T> slice = items.subList(Math.max(0, Math.min(offset, items.size())), Math.max(0, Math.min(offset + limit, items.size())));
        return o("items", arr(slice, f), "total", items.size(), "offset", offset, "limit", limit);
    }

    static boolean matches(String keyword, String... texts) {
        for (String t : texts) {
            if (keyword != null && !keyword.isEmpty() && t != null && t.contains(keyword)) {
                return true;
            }
        }
        return false;
    }

    List<JsonObject> albums(Predicate<JsonObject> which) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject a : all("albums")) {
            if (which.test(a)) {
                out.add(a);
            }
        }
        return out;
    }

    List<JsonObject> albumsMatching(String q) {
        return albums(a -> matches(q, str(a, "title"), str(a, "intro"), str(a, "tags"),
                str(find("announcers", "id", num(a, "announcerId")), "nickname")));
    }

    List<long[]> tracksMatching(String q) {
        List<long[]> out = new ArrayList<>();
        for (JsonObject a : all("albums")) {
            for (long n = 1; n <= num(a, "tracks"); n++) {
                if (matches(q, str(a, "title") + " 第" + n + "集", str(a, "tags"))) {
                    out.add(new long[]{num(a, "id"), n});
                }
            }
        }
        return out;
    }

    List<JsonObject> matching(String key, String q, String... fields) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : all(key)) {
            for (String field : fields) {
                if (matches(q, str(o, field))) {
                    out.add(o);
                    break;
                }
            }
        }
        return out;
    }

    /** Albums of a category; a hot word narrows them, only_paid keeps the paid ones, sort by plays or newest. */
    JsonObject categoryAlbums(StandInServer.Req r, long categoryId, Accounts.User u) {
        String hotWord = r.s("hot_word", "");
        List<JsonObject> found = albums(a -> (categoryId == 0 || num(a, "categoryId") == categoryId)
                && (!r.b("only_paid") || restricted(a))
                && (hotWord.isEmpty() || matches(hotWord, str(a, "title"), str(a, "tags"), str(a, "intro"))));
        if ("2".equals(r.s("sort"))) {
            found.sort((x, y) -> Long.compare(num(y, "id"), num(x, "id")));
        } else {
            found.sort((x, y) -> Long.compare(num(y, "playCount"), num(x, "playCount")));
        }
        return page(found, r.i("offset", 0), r.i("limit", 20), a -> album(a, u));
    }

    Accounts.User listener(StandInServer.Req r) {
        return server.accounts.userOrNull(r.token);
    }

    // ---------------------------------------------------------------- routes

    void routes() {
        StandInServer s = server;
        // covers and pictures: a plain tile coloured by its path; audio: a second of silence
        s.on(CAR_OPEN, "/media/(.+)", r -> {
            if (r.path.endsWith(".png")) {
                java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(64, 64, java.awt.image.BufferedImage.TYPE_INT_RGB);
                java.awt.Graphics g = image.getGraphics();
                g.setColor(new java.awt.Color(0x404040 | (r.path.hashCode() & 0x7f7f7f)));
                g.fillRect(0, 0, 64, 64);
                java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
                javax.imageio.ImageIO.write(image, "png", png);
                return new StandInServer.Reply(200, "image/png", png.toByteArray());
            }
            return new StandInServer.Reply(200, "audio/mpeg", new byte[8_000]);
        });
        s.on(CAR, S + "/albums/(\\d+)", r -> album(r.g(1), listener(r)));
        s.on(CAR, S + "/albums/(\\d+)/tracks", r -> {
            JsonObject a = albumEntry(r.g(1));
            JsonObject page = page(trackIds(a, !"desc".equals(r.s("sort"))), r.i("offset", 0), r.i("limit", 20), id -> track(a, id % 1000, listener(r)));
            page.addProperty("sort", r.s("sort", "asc"));
            return page;
        });
        s.on(CAR, S + "/tracks/(\\d+)", r -> track(r.g(1), listener(r)));
        s.on(CAR, S + "/tracks", r -> {
            JsonObject out = new JsonObject();
            for (String id : r.s("ids", "").split(",")) {
                if (!id.trim().isEmpty()) {
                    out.add(id.trim(), track(Long.parseLong(id.trim()), listener(r)));
                }
            }
            return out;
        });
        s.on(CAR, S + "/tracks/track-last", r -> {
            long trackId = r.l("id", 0);
            JsonObject a = r.p.containsKey("album_id") && !r.s("album_id", "").isEmpty() ? albumEntry(r.l("album_id", 0)) : albumOfTrack(trackId);
            boolean asc = !"desc".equals(r.s("sort"));
            List<Long> ids = trackIds(a, asc);
            int at = Math.max(0, ids.indexOf(trackId));
            JsonObject page = page(ids, at / 20 * 20, 20, id -> track(a, id % 1000, listener(r)));
            page.addProperty("sort", asc ? "asc" : "desc");
            return page;
        });
        s.on(CAR, S + "/announcers/(\\d+)/albums", r -> {
            long announcerId = r.g(1);
            find("announcers", "id", announcerId);
            return page(albums(a -> num(a, "announcerId") == announcerId), r.i("offset", 0), r.i("limit", 20), a -> album(a, listener(r)));
        });
        s.on(CAR, S + "/browse/relative-albums", r -> {
            JsonObject of = albumEntry(r.l("id", 0));
            return page(albums(a -> a != of && num(a, "categoryId") == num(of, "categoryId")), 0, 20, a -> album(a, listener(r)));
        });
        s.on(CAR, S + "/customized/recommend/guess-like", r -> {
            Accounts.User u = listener(r);
            List<JsonObject> found = albums(a -> u == null || !u.subscriptions.containsKey(num(a, "id")));
            found.sort((x, y) -> Long.compare(num(y, "playCount"), num(x, "playCount")));
            return arr(found.subList(0, Math.min(r.i("limit", 6), found.size())), a -> o("iotAlbumFull", album(a, u)));
        });
        s.on(CAR, S + "/customized/recommend/similar-album", r -> {
            JsonObject of = albumEntry(r.l("album_id", 0));
            List<JsonObject> found = albums(a -> a != of && num(a, "categoryId") == num(of, "categoryId"));
            return arr(found.subList(0, Math.min(r.i("limit", 6), found.size())), a -> o("iotAlbumFull", album(a, listener(r))));
        });
        s.on(CAR, S + "/customized/category-tabs", r -> {
            List<String> types = java.util.Arrays.asList(r.s("tab_type_filter", "1,2,3").split(","));
            // the one-key tab (type 1), a main page per category (type 2), all categories (type 3)
            List<JsonObject> tags = new ArrayList<>();
            tags.add(o("id", 1, "type", 1, "title", "一键听"));
            for (JsonObject c : all("categories")) {
                tags.add(o("id", num(c, "id"), "type", 2, "title", str(c, "title")));
            }
            tags.add(o("id", 2, "type", 3, "title", "全部"));
            return arr(tags, t -> types.contains(String.valueOf(num(t, "type"))) ? t : null);
        });
        s.on(CAR, S + "/customized/category-tabs/customized-columns", r ->
                arr(all("columns"), c -> o("id", num(c, "id"), "title", str(c, "title"), "cover", media("cover/column/" + num(c, "id") + ".png"))));
        s.on(CAR, S + "/customized/category-tabs/all-categories", r -> {
            Map<String, JsonArray> groups = new LinkedHashMap<>();
            for (JsonObject c : all("categories")) {
                groups.computeIfAbsent(str(c, "group"), g -> new JsonArray()).add(o("id", num(c, "id"), "title", str(c, "title")));
            }
            return arr(groups.entrySet(), g -> o("title", g.getKey(), "items", g.getValue()));
        });
        s.on(CAR, S + "/customized/browse/album-hot-words", r -> {
            JsonObject c = find("categories", "id", r.l("category_id", 0));
            JsonArray words = c.getAsJsonArray("hotWords");
            List<JsonObject> out = new ArrayList<>();
            for (int i = 0; i < words.size(); i++) {
                out.add(o("id", num(c, "id") * 100 + i + 1, "name", words.get(i).getAsString()));
            }
            return arr(out, w -> w);
        });
        for (String path : new String[]{"/album-categories/(\\d+)/metadata-albums", "/album-categories/(\\d+)/v2/metadata-albums",
                "/customized/album-categories/(\\d+)/v2/albums", "/customized/album-categories/(\\d+)/metadata-albums"}) {
            s.on(CAR, S + path, r -> categoryAlbums(r, r.g(1), listener(r)));
        }
        s.on(CAR, S + "/customized/columns/tracks", r ->
                tracksOf(ids(find("columns", "id", r.l("column_id", 0)), "albums"), r.i("limit", 50), listener(r)));

        s.on(CAR, S + "/customized/search/albums", r ->
                page(albumsMatching(r.s("q")), r.i("offset", 0), 20, a -> album(a, listener(r))));
        s.on(CAR, S + "/customized/search/users", r ->
                page(matching("announcers", r.s("q"), "nickname", "ptitle"), r.i("offset", 0), 20, a -> announcer(num(a, "id"))));
        s.on(CAR, S + "/customized/search/radios", r ->
                page(matching("radios", r.s("q"), "name", "fm"), r.i("offset", 0), 20, this::radio));
        s.on(CAR, S + "/customized/search/tracks", r ->
                page(tracksMatching(r.s("q")), r.i("offset", 0), 20, t -> track(albumEntry(t[0]), t[1], listener(r))));
        s.on(CAR, S + "/customized/search/lives", r ->
                page(matching("lives", r.s("q"), "name"), r.i("offset", 0), 20, this::live));
        s.on(CAR, S + "/customized/search/suggest-words", r -> {
            List<String> words = new ArrayList<>();
            for (JsonObject a : albumsMatching(r.s("q"))) {
                words.add(str(a, "title"));
            }
            for (JsonObject a : matching("announcers", r.s("q"), "nickname")) {
                words.add(str(a, "nickname"));
            }
            return o("keywords", arr(words, w -> o("keyword", w)));
        });
        s.on(CAR, S + "/customized/search/chosen", this::searchChosen);

        s.on(CAR, S + "/radio-categories/(\\d+)/radios", r -> radioPage(r, x -> num(x, "categoryId") == r.g(1)));
        s.on(CAR, S + "/browse/local-radios", r -> radioPage(r, x -> str(x, "area").equals(r.s("area_code", localArea(r)))));
        s.on(CAR, S + "/browse/area-radios", r -> radioPage(r, x -> r.s("area_code", "").isEmpty()
                ? !str(x, "area").isEmpty() : str(x, "area").startsWith(r.s("area_code").substring(0, 2))));
        s.on(CAR, S + "/browse/network-radios", r -> radioPage(r, x -> str(x, "area").isEmpty()));
        s.on(CAR, S + "/radios/(\\d+)", r -> radio(find("radios", "id", r.g(1))));
        s.on(CAR, S + "/radios", r -> {
            JsonObject out = new JsonObject();
            for (String id : r.s("ids", "").split(",")) {
                // a radio no longer on air is left out of the answer
                if (!id.trim().isEmpty() && all("radios").stream().anyMatch(x -> num(x, "id") == Long.parseLong(id.trim()))) {
                    out.add(id.trim(), radio(find("radios", "id", Long.parseLong(id.trim()))));
                }
            }
            return out;
        });
        s.on(CAR, S + "/radios/(\\d+)/schedules", r -> {
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(server.now());
            boolean today = !r.p.containsKey("weekday") || r.i("weekday", -1) == c.get(Calendar.DAY_OF_WEEK) - 1;
            return schedules(find("radios", "id", r.g(1)), today);
        });
        // the open SDK's gateway: a radio's programmes of a weekday (0 Sunday), in its snake_case Schedule shape
        s.on(OPEN, "/openapi-gateway-app/live/schedules", r -> {
            server.accounts.token(r.s("access_token"));
            JsonObject radio = find("radios", "id", r.l("radio_id", 0));
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(server.now());
            JsonArray schedules = schedules(radio, r.i("weekday", -1) == c.get(Calendar.DAY_OF_WEEK) - 1);
            return o("schedules", arr(schedules, e -> {
                JsonObject x = e.getAsJsonObject();
                JsonObject urls = x.has("backPlayInfo") ? x.getAsJsonObject("backPlayInfo") : playUrl("radio", num(radio, "id"));
                return o("id", num(x, "id"), "kind", "schedule", "radio_id", num(radio, "id"), "radio_name", str(radio, "name"),
                        "start_time", str(x, "startTime"), "end_time", str(x, "endTime"),
                        "related_program", o("program_name", str(x.getAsJsonObject("relatedProgram"), "programName"), "back_pic_url", str(x, "radioPic")),
                        "rate24_aac_url", str(urls, "aac24"), "rate24_ts_url", str(urls, "ts24"),
                        "rate64_aac_url", str(urls, "aac64"), "rate64_ts_url", str(urls, "ts64"));
            }));
        });
        s.on(CAR, S + "/browse/area-fm-radio", r -> {
            String fm = r.s("fm", "");
            return arr(all("radios"), x -> !str(x, "fm").isEmpty() && Double.parseDouble(str(x, "fm")) == Double.parseDouble(fm)
                    && str(x, "area").equals(r.s("area_code")) ? radio(x) : null);
        });

        s.on(CAR, S + "/live/homepage", r -> {
            long category = r.l("category_type", 0);
            List<JsonObject> lives = new ArrayList<>();
            for (JsonObject l : all("lives")) {
                if (category <= 0 || num(l, "categoryId") == category) {
                    lives.add(l);
                }
            }
            int size = r.i("page_size", 20);
            int pageNum = Math.max(1, r.i("page_num", 1));
            JsonObject page = page(lives, (pageNum - 1) * size, size, this::live);
            return o("iotCategoryVos", arr(all("liveCategories"), c -> o("id", num(c, "id"), "name", str(c, "name"))),
                    "iotLives", page.get("items"), "lastPage", pageNum * size >= lives.size());
        });
        s.on(CAR, S + "/live/records/(\\d+)", r -> {
            for (JsonObject l : all("lives")) {
                if (num(l, "uid") == r.g(1) || num(l, "liveId") == r.g(1)) {
                    return live(l);
                }
            }
            throw new StandInServer.Fail(404, "404", "no live of " + r.g(1));
        });
        s.on(CAR, S + "/live/play", r -> {
            JsonObject l = find("lives", "liveId", r.l("live_id", 0));
            if (num(l, "roomId") != r.l("room_id", 0)) {
                throw new StandInServer.Fail(404, "404", "live " + num(l, "liveId") + " is not in room " + r.s("room_id"));
            }
            return o("fly_urls", num(l, "status") == 9
                    ? arr(Collections.singletonList(media("live/" + num(l, "liveId") + ".flv")), u -> GSON.toJsonTree(u)) : new JsonArray());
        });

        s.on(CAR, S + "/customized/home-page/tabs", r ->
                arr(all("homeTabs"), t -> o("tabId", num(t, "tabId"), "tabName", str(t, "tabName"), "tabType", num(t, "tabType"))));
        s.on(CAR, S + "/customized/home-page/tab-detail", this::tabDetail);
        s.on(CAR, S + "/customized/get-card-by-id", r -> card(r.l("card_id", 0)));
        s.on(CAR, S + "/customized/cards/tracks", r ->
                tracksOf(ids(segment(r.l("card_id", 0), r.l("card_segment_id", 0)), "albums"), 20, listener(r)));
        s.on(CAR, S + "/customized/cards/albums", r -> page(ids(segment(r.l("card_id", 0), r.l("card_segment_id", 0)), "albums"),
                r.i("offset", 0), r.i("limit", 20), id -> album(id, listener(r))));
        s.on(CAR, S + "/customized/ranks/content", r -> {
            JsonObject rank = find("ranks", "rankId", r.l("rank_id", 0));
            int offset = r.i("offset", 0);
            int limit = r.i("limit", 20);
            JsonObject item = rankItem(rank, offset, limit, listener(r));
            JsonElement items = item.get(num(rank, "contentType") == 2 ? "albumList" : num(rank, "contentType") == 1 ? "trackFulls" : "announcers");
            return o("items", items, "total", ids(rank, "ids").size(), "offset", offset, "limit", limit);
        });
        s.on(CAR, S + "/one_key_listen/channels", r ->
                arr(all("oneKeyChannels"), c -> o("channelId", num(c, "channelId"), "cardType", num(c, "cardType"))));
        s.on(CAR, S + "/one_key_listen/(\\d+)/tracks", r ->
                tracksOf(ids(find("oneKeyChannels", "channelId", r.g(1)), "albums"), 20, listener(r)));
        s.on(CAR, S + "/customized/top-page/tabs", r -> arr(all("boutiqueTabs"),
                t -> o("id", num(t, "id"), "type", num(t, "type"), "name", str(t, "name"), "categoryId", num(t, "categoryId"))));
        s.on(CAR, S + "/customized/top-page/tab-detail", r -> {
            JsonObject t = find("boutiqueTabs", "id", r.l("tab_id", 0));
            Accounts.User u = listener(r);
            JsonObject tab = o("tab_name", str(t, "name"), "category_id", num(t, "categoryId"), "tab_type", num(t, "type"),
                    "tab_id", num(t, "id"), "cards", arr(ids(t, "cards"), this::card), "albums", arr(ids(t, "albums"), id -> album(id, u)),
                    "album_card", t.has("albumCard") ? albumCard(num(t, "albumCard")) : null);
            Map<String, JsonArray> groups = new LinkedHashMap<>();
            for (JsonObject c : all("categories")) {
                groups.computeIfAbsent(str(c, "group"), g -> new JsonArray()).add(o("id", num(c, "id"), "name", str(c, "title")));
            }
            long type = num(t, "type");
            return o("vipTab", type == 1 ? tab : null, "categoryTab", type == 2 ? tab : null,
                    "allCategoryTab", type == 3 ? o("aggCategories", arr(groups.entrySet(), g -> o("name", g.getKey(), "categories", g.getValue()))) : null);
        });
        s.on(CAR, S + "/customized/boot-page", r -> {
            JsonObject b = data.getAsJsonObject("bootPage");
            JsonObject image = o("image_cover", media("boot/cover.png"), "image_type", 0);
            return o("upd_time", epoch, "h_activity_cover", image, "v_activity_cover", image, "h_logo", image, "v_logo", image,
                    "router", str(b, "router"), "show_time", num(b, "show_time"), "track", track(num(b, "track"), null));
        });
        s.on(CAR, P + "/v2/get-customized-activities", r -> arr(all("activities"), this::activity));
        s.on(CAR, P + "/get-customized-activity-by-id", r -> activity(find("activities", "id", r.l("activity_id", 0))));

        s.on(CAR_OPEN, "/mobile/discovery/v1/city/list", r -> o("chinaCityList", arr(all("cities"),
                c -> o("code", "43_" + num(c, "provinceCode") + "_" + num(c, "cityId"), "name", str(c, "name")))));
        s.on(CAR_OPEN, "/location-web/location", r -> {
            JsonObject c = nearestCity(r);
            return o("cityId", num(c, "cityId"), "cityName", str(c, "name"), "provinceCode", num(c, "provinceCode"));
        });
        s.on(CAR, S + "/customized/location/city", r -> {
            JsonObject c = nearestCity(r);
            return o("provinceCode", num(c, "provinceCode"), "code", num(c, "cityId"), "name", str(c, "name"));
        });
    }

    /** The catalogue city nearest to latitude/longitude; without them, the first one. */
    private JsonObject nearestCity(StandInServer.Req r) {
        JsonObject best = all("cities").get(0);
        try {
            double lat = Double.parseDouble(r.s("latitude"));
            double lon = Double.parseDouble(r.s("longitude"));
            double bestDistance = Double.MAX_VALUE;
            for (JsonObject c : all("cities")) {
                double d = Math.pow(c.get("lat").getAsDouble() - lat, 2) + Math.pow(c.get("lon").getAsDouble() - lon, 2);
                if (d < bestDistance) {
                    bestDistance = d;
                    best = c;
                }
            }
        } catch (RuntimeException noCoordinates) {
            // stays the first city
        }
        return best;
    }

    private String localArea(StandInServer.Req r) {
        JsonObject c = nearestCity(r);
        return num(c, "cityId") + "00";
    }

    private JsonObject radioPage(StandInServer.Req r, Predicate<JsonObject> which) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject x : all("radios")) {
            if (which.test(x)) {
                found.add(x);
            }
        }
        return page(found, r.i("offset", 0), r.i("limit", 20), this::radio);
    }

    /** IotCustomizedActivityBean, its coupons as IOTCouponInfo. */
    JsonObject activity(JsonObject a) {
        return o("id", num(a, "id"), "title", str(a, "title"), "copywriting", str(a, "copywriting"),
                "activity_name", str(a, "activity_name"), "router", str(a, "router"),
                "pic_path", media("cover/activity/" + num(a, "id") + ".png"), "logo_path", media("cover/activity/logo.png"),
                "coupons", arr(ids(a, "coupons"), id -> coupon(find("coupons", "couponId", id), server.now())),
                "activity_position", num(a, "activity_position"), "activity_style", num(a, "activity_style"),
                "activity_type", num(a, "activity_type"), "push_rate", num(a, "push_rate"),
                "gift_info_list", a.has("gifts") ? arr(ids(a, "gifts"), id -> o("title", str(find("albums", "id", id), "title"), "cover", cover("album", id))) : null);
    }

    /** IOTCouponInfo of a coupon handed out at the given time. */
    JsonObject coupon(JsonObject c, long from) {
        long value = num(c, "couponValue");
        return o("couponId", num(c, "couponId"), "promoCode", str(c, "promoCode"), "name", str(c, "name"),
                "discountType", "VALUE", "couponValue", value, "couponValueStr", String.valueOf(value),
                "showValueStr", String.valueOf(value), "showUnit", "元", "showTitle", str(c, "name"),
                "startTime", from, "endTime", from + num(c, "days") * DAY, "vipCoupon", flag(c, "vipCoupon"));
    }

    private Object tabDetail(StandInServer.Req r) {
        JsonObject t = find("homeTabs", "tabId", r.l("tab_id", 0));
        Accounts.User u = listener(r);
        switch ((int) num(t, "tabType")) {
            case 1:
                JsonArray contents = new JsonArray();
                for (JsonElement e : t.getAsJsonArray("contents")) {
                    int type = e.getAsJsonArray().get(0).getAsInt();
                    long id = e.getAsJsonArray().get(1).getAsLong();
                    JsonObject rank = type == 4 ? find("ranks", "rankId", id) : null;
                    contents.add(o("contentType", type, "iotCardVO", type == 1 || type == 3 ? card(id) : null,
                            "albumFull", type == 2 ? album(id, u) : null,
                            "iotRankItemVO", rank != null ? rankItem(rank, 0, 3, u) : null,
                            "rankTabVO", rank != null ? rankTab(rank) : null));
                }
                return o("customizedTab", o("contentList", contents));
            case 2:
                return o("albumGroupTabVOS", o("albumList", arr(ids(t, "albums"), id -> album(id, u)),
                        "cardVOS", t.has("card") ? card(num(t, "card")) : null));
            case 3:
                List<JsonObject> ranks = new ArrayList<>();
                for (long id : ids(t, "ranks")) {
                    ranks.add(find("ranks", "rankId", id));
                }
                return o("rankGroupTab", o("iotRankList", arr(ranks, this::rankTab),
                        "iotRankItemVOS", arr(ranks, rank -> rankItem(rank, 0, 20, u))));
            default:
                return o("cardGroupTabVO", o("cardgrouptab", arr(Collections.singletonList(t),
                        x -> o("style", "2-2", "cardList", arr(ids(x, "cards"), this::card)))));
        }
    }

    private Object searchChosen(StandInServer.Req r) {
        String q = r.s("q");
        Accounts.User u = listener(r);
        List<JsonObject> docs = new ArrayList<>();
        List<JsonObject> albums = albumsMatching(q);
        if (!albums.isEmpty()) {
            docs.add(o("type", "album", "title", "专辑", "items", arr(albums, a -> {
                JsonObject full = album(a, u);
                return o("id", num(a, "id"), "title", str(a, "title"), "cover", full.get("cover"), "album", full,
                        "announcer", full.get("announcer"), "trackCount", num(a, "tracks"), "playCount", num(a, "playCount"), "type", 1);
            })));
        }
        List<long[]> tracks = tracksMatching(q);
        if (!tracks.isEmpty()) {
            docs.add(o("type", "track", "title", "声音", "items", arr(tracks.subList(0, Math.min(10, tracks.size())), t -> {
                JsonObject a = albumEntry(t[0]);
                return o("id", t[0] * 1000 + t[1], "title", str(a, "title") + " 第" + t[1] + "集", "album", album(a, u),
                        "cover", cover("album", t[0]), "playCount", num(a, "playCount") / num(a, "tracks"), "type", 2);
            })));
        }
        List<JsonObject> users = matching("announcers", q, "nickname");
        if (!users.isEmpty()) {
            docs.add(o("type", "user", "title", "主播", "items", arr(users, a -> {
                long id = num(a, "id");
                return o("uid", id, "id", id, "nickName", str(a, "nickname"), "smallPic", media("cover/announcer/" + id + ".png"),
                        "followersCounts", num(a, "followerCount"), "personDescribe", str(a, "ptitle"), "type", 3,
                        "albums", arr(albums(x -> num(x, "announcerId") == id), x -> album(x, u)));
            })));
        }
        List<JsonObject> lives = matching("lives", q, "name");
        if (!lives.isEmpty()) {
            docs.add(o("type", "liveRoom", "title", "直播", "items", arr(lives, l -> {
                JsonObject live = live(l);
                live.addProperty("id", num(l, "liveId"));
                live.addProperty("type", 4);
                return live;
            })));
        }
        List<JsonObject> radios = matching("radios", q, "name");
        if (!radios.isEmpty()) {
            docs.add(o("type", "live", "title", "电台", "items", arr(radios, this::radio)));
        }
        List<JsonObject> modules = new ArrayList<>();
        if (!docs.isEmpty()) {
            modules.add(o("moduleType", "top", "data", arr(docs.subList(0, 1), d -> d)));
        }
        modules.add(o("moduleType", "docs", "data", arr(docs, d -> d)));
        return o("moduleList", arr(modules, m -> m));
    }
}
