// Stands in for the app's servers (game, account, card, campaign, pay-page, news and host-lookup hosts).
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

/**
 * One HTTP server on 127.0.0.1 that answers every endpoint the app calls, computing each answer
 * from data.json and the request (ids, start/max paging, keywords, the access token). Comments,
 * claims, subscriptions and read marks are kept while it runs.
 *
 * The app reaches it through the system property {@value #PROPERTY} ("127.0.0.1:port"), which
 * start() sets: the app's OkHttp clients and the host-lookup executor then send every request here,
 * keeping the original host name in the Host header.
 */
public final class GameServer {
    public static final String PROPERTY = "gamecenter.server";

    private static GameServer sInstance;

    private final HttpServer mServer;
    private final JSONObject mData;
    private final KeyPair mLocateKey;
    private final List<Route> mRoutes = new ArrayList<>();
    private final Map<String, AtomicInteger> mHits = new ConcurrentHashMap<>();
    // state kept while the server runs
    private final List<JSONObject> mPostedComments = Collections.synchronizedList(new ArrayList<JSONObject>());
    private final Map<String, Map<Integer, String>> mClaimedGifts = new ConcurrentHashMap<>();
    private final Map<String, Set<Integer>> mClaimedCoupons = new ConcurrentHashMap<>();
    private final Map<String, Set<Integer>> mSubscriptions = new ConcurrentHashMap<>();
    private final Map<String, Set<Integer>> mReadMessages = new ConcurrentHashMap<>();
    private final Map<String, Set<Integer>> mDeletedMessages = new ConcurrentHashMap<>();
    private final Map<Integer, Integer> mGiftCodesLeft = new ConcurrentHashMap<>();
    private final Map<String, Map<Integer, String>> mBetaCodes = new ConcurrentHashMap<>();
    private final Map<Integer, AtomicInteger> mLikes = new ConcurrentHashMap<>();
    private final AtomicInteger mNextId = new AtomicInteger(100000);
    private final Map<Integer, byte[]> mUploads = new ConcurrentHashMap<>();

    /** Starts the server (once per JVM) and points the app's hosts at it. */
    public static synchronized GameServer start() {
        if (sInstance == null) {
            try {
                sInstance = new GameServer();
            } catch (Exception e) {
                throw new IllegalStateException("stand-in server failed to start", e);
            }
        }
        System.setProperty(PROPERTY, sInstance.address());
        if (!(ProxySelector.getDefault() instanceof PlainHttpProxy)) {
            ProxySelector.setDefault(new PlainHttpProxy(ProxySelector.getDefault()));
        }
        return sInstance;
    }

    /**
     * Plain http:// URLs (pictures, APKs, article and room pages the answers name) reach the
     * server through any client, as through a proxy; https:// goes through the app's own clients,
     * which rewrite the host when the property is set.
     */
    static final class PlainHttpProxy extends ProxySelector {
        private final ProxySelector mPrevious;

        PlainHttpProxy(ProxySelector previous) {
            mPrevious = previous;
        }

        @Override
        public List<Proxy> select(URI uri) {
            String server = System.getProperty(PROPERTY);
            String host = uri.getHost();
            if (server != null && "http".equalsIgnoreCase(uri.getScheme()) && host != null
                    && !host.equals("127.0.0.1") && !host.equals("localhost")) {
                int colon = server.lastIndexOf(':');
                InetSocketAddress address = new InetSocketAddress(server.substring(0, colon),
                        Integer.parseInt(server.substring(colon + 1)));
                return Collections.singletonList(new Proxy(Proxy.Type.HTTP, address));
            }
            return mPrevious != null ? mPrevious.select(uri) : Collections.singletonList(Proxy.NO_PROXY);
        }

        @Override
        public void connectFailed(URI uri, SocketAddress sa, IOException ioe) {
            if (mPrevious != null) mPrevious.connectFailed(uri, sa, ioe);
        }
    }

    public static synchronized void stop() {
        if (sInstance != null) {
            sInstance.mServer.stop(0);
            sInstance = null;
        }
        System.clearProperty(PROPERTY);
    }

    /** The data file the server answers from (also read by the sign-in stand-in). */
    public static JSONObject data() {
        try (InputStream in = GameServer.class.getResourceAsStream("data.json")) {
            if (in == null) throw new IllegalStateException("standin/data.json is not on the class path");
            return JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private GameServer() throws Exception {
        mData = data();
        for (JSONObject gift : list("gifts")) {
            mGiftCodesLeft.put(gift.getIntValue("id"), gift.getIntValue("codes"));
        }
        for (JSONObject c : list("coupons")) {
            JSONArray owners = c.getJSONArray("claimed_by");
            if (owners != null) for (Object uid : owners) set(mClaimedCoupons, uid.toString()).add(c.getIntValue("id"));
        }
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        mLocateKey = generator.generateKeyPair();
        routes();
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        mServer.createContext("/", this::handle);
        mServer.setExecutor(java.util.concurrent.Executors.newFixedThreadPool(4));
        mServer.start();
    }

    public String address() {
        return "127.0.0.1:" + mServer.getAddress().getPort();
    }

    /** How many requests a path ending with the given suffix got. */
    public int hits(String pathSuffix) {
        int count = 0;
        for (Map.Entry<String, AtomicInteger> e : mHits.entrySet()) {
            if (e.getKey().endsWith(pathSuffix)) count += e.getValue().get();
        }
        return count;
    }

    // ---------------------------------------------------------------- request plumbing

    static final class Req {
        String host;
        String path;
        String method;
        Map<String, String> params = new LinkedHashMap<>();
        Matcher match;
        String uid; // signed-in user, null when the token is missing or unknown

        String p(String key) {
            return params.get(key);
        }

        int i(String key, int def) {
            try {
                return Integer.parseInt(params.get(key));
            } catch (Exception e) {
                return def;
            }
        }

        int g(int group) {
            return Integer.parseInt(match.group(group));
        }
    }

    static final class Resp {
        int status = 200;
        String type = "application/json;charset=UTF-8";
        byte[] body;
        Map<String, String> headers = new LinkedHashMap<>();

        static Resp json(int status, Object json) {
            Resp r = new Resp();
            r.status = status;
            r.body = JSON.toJSONString(json).getBytes(StandardCharsets.UTF_8);
            return r;
        }

        static Resp bytes(String type, byte[] body) {
            Resp r = new Resp();
            r.type = type;
            r.body = body;
            return r;
        }
    }

    private static final class Route {
        final Pattern pattern;
        final boolean login;
        final Function<Req, Object> handler;

        Route(String regex, boolean login, Function<Req, Object> handler) {
            this.pattern = Pattern.compile(regex);
            this.login = login;
            this.handler = handler;
        }
    }

    private void on(String regex, Function<Req, Object> handler) {
        mRoutes.add(new Route("(?:^|/)(?:" + regex + ")$", regex.contains("oauth/"), handler));
    }

    private void handle(HttpExchange exchange) throws IOException {
        Resp resp;
        try {
            Req req = parse(exchange);
            mHits.computeIfAbsent(req.host + req.path, k -> new AtomicInteger()).incrementAndGet();
            if (System.getProperty("start") != null) {
                // the start command shows each request the app makes
                System.out.println("server: " + req.method + " " + req.host + req.path);
            }
            resp = dispatch(req);
        } catch (Exception e) {
            resp = Resp.json(500, envelope(500, String.valueOf(e), null));
        }
        for (Map.Entry<String, String> h : resp.headers.entrySet()) {
            exchange.getResponseHeaders().add(h.getKey(), h.getValue());
        }
        exchange.getResponseHeaders().add("Content-Type", resp.type);
        exchange.sendResponseHeaders(resp.status, resp.body.length == 0 ? -1 : resp.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(resp.body);
        }
    }

    private Req parse(HttpExchange exchange) throws IOException {
        Req req = new Req();
        String host = exchange.getRequestHeaders().getFirst("Host");
        req.host = host == null ? "" : host.replaceAll(":\\d+$", "");
        req.method = exchange.getRequestMethod();
        req.path = exchange.getRequestURI().getRawPath();
        readForm(exchange.getRequestURI().getRawQuery(), req.params);
        byte[] body = exchange.getRequestBody().readAllBytes();
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (body.length > 0 && (type == null || type.contains("x-www-form-urlencoded"))) {
            readForm(new String(body, StandardCharsets.UTF_8), req.params);
        } else if (body.length > 0 && type.contains("multipart/form-data")) {
            // each part by its name, as text (a picture comes as base64)
            String boundary = "--" + type.substring(type.indexOf("boundary=") + 9);
            for (String part : new String(body, StandardCharsets.UTF_8).split(Pattern.quote(boundary))) {
                Matcher name = Pattern.compile("name=\"([^\"]*)\"[^\\r]*\r\n(?:[^\r\n]+\r\n)*\r\n(.*)\r\n$", Pattern.DOTALL).matcher(part);
                if (name.find()) req.params.put(name.group(1), name.group(2));
            }
        } else if (body.length > 0 && type.contains("json")) {
            try {
                JSONObject json = JSON.parseObject(new String(body, StandardCharsets.UTF_8));
                for (String key : json.keySet()) req.params.put(key, json.getString(key));
            } catch (Exception ignored) {
                // not an object: nothing to read
            }
        }
        String token = req.p("access_token");
        if (token != null) {
            for (JSONObject account : list("accounts")) {
                if (token.equals(account.getString("token"))) req.uid = account.getString("uid");
            }
        }
        return req;
    }

    private static void readForm(String form, Map<String, String> into) {
        if (form == null || form.isEmpty()) return;
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(decode(key), decode(value));
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    private Resp dispatch(Req req) {
        for (Route route : mRoutes) {
            Matcher m = route.pattern.matcher(req.path);
            if (!m.find()) continue;
            req.match = m;
            if (route.login && req.uid == null) {
                return Resp.json(401, envelope(401, "sign in first", null));
            }
            Object result = route.handler.apply(req);
            if (result instanceof Resp) return (Resp) result;
            return Resp.json(200, envelope(200, "", result));
        }
        return Resp.json(404, envelope(404, "no such endpoint: " + req.path, null));
    }

    private static JSONObject envelope(int code, String message, Object value) {
        JSONObject o = new JSONObject(true);
        o.put("code", code);
        o.put("message", message);
        o.put("redirect", "");
        o.put("value", value);
        return o;
    }

    private static Resp fail(int code, String message) {
        return Resp.json(200, envelope(code, message, null));
    }

    // ---------------------------------------------------------------- data helpers

    private List<JSONObject> list(String key) {
        List<JSONObject> out = new ArrayList<>();
        JSONArray array = mData.getJSONArray(key);
        if (array != null) for (int i = 0; i < array.size(); i++) out.add(array.getJSONObject(i));
        return out;
    }

    private JSONObject byId(String key, int id) {
        for (JSONObject o : list(key)) if (o.getIntValue("id") == id) return o;
        return null;
    }

    private JSONObject gameByPackage(String pkg) {
        for (JSONObject o : list("games")) if (o.getString("package_name").equals(pkg)) return o;
        return null;
    }

    private static String icon(String name) {
        return "http://res.example/img/" + name + ".png";
    }

    private static String apk(JSONObject game, int versionCode) {
        return "http://res.example/apk/" + game.getString("package_name") + "-" + versionCode + ".apk";
    }

    /** A game in the shape of the app's item beans (AppStructItem, AppDetails, GameInfo). */
    private JSONObject app(JSONObject g) {
        JSONObject o = new JSONObject(true);
        int id = g.getIntValue("id");
        o.put("id", id);
        o.put("name", g.getString("name"));
        o.put("package_name", g.getString("package_name"));
        o.put("icon", icon(g.getString("package_name")));
        o.put("version_code", g.getIntValue("version_code"));
        o.put("version_name", g.getString("version_name"));
        o.put("size", g.getLongValue("size"));
        o.put("download_count", g.getLongValue("download_count"));
        o.put("avg_score", g.getDoubleValue("avg_score"));
        o.put("star", Math.round(g.getDoubleValue("avg_score") * 10));
        o.put("publisher", g.getString("publisher"));
        o.put("recommend_desc", g.getString("recommend_desc"));
        JSONObject category = byId("categories", g.getIntValue("category_id"));
        o.put("category_id", g.getIntValue("category_id"));
        o.put("category_name", category == null ? "" : category.getString("name"));
        double price = g.getDoubleValue("price");
        o.put("price", price);
        o.put("paid", false);
        o.put("free", price <= 0);
        o.put("version_status", g.getIntValue("version_status"));
        if (g.containsKey("beta")) o.put("betagame_extend", betaExtend(g));
        o.put("evaluate_count", comments(id).size());
        o.put("gift_count", welfareCount("gifts", id));
        JSONObject tags = new JSONObject(true);
        JSONArray names = new JSONArray();
        for (Object t : g.getJSONArray("tags")) {
            JSONObject n = new JSONObject(true);
            n.put("text", t);
            n.put("bg_color", "#3377cc");
            names.add(n);
        }
        tags.put("names", names);
        tags.put("hasGift", o.getIntValue("gift_count") > 0);
        o.put("tags", tags);
        o.put("url", "/games/public/detail/" + id);
        return o;
    }

    /** When the game's current version came out (ms); games without one in the data: 2025-10-09. */
    private static long versionTime(JSONObject g) {
        return g.containsKey("version_time") ? g.getLongValue("version_time") : 1760000000000L;
    }

    private JSONObject details(JSONObject g) {
        JSONObject o = app(g);
        o.put("description", g.getString("description"));
        o.put("update_description", "Version " + g.getString("version_name"));
        o.put("developer_id", Math.abs(g.getString("publisher").hashCode() % 1000));
        JSONArray images = new JSONArray();
        for (int i = 1; i <= 3; i++) {
            JSONObject img = new JSONObject(true);
            String name = g.getString("package_name") + "-shot" + i;
            img.put("image", icon(name));
            img.put("small", icon(name));
            img.put("width", 48);
            img.put("height", 80);
            images.add(img);
        }
        o.put("images", images);
        o.put("permissions", new JSONArray());
        o.put("star_percent", starPercent(g.getIntValue("id")));
        o.put("version_time", versionTime(g));
        o.put("subscribe_count", 0);
        detailExtras(g, o);
        return o;
    }

    /** The whole-percent share of a game's comments at each star level, 1 star first (stars 0-50). */
    private int[] starPercent(int appId) {
        int[] counts = new int[5];
        List<JSONObject> comments = comments(appId);
        for (JSONObject c : comments) counts[Math.max(0, Math.min(4, c.getIntValue("star") / 10 - 1))]++;
        int[] percent = new int[5];
        for (int i = 0; i < 5; i++) percent[i] = comments.isEmpty() ? 0 : Math.round(counts[i] * 100f / comments.size());
        return percent;
    }

    // ---------------------------------------------------------------- game detail (part G)

    /** Permissions and roll messages of a game, as its detail page shows them. */
    private void detailExtras(JSONObject g, JSONObject o) {
        if (g.containsKey("permissions")) {
            JSONArray permissions = new JSONArray();
            for (Object code : g.getJSONArray("permissions")) {
                JSONObject permission = new JSONObject(true);
                permission.put("permission_code", code);
                permission.put("permission_group_code", String.valueOf(code).replaceAll(".*\\.", ""));
                permissions.add(permission);
            }
            o.put("permissions", permissions);
        }
        if (g.containsKey("roll_msgs")) {
            JSONArray msgs = new JSONArray();
            int n = 0;
            for (Object m : g.getJSONArray("roll_msgs")) {
                JSONObject in = (JSONObject) m;
                JSONObject msg = new JSONObject(true);
                msg.put("id", g.getIntValue("id") * 100 + (++n));
                msg.put("type", in.getIntValue("type"));
                msg.put("message", in.getString("message"));
                msg.put("appId", String.valueOf(g.getIntValue("id")));
                JSONObject forward = new JSONObject(true);
                forward.put("id", msg.getIntValue("id"));
                forward.put("thirdApp", "qq".equals(in.getString("app")) ? 1 : 2);
                forward.put("rcvType", "group".equals(in.getString("to")) ? 1 : 2);
                forward.put("value", in.getString("key"));
                msg.put("forwardInfo", forward);
                msgs.add(msg);
            }
            o.put("rollMsgs", msgs);
        }
        // labels: the game's tags, each opening the games that share it
        JSONArray labels = new JSONArray();
        for (Object t : g.getJSONArray("tags")) {
            JSONObject label = new JSONObject(true);
            label.put("id", tagId(String.valueOf(t)));
            label.put("title", t);
            label.put("url", "/games/public/tag/" + tagId(String.valueOf(t)) + "/apps");
            labels.add(label);
        }
        o.put("app_tags", labels);
        if (g.containsKey("forum")) {
            // forum posts (GameForum: every field a string)
            JSONArray posts = new JSONArray();
            for (Object p : g.getJSONArray("forum")) {
                JSONObject post = new JSONObject(true);
                for (Map.Entry<String, Object> e : ((JSONObject) p).entrySet()) post.put(e.getKey(), String.valueOf(e.getValue()));
                posts.add(post);
            }
            o.put("game_forum", posts);
        }
        if (g.getBooleanValue("video")) {
            // the header video, also first of the screenshots (its cover, played on a tap)
            String pkg = g.getString("package_name");
            o.put("video_clip", "http://res.example/video/" + pkg + ".mp4");
            o.put("video_image", icon(pkg + "-video"));
            o.put("video_image_hori", icon(pkg + "-video"));
            JSONObject cover = new JSONObject(true);
            cover.put("image", icon(pkg + "-video"));
            cover.put("small", icon(pkg + "-video"));
            cover.put("width", 80);
            cover.put("height", 48);
            cover.put("videoType", true);
            o.getJSONArray("images").add(0, cover);
            // its comments run over it (danmaku)
            o.put("evaluates", comments(g.getIntValue("id")));
        }
        // a key game has its own background picture (the key detail page)
        if (g.getBooleanValue("key")) o.put("back_image", icon(g.getString("package_name") + "-back"));
        // a pre-order game (version_status 52 in the data) goes on sale online_in_days from now
        if (g.containsKey("online_in_days")) {
            o.put("sale_time", System.currentTimeMillis() + g.getLongValue("online_in_days") * 24 * 3600 * 1000L);
            int count = 0;
            for (Set<Integer> ids : mSubscriptions.values()) if (ids.contains(g.getIntValue("id"))) count++;
            o.put("subscribe_count", count);
        }
    }

    /** A tag's id: its place among the tags of all games, in order of first use. */
    private int tagId(String tag) {
        List<String> tags = new ArrayList<>();
        for (JSONObject g : list("games")) {
            for (Object t : g.getJSONArray("tags")) if (!tags.contains(String.valueOf(t))) tags.add(String.valueOf(t));
        }
        return tags.indexOf(tag) + 1;
    }

    /**
     * A game's closed beta (betagame_extend): its code grab or download opens the data's minutes
     * from now; codes are handed out while they last.
     */
    private JSONObject betaExtend(JSONObject g) {
        JSONObject b = g.getJSONObject("beta");
        long now = System.currentTimeMillis();
        boolean code = b.containsKey("code_in_minutes");
        boolean download = b.containsKey("download_in_minutes");
        int taken = 0;
        for (Map<Integer, String> codes : mBetaCodes.values()) if (codes.containsKey(g.getIntValue("id"))) taken++;
        JSONObject o = new JSONObject(true);
        o.put("beta_type", b.getString("type"));
        o.put("beta_note", b.getString("note"));
        o.put("has_code", code);
        o.put("code_time", now + b.getLongValue("code_in_minutes") * 60_000L);
        o.put("code_url", "/games/oauth/user/beta/receive/" + g.getIntValue("id"));
        o.put("beta_code_num", Math.max(0, b.getIntValue("codes") - taken));
        o.put("has_downLoad", download);
        o.put("has_download", download);
        o.put("download_time", now + b.getLongValue("download_in_minutes") * 60_000L);
        o.put("current_millis", now);
        return o;
    }

    /** A beta code of the game for a user (CloseBeta / CloseBetaCodeItem). */
    private JSONObject betaCode(JSONObject g, String code) {
        JSONObject o = new JSONObject(true);
        o.put("code", code);
        o.put("appId", g.getIntValue("id"));
        o.put("appName", g.getString("name"));
        o.put("packageName", g.getString("package_name"));
        o.put("valid_second", 7L * 24 * 3600);
        o.put("useEndTime", System.currentTimeMillis() + 7L * 24 * 3600 * 1000);
        return o;
    }

    /**
     * Buying a paid game: nobody has paid (the billing stand-in never pays), so the qualification
     * check answers "not paid", an order is made for a game with a price, and its check fails.
     */
    private Object order(Req req, String step) {
        JSONObject g = byId("games", req.i("game_id", -1));
        switch (step) {
            case "check_user_qualification": {
                if (g == null) return fail(404, "no such game");
                JSONObject o = new JSONObject(true);
                o.put("status", false);
                return o;
            }
            case "add": {
                if (g == null || g.getDoubleValue("price") <= 0) return fail(123114, "not a paid game");
                String tradeNo = "standin-" + req.uid + "-" + g.getIntValue("id") + "-" + mNextId.incrementAndGet();
                JSONObject receipt = new JSONObject(true);
                receipt.put("out_trade_no", tradeNo);
                receipt.put("subject", g.getString("name"));
                receipt.put("total_fee", String.valueOf(g.getDoubleValue("price")));
                receipt.put("partner", "standin");
                receipt.put("notify_url", "");
                receipt.put("sign", "");
                receipt.put("sign_type", "");
                receipt.put("pay_accounts", req.p("flyme"));
                receipt.put("order_info", "out_trade_no=" + tradeNo + "&total_fee=" + g.getDoubleValue("price")
                        + "&subject=" + g.getString("name"));
                JSONObject o = new JSONObject(true);
                o.put("paid", false);
                o.put("receipt", receipt);
                return o;
            }
            default:
                return fail(123114, "not paid");
        }
    }

    private List<JSONObject> games() {
        return list("games");
    }

    private JSONArray apps(List<JSONObject> games) {
        JSONArray out = new JSONArray();
        for (JSONObject g : games) out.add(app(g));
        return out;
    }

    private List<JSONObject> gamesByIds(JSONArray ids) {
        List<JSONObject> out = new ArrayList<>();
        if (ids != null) for (Object id : ids) {
            JSONObject g = byId("games", ((Number) id).intValue());
            if (g != null) out.add(g);
        }
        return out;
    }

    private List<JSONObject> ranked(int rankId) {
        JSONObject rank = byId("ranks", rankId);
        List<JSONObject> out = new ArrayList<>(games());
        if (rank == null) return out;
        final String order = rank.getString("order");
        out.sort(Comparator.comparingDouble((JSONObject g) -> g.getDoubleValue(order)).reversed());
        return out;
    }

    private List<JSONObject> search(String q) {
        List<JSONObject> out = new ArrayList<>();
        if (q == null || q.trim().isEmpty()) return out;
        String k = q.trim().toLowerCase();
        for (JSONObject g : games()) {
            boolean hit = g.getString("name").toLowerCase().contains(k)
                    || g.getString("publisher").toLowerCase().contains(k)
                    || g.getString("description").toLowerCase().contains(k);
            for (Object t : g.getJSONArray("tags")) hit |= t.toString().toLowerCase().contains(k);
            if (hit) out.add(g);
        }
        return out;
    }

    /** One page of a list: data, more, start, total (DataWrapper / DataReultModel shape). */
    private static <T> JSONObject page(List<T> all, Req req) {
        int start = Math.max(0, req.i("start", 0));
        int max = req.i("max", 20);
        if (max <= 0) max = 20;
        JSONObject o = new JSONObject(true);
        List<T> slice = start >= all.size() ? new ArrayList<T>() : all.subList(start, Math.min(all.size(), start + max));
        o.put("data", new ArrayList<>(slice));
        o.put("more", start + max < all.size());
        o.put("start", start);
        o.put("total", all.size());
        return o;
    }

    // ---------------------------------------------------------------- blocks and pages

    private JSONObject pageByName(String name) {
        for (JSONObject p : list("pages")) {
            if (p.getString("url").endsWith("/public/" + name + "/layout") || name.equals(p.getString("type"))) return p;
        }
        return null;
    }

    /** A block of a page or a channel by its id. */
    private JSONObject blockById(int id) {
        List<JSONObject> all = new ArrayList<>(list("pages"));
        all.addAll(list("channels"));
        for (JSONObject p : all) {
            JSONArray blocks = p.getJSONArray("blocks");
            if (blocks != null) for (int i = 0; i < blocks.size(); i++) {
                if (blocks.getJSONObject(i).getIntValue("id") == id) return blocks.getJSONObject(i);
            }
        }
        return null;
    }

    /** A block that offers "change batch" shows its first batch; the rest comes batch by batch from its url. */
    private static final int CHANGE_BATCH = 4;

    private JSONObject block(JSONObject b) {
        JSONObject o = new JSONObject(true);
        o.put("id", b.getIntValue("id"));
        o.put("type", b.getString("type"));
        o.put("name", b.getString("name"));
        if (b.containsKey("rank")) o.put("rank_id", b.getIntValue("rank"));
        JSONArray data = blockData(b);
        if (b.getBooleanValue("change") && data.size() > CHANGE_BATCH) {
            data = new JSONArray(new ArrayList<>(data.subList(0, CHANGE_BATCH)));
        }
        o.put("data", data);
        o.put("more", b.getBooleanValue("more") || !b.getBooleanValue("change") && data.size() > 4);
        o.put("change", b.getBooleanValue("change"));
        if (b.containsKey("data_size")) o.put("data_size", b.getIntValue("data_size"));
        o.put("url", "/games/public/block/" + b.getIntValue("id"));
        return o;
    }

    /** Every item of a block. */
    private JSONArray blockData(JSONObject b) {
        JSONArray data = new JSONArray();
        if (b.containsKey("games")) data = apps(gamesByIds(b.getJSONArray("games")));
        if (b.containsKey("rank")) data = apps(ranked(b.getIntValue("rank")));
        if (b.containsKey("specials")) {
            for (Object id : b.getJSONArray("specials")) data.add(special(byId("specials", ((Number) id).intValue())));
        }
        if (b.containsKey("gifts")) {
            // a gift block lists the games of its gifts (WelfareGiftStructItem), each with its count
            Map<Integer, JSONObject> games = new LinkedHashMap<>();
            for (Object id : b.getJSONArray("gifts")) {
                JSONObject gift = byId("gifts", ((Number) id).intValue());
                JSONObject g = byId("games", gift.getIntValue("app_id"));
                JSONObject o = games.computeIfAbsent(g.getIntValue("id"), k -> new JSONObject(true));
                o.put("id", g.getIntValue("id"));
                o.put("name", g.getString("name"));
                o.put("package_name", g.getString("package_name"));
                o.put("img_url", icon(g.getString("package_name")));
                o.put("giftCount", o.getIntValue("giftCount") + 1);
                if (b.getString("type").contains("gift_rn_c1")) {
                    // a newly added (or personalised: IndividuationGiftVO) gifts block's game
                    // (RnC1GiftVO), with its new gifts
                    o.put("app_id", g.getIntValue("id"));
                    o.put("app_name", g.getString("name"));
                    o.put("app_icon", icon(g.getString("package_name")));
                    ((JSONArray) o.computeIfAbsent("incr_gifts", k -> new JSONArray())).add(gift(gift, null));
                    o.put("incr_gift_count", o.getJSONArray("incr_gifts").size());
                }
            }
            data.addAll(games.values());
        }
        if (b.containsKey("coupons")) {
            // a coupon block lists the games of its coupons (AppCouponStructItem), each with them
            Map<Integer, JSONObject> games = new LinkedHashMap<>();
            for (Object id : b.getJSONArray("coupons")) {
                JSONObject c = byId("coupons", ((Number) id).intValue());
                games.computeIfAbsent(c.getIntValue("app_id"), k -> {
                    JSONObject app = app(byId("games", k));
                    app.put("coupons", new JSONArray());
                    return app;
                }).getJSONArray("coupons").add(coupon(c, null));
            }
            data.addAll(games.values());
        }
        if (b.containsKey("news")) {
            for (Object id : b.getJSONArray("news")) {
                JSONObject n = news(byId("news", ((Number) id).intValue()));
                if (b.getString("type").startsWith("info_")) {
                    // a news card (InfoR1C1Item): its link, covers, text and game
                    JSONObject g = byId("games", n.getIntValue("app_id"));
                    n.put("content_link", n.getString("url"));
                    n.put("cover_vertical_img", n.getString("image"));
                    n.put("cover_mid_img", n.getString("image"));
                    n.put("description", n.getString("summary"));
                    n.put("app_name", g.getString("name"));
                    n.put("app_icon", icon(g.getString("package_name")));
                }
                data.add(n);
            }
        }
        if (b.containsKey("ads")) {
            for (Object a : ads()) if (b.getJSONArray("ads").contains(((JSONObject) a).getIntValue("id"))) data.add(a);
        }
        if (b.containsKey("rooms")) {
            for (JSONObject r : liveRooms(0, "hotonline")) if (b.getJSONArray("rooms").contains(r.getIntValue("id"))) data.add(r);
        }
        // A game's gift collection card (WelfareGiftAdStructItem) and a game with the welfare it
        // offers (IndividualCollectR1CnF7Item.Welfare)
        if (b.containsKey("gift_games")) {
            for (JSONObject g : gamesByIds(b.getJSONArray("gift_games"))) {
                JSONObject content = new JSONObject(true);
                content.put("id", g.getIntValue("id"));
                content.put("name", g.getString("name"));
                content.put("gift_count", welfareCount("gifts", g.getIntValue("id")));
                JSONObject o = new JSONObject(true);
                o.put("img_url", icon("gifts-" + g.getString("package_name")));
                o.put("package_name", g.getString("package_name"));
                o.put("content", content);
                data.add(o);
            }
        }
        if (b.containsKey("activities")) {
            // an activity block's activities (WelfareActivityAdStructItem), with their dates
            for (Object id : b.getJSONArray("activities")) {
                JSONObject a = byId("activities", ((Number) id).intValue());
                JSONObject content = new JSONObject(true);
                content.put("subject", a.getString("name"));
                content.put("start_time", a.getLongValue("start_time"));
                content.put("end_time", a.getLongValue("end_time"));
                JSONObject o = new JSONObject(true);
                o.put("id", a.getIntValue("id"));
                o.put("name", a.getString("name"));
                o.put("url", a.getString("url"));
                o.put("img_url", icon("activity-" + a.getIntValue("id")));
                o.put("package_name", byId("games", a.getIntValue("app_id")).getString("package_name"));
                o.put("content", content);
                data.add(o);
            }
        }
        if (b.containsKey("welfare_games")) {
            for (JSONObject g : gamesByIds(b.getJSONArray("welfare_games"))) {
                JSONObject o = new JSONObject(true);
                o.put("id", g.getIntValue("id"));
                o.put("name", g.getString("name"));
                o.put("icon", icon(g.getString("package_name")));
                o.put("package_name", g.getString("package_name"));
                o.put("version_status", 0);
                o.put("giftCount", welfareCount("gifts", g.getIntValue("id")));
                o.put("couponCount", welfareCount("coupons", g.getIntValue("id")));
                data.add(o);
            }
        }
        return data;
    }

    private int welfareCount(String key, int appId) {
        int n = 0;
        for (JSONObject o : list(key)) if (o.getIntValue("app_id") == appId) n++;
        return n;
    }

    private List<JSONObject> blocks(JSONObject page) {
        List<JSONObject> out = new ArrayList<>();
        if (page == null) return out;
        if (page.containsKey("blocks")) {
            for (int i = 0; i < page.getJSONArray("blocks").size(); i++) out.add(block(page.getJSONArray("blocks").getJSONObject(i)));
        } else if (page.containsKey("ranks")) {
            for (Object id : page.getJSONArray("ranks")) {
                JSONObject rank = byId("ranks", ((Number) id).intValue());
                JSONObject b = new JSONObject();
                b.put("id", rank.getIntValue("id"));
                b.put("type", "row3_col1");
                b.put("name", rank.getString("name"));
                b.put("rank", rank.getIntValue("id"));
                out.add(block(b));
            }
        } else if ("category".equals(page.getString("type"))) {
            for (JSONObject c : list("categories")) out.add(categoryBlock(c));
        }
        return out;
    }

    private JSONObject categoryBlock(JSONObject c) {
        JSONObject o = new JSONObject(true);
        o.put("id", c.getIntValue("id"));
        o.put("type", "category_set");
        o.put("name", c.getString("name"));
        o.put("title_img", icon("category-" + c.getIntValue("id")));
        o.put("title_color", "#3377cc");
        JSONArray data = new JSONArray();
        for (JSONObject g : games()) {
            if (g.getIntValue("category_id") == c.getIntValue("id")) data.add(app(g));
        }
        o.put("data", data);
        o.put("url", "/games/public/category/" + c.getIntValue("id") + "/apps");
        return o;
    }

    private JSONObject pageInfo(JSONObject p) {
        JSONObject o = new JSONObject(true);
        o.put("name", p.getString("name"));
        o.put("type", p.getString("type"));
        o.put("page_type", p.getString("page_type"));
        o.put("url", p.getString("url"));
        o.put("icon", icon("tab-" + p.getString("type")));
        o.put("icon_active", icon("tab-" + p.getString("type") + "-on"));
        if (p.containsKey("ranks")) {
            JSONArray nav = new JSONArray();
            for (Object id : p.getJSONArray("ranks")) {
                JSONObject rank = byId("ranks", ((Number) id).intValue());
                JSONObject tab = new JSONObject(true);
                tab.put("name", rank.getString("name"));
                tab.put("type", "rank");
                tab.put("page_type", "rank");
                tab.put("url", "/games/public/rank/" + rank.getIntValue("id") + "/apps");
                nav.add(tab);
            }
            o.put("nav", nav);
        }
        // a page of tabs (GameMainPagerFragment shows the tabs of a "nav_collect" page)
        if ("nav_collect".equals(p.getString("type"))) o.put("nav", p.getJSONArray("nav"));
        return o;
    }

    private JSONObject layout(JSONObject page, Req req, boolean main) {
        JSONObject o = new JSONObject(true);
        JSONObject pageOfBlocks = page(blocks(page), req);
        o.put("blocks", pageOfBlocks.get("data"));
        o.put("more", pageOfBlocks.get("more"));
        if (main) {
            JSONArray nav = new JSONArray();
            for (JSONObject p : list("pages")) nav.add(pageInfo(p));
            o.put("nav", nav);
            o.put("mgc_url", "http://mgc.example/member");
        } else if (page != null && page.containsKey("ranks")) {
            o.put("rank_nav", pageInfo(page).get("nav"));
        }
        if (!main && page != null && page.containsKey("nav")) {
            o.put("nav", page.getJSONArray("nav"));
        }
        o.put("current_millis", System.currentTimeMillis());
        return o;
    }

    // ---------------------------------------------------------------- items

    private JSONObject special(JSONObject s) {
        JSONObject o = new JSONObject(true);
        o.put("id", s.getIntValue("id"));
        o.put("name", s.getString("name"));
        o.put("description", s.getString("description"));
        o.put("image", icon("special-" + s.getIntValue("id")));
        o.put("type", "special");
        if (s.containsKey("special_type")) o.put("special_type", s.getString("special_type"));
        o.put("url", "/games/public/special/detail/" + s.getIntValue("id"));
        o.put("apps", apps(gamesByIds(s.getJSONArray("games"))));
        return o;
    }

    private JSONObject gift(JSONObject gift, String uid) {
        JSONObject o = new JSONObject(true);
        int id = gift.getIntValue("id");
        JSONObject g = byId("games", gift.getIntValue("app_id"));
        o.put("id", id);
        o.put("app_id", gift.getIntValue("app_id"));
        o.put("name", gift.getString("name"));
        o.put("content", gift.getString("content"));
        o.put("direction", gift.getString("direction"));
        o.put("app_name", g.getString("name"));
        o.put("package_name", g.getString("package_name"));
        o.put("icon", icon(g.getString("package_name")));
        o.put("version_code", g.getIntValue("version_code"));
        o.put("version_name", g.getString("version_name"));
        o.put("remnant_code", mGiftCodesLeft.getOrDefault(id, 0));
        o.put("total_code", gift.getIntValue("codes"));
        // seconds left to use it: the gift's days from now, else 30 days
        o.put("valid_second", (gift.containsKey("days") ? gift.getLongValue("days") : 30L) * 24 * 3600);
        o.put("member_level", gift.getIntValue("member_level"));
        o.put("giftCount", welfareCount("gifts", gift.getIntValue("app_id")));
        // the member level a gift needs, as GiftOperation reads it
        o.put("type", String.valueOf(gift.getIntValue("member_level")));
        String code = uid == null ? null : claimedGifts(uid).get(id);
        o.put("take_satus", code == null ? 0 : 1);
        o.put("code", code == null ? "" : code);
        o.put("url", "/games/public/gift/detail/" + id);
        return o;
    }

    private JSONObject coupon(JSONObject c, String uid) {
        JSONObject o = new JSONObject(true);
        JSONObject g = byId("games", c.getIntValue("app_id"));
        o.put("id", c.getIntValue("id"));
        o.put("app_id", c.getIntValue("app_id"));
        o.put("app_name", g.getString("name"));
        o.put("icon", icon(g.getString("package_name")));
        o.put("name", c.getString("name"));
        o.put("amount", c.getIntValue("amount"));
        o.put("limit_amount", c.getIntValue("limit"));
        o.put("remain_count", c.getIntValue("count") - claimCount(c.getIntValue("id")));
        o.put("received", uid != null && set(mClaimedCoupons, uid).contains(c.getIntValue("id")));
        o.put("start_time", 1760000000000L);
        long end = couponEnd(c);
        o.put("end_time", end);
        // as CouponStructItem reads it: times in seconds, grant 1 auto / 2 by hand, collect 1 when taken
        boolean taken = uid != null && set(mClaimedCoupons, uid).contains(c.getIntValue("id"));
        o.put("grantType", "auto".equals(c.getString("grant")) ? 1 : 2);
        o.put("collect", taken ? 1 : 0);
        o.put("startTime", 1760000000L);
        o.put("endTime", end / 1000L);
        o.put("total", c.getIntValue("count"));
        o.put("gameId", c.getIntValue("app_id"));
        o.put("appName", g.getString("name"));
        JSONObject fee = new JSONObject(true);
        fee.put("coupon_fee_type", c.containsKey("discount") ? 2 : 1);
        fee.put("reduce_cost", c.getIntValue("amount"));
        fee.put("discount", c.getIntValue("discount"));
        fee.put("max_reduce_cost", c.getIntValue("amount"));
        JSONObject award = new JSONObject(true);
        award.put("coupon_id", String.valueOf(c.getIntValue("id")));
        award.put("name", c.getString("name"));
        award.put("title", c.getString("name"));
        award.put("begin_time", 1760000000000L);
        award.put("end_time", end);
        award.put("total", c.getIntValue("count"));
        award.put("surplus", c.getIntValue("count") - claimCount(c.getIntValue("id")));
        award.put("user_get_limit", 1);
        award.put("user_get_count", taken ? 1 : 0);
        award.put("coupon_fee_info", fee);
        o.put("award", award);
        return o;
    }

    /** A coupon ends at the start of the day "days" from today (a past day for an expired one). */
    private static long couponEnd(JSONObject c) {
        return (System.currentTimeMillis() / 86400000L + c.getIntValue("days")) * 86400000L;
    }

    private int claimCount(int couponId) {
        int n = 0;
        for (Set<Integer> s : mClaimedCoupons.values()) if (s.contains(couponId)) n++;
        return n;
    }

    private JSONObject news(JSONObject n) {
        JSONObject o = new JSONObject(true);
        o.put("id", n.getIntValue("id"));
        o.put("app_id", n.getIntValue("app_id"));
        o.put("title", n.getString("title"));
        o.put("summary", n.getString("summary"));
        o.put("url", n.getString("url"));
        o.put("image", icon("news-" + n.getIntValue("id")));
        o.put("time", n.getLongValue("time"));
        return o;
    }

    private List<JSONObject> comments(int appId) {
        List<JSONObject> out = new ArrayList<>();
        synchronized (mPostedComments) {
            for (int i = mPostedComments.size() - 1; i >= 0; i--) {
                JSONObject c = mPostedComments.get(i);
                if (c.getIntValue("app_id") == appId && c.getIntValue("reply_to") == 0) out.add(comment(c));
            }
        }
        for (JSONObject c : list("comments")) if (c.getIntValue("app_id") == appId) out.add(comment(c));
        return out;
    }

    private JSONObject comment(JSONObject c) {
        JSONObject o = new JSONObject(true);
        int id = c.getIntValue("id");
        o.put("id", id);
        o.put("app_id", c.getIntValue("app_id"));
        o.put("user_name", c.getString("user_name"));
        o.put("user_icon", icon("user-" + c.getString("user_name")));
        o.put("star", c.getIntValue("star"));
        o.put("content", c.getString("content"));
        o.put("comment", c.getString("content"));
        o.put("create_time", c.getLongValue("time"));
        o.put("like", mLikes.getOrDefault(id, new AtomicInteger()).get());
        o.put("reply_count", replies(id).size());
        return o;
    }

    private List<JSONObject> replies(int commentId) {
        List<JSONObject> out = new ArrayList<>();
        JSONObject c = byId("comments", commentId);
        if (c != null && c.getJSONArray("replies") != null) {
            for (int i = 0; i < c.getJSONArray("replies").size(); i++) {
                JSONObject r = c.getJSONArray("replies").getJSONObject(i);
                JSONObject o = new JSONObject(true);
                o.put("id", r.getIntValue("id"));
                o.put("user_name", r.getString("user_name"));
                o.put("content", r.getString("content"));
                o.put("comment", r.getString("content"));
                o.put("create_time", r.getLongValue("time"));
                out.add(o);
            }
        }
        synchronized (mPostedComments) {
            for (JSONObject p : mPostedComments) {
                if (p.getIntValue("reply_to") == commentId) {
                    JSONObject o = new JSONObject(true);
                    o.put("id", p.getIntValue("id"));
                    o.put("user_name", p.getString("user_name"));
                    o.put("content", p.getString("content"));
                    o.put("comment", p.getString("content"));
                    o.put("create_time", p.getLongValue("time"));
                    out.add(o);
                }
            }
        }
        return out;
    }

    private JSONObject account(String uid) {
        for (JSONObject a : list("accounts")) if (a.getString("uid").equals(uid)) return a;
        return null;
    }

    private Map<Integer, String> claimedGifts(String uid) {
        return mClaimedGifts.computeIfAbsent(uid, k -> new ConcurrentHashMap<>());
    }

    private static Set<Integer> set(Map<String, Set<Integer>> map, String uid) {
        return map.computeIfAbsent(uid, k -> Collections.newSetFromMap(new ConcurrentHashMap<>()));
    }

    /**
     * A game marked real_name downloads only for a signed-in account that has passed the identity
     * check; anyone else is told to verify first (reason -2: no skip).
     */
    private JSONObject realNameInfo(Req req) {
        JSONObject g = byId("games", req.i("game_id", -1));
        JSONObject a = req.uid == null ? null : account(req.uid);
        boolean allowed = g == null || !g.getBooleanValue("real_name") || (a != null && a.getBooleanValue("identified"));
        JSONObject o = new JSONObject(true);
        o.put("isDownload", allowed ? 1 : 0);
        o.put("reasonCode", allowed ? 0 : -2);
        o.put("notifyContext", allowed ? "" : "Verify your identity before downloading " + g.getString("name") + ".");
        return o;
    }

    private JSONObject downloadInfo(JSONObject g, int versionCode, String versionName) {
        JSONObject o = new JSONObject(true);
        o.put("id", g.getIntValue("id"));
        o.put("package_name", g.getString("package_name"));
        o.put("version_code", versionCode);
        o.put("version_name", versionName);
        // the size the download checks its content length against: the APK this server serves
        o.put("size", apkBytes(g, versionCode).length);
        o.put("download_url", apk(g, versionCode));
        o.put("digest", md5(apkBytes(g, versionCode)));
        JSONArray urls = new JSONArray();
        JSONObject url = new JSONObject(true);
        url.put("url", apk(g, versionCode));
        urls.add(url);
        o.put("download_urls", urls);
        o.put("verify_mode", 0);
        return o;
    }

    /**
     * The account's messages in the shape of MsgItem: createTime in seconds, the string type the
     * app opens by, its url (a game's detail page for game messages) and extended content.
     */
    private List<JSONObject> messages(String uid) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject m : list("messages")) {
            if (!uid.equals(m.getString("uid")) || set(mDeletedMessages, uid).contains(m.getIntValue("id"))) continue;
            JSONObject o = new JSONObject(true);
            o.put("id", m.getIntValue("id"));
            o.put("msgGroup", m.getIntValue("group"));
            o.put("type", m.getString("type"));
            o.put("title", m.getString("title"));
            o.put("content", m.getString("content"));
            o.put("createTime", m.getLongValue("time") / 1000);
            o.put("status", m.getBooleanValue("read") || set(mReadMessages, uid).contains(m.getIntValue("id")));
            JSONObject extend = m.containsKey("extend") ? new JSONObject(m.getJSONObject("extend")) : null;
            if (m.containsKey("app_id")) {
                JSONObject g = byId("games", m.getIntValue("app_id"));
                o.put("url", "/games/public/detail/" + g.getIntValue("id"));
                if (extend == null) extend = new JSONObject(true);
                extend.put("appName", g.getString("name"));
                extend.put("icon", icon(g.getString("package_name")));
            }
            if (m.containsKey("url")) o.put("url", m.getString("url"));
            if (extend != null) o.put("extendContent", extend);
            out.add(o);
        }
        return out;
    }

    private int unread(List<JSONObject> messages, int group) {
        int n = 0;
        for (JSONObject m : messages) if (m.getIntValue("msgGroup") == group && !m.getBooleanValue("status")) n++;
        return n;
    }

    /** Coins expiring within this many days are announced as expiring. */
    private static final int COIN_WARNING_DAYS = 30;

    /** The day that many days from today, as the number yyyyMMdd. */
    private static int yyyyMMdd(int days) {
        return Integer.parseInt(java.time.LocalDate.now().plusDays(days).format(java.time.format.DateTimeFormatter.BASIC_ISO_DATE));
    }

    /**
     * The account's coin orders in the shape of MiaoCoinOrderVO, newest first, numbered by startId:
     * its coins (expiring "days" from today) and 10 for each claimed gift (expiring in a year).
     */
    private List<JSONObject> coins(String uid) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject c : list("coins")) {
            if (!uid.equals(c.getString("uid"))) continue;
            JSONObject o = new JSONObject(true);
            o.put("orderNo", "COIN-" + c.getIntValue("id"));
            o.put("title", c.getString("title"));
            o.put("coin", c.getIntValue("coin"));
            o.put("createDate", c.getLongValue("time") / 1000);
            o.put("expireDate", yyyyMMdd(c.getIntValue("days")));
            out.add(o);
        }
        for (Map.Entry<Integer, String> e : claimedGifts(uid).entrySet()) {
            JSONObject o = new JSONObject(true);
            o.put("orderNo", e.getValue());
            o.put("title", byId("gifts", e.getKey()).getString("name"));
            o.put("coin", 10);
            o.put("createDate", System.currentTimeMillis() / 1000);
            o.put("expireDate", yyyyMMdd(365));
            out.add(o);
        }
        out.sort((a, b) -> Long.compare(b.getLongValue("createDate"), a.getLongValue("createDate")));
        int today = yyyyMMdd(0);
        for (int i = 0; i < out.size(); i++) {
            out.get(i).put("startId", i + 1);
            out.get(i).put("invalidCoin", out.get(i).getIntValue("expireDate") < today);
            out.get(i).put("coin", String.valueOf(out.get(i).getIntValue("coin")));
        }
        return out;
    }

    /** The account's coins still valid. */
    private int coinTotal(String uid) {
        int total = 0;
        for (JSONObject c : coins(uid)) if (!c.getBooleanValue("invalidCoin")) total += c.getIntValue("coin");
        return total;
    }

    private static Set<Integer> ids(String csv) {
        Set<Integer> out = new HashSet<>();
        if (csv == null) return out;
        for (String s : csv.split("[,\\s\\[\\]]+")) {
            if (!s.isEmpty()) {
                try {
                    out.add(Integer.parseInt(s));
                } catch (NumberFormatException ignored) {
                    // not an id
                }
            }
        }
        return out;
    }

    // ---------------------------------------------------------------- routes

    private void routes() {
        bestAndDiscoveryRoutes();
        featuredFeedRoutes();
        mainScreenRoutes();
        // host lookup (GSLB): answered and signed with this server's own key
        on("interface/locate", this::locate);
        // plain files
        on("img/([\\w.@-]+)\\.png", req -> Resp.bytes("image/png", png(req.match.group(1))));
        on("apk/([\\w.]+)-(\\d+)\\.apk", this::apkFile);

        // the agreement: it pops out again for a client that last asked before its update time (seconds)
        on("public/index/license", req -> {
            JSONObject o = (JSONObject) mData.getJSONObject("agreement").clone();
            o.put("isPopout", req.i("timestamp", 0) < o.getJSONObject("license").getIntValue("updateTime"));
            return o;
        });
        // pages and blocks
        on("public/index", req -> layout(list("pages").get(0), req, true));
        on("public/([\\w/]+)/layout", req -> layout(pageByName(req.match.group(1)), req, false));
        on("public/(\\w+)/refreshpage", req -> page(blocks(pageByName(req.match.group(1))), req));
        on("public/block/(\\d+)", req -> {
            for (JSONObject p : list("pages")) {
                JSONArray raw = p.getJSONArray("blocks");
                for (int i = 0; raw != null && i < raw.size(); i++) {
                    if (raw.getJSONObject(i).getIntValue("id") == req.g(1)) return page(blockData(raw.getJSONObject(i)), req);
                }
                for (JSONObject b : blocks(p)) if (b.getIntValue("id") == req.g(1)) return page(b.getJSONArray("data"), req);
            }
            return fail(404, "no such block");
        });
        on("public/rank/(\\d+)/apps", req -> page(apps(ranked(req.g(1))), req));
        on("public/category/(\\d+)/apps", req -> {
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject g : games()) if (g.getIntValue("category_id") == req.g(1)) out.add(g);
            return page(apps(out), req);
        });
        on("public/category/list", req -> {
            JSONObject o = new JSONObject(true);
            JSONArray blocks = new JSONArray();
            for (JSONObject c : list("categories")) blocks.add(categoryBlock(c));
            o.put("blocks", blocks);
            o.put("more", false);
            return o;
        });
        on("public/special/detail/(\\d+)", req -> {
            JSONObject s = byId("specials", req.g(1));
            return s == null ? fail(404, "no such special") : special(s);
        });
        on("public/special/list", req -> {
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject s : list("specials")) out.add(special(s));
            return page(out, req);
        });
        // the new-user guide: offered (isShow) to a client that was never offered it (showTime 0);
        // its page is one block of the top games to tick
        on("public/guider", req -> {
            JSONObject o = new JSONObject(true);
            String showTime = req.p("showTime");
            o.put("isShow", showTime == null || "0".equals(showTime));
            JSONObject b = new JSONObject();
            b.put("id", 390);
            b.put("type", "novice_guide_game_rn_c4_f8");
            b.put("name", "Games for a start");
            b.put("rank", 11);
            List<JSONObject> guide = new ArrayList<>();
            guide.add(block(b));
            JSONObject page = page(guide, req);
            o.put("blocks", page.get("data"));
            o.put("more", false);
            return o;
        });
        on("public/common/config", req -> {
            JSONObject o = new JSONObject(true);
            o.put("enable", true);
            o.put("common_flag", true);
            return o;
        });

        // game detail, downloads, versions, updates
        on("public/detail/(\\d+)", req -> {
            JSONObject g = byId("games", req.g(1));
            return g == null ? fail(404, "no such game") : details(g);
        });
        // welfare of one game: its details with what kinds of welfare it has
        on("public/welfare/detail/(\\d+)", req -> {
            JSONObject g = byId("games", req.g(1));
            if (g == null) return fail(404, "no such game");
            JSONObject o = details(g);
            o.put("hasGift", welfareCount("gifts", req.g(1)) > 0 ? 1 : 0);
            o.put("hasCoupon", welfareCount("coupons", req.g(1)) > 0 ? 1 : 0);
            o.put("hasActivity", 0);
            return o;
        });
        // welfare ranks ("more" of a welfare block): the games of block "id" by its type, gift
        // (WelfareGiftRankStructItem), newly added gift (RnC1GiftVO) or activity rank
        on("public/welfare/block/list", req -> {
            JSONObject b = blockById(req.i("id", -1));
            if (b == null) return fail(404, "no such block");
            String type = String.valueOf(req.p("type"));
            Map<Integer, List<JSONObject>> byGame = new LinkedHashMap<>();
            JSONArray gifts = b.getJSONArray("gifts") != null ? b.getJSONArray("gifts") : new JSONArray();
            for (Object id : gifts) {
                JSONObject gift = byId("gifts", ((Number) id).intValue());
                byGame.computeIfAbsent(gift.getIntValue("app_id"), k -> new ArrayList<>()).add(gift(gift, req.uid));
            }
            List<JSONObject> out = new ArrayList<>();
            for (Map.Entry<Integer, List<JSONObject>> e : byGame.entrySet()) {
                JSONObject g = byId("games", e.getKey());
                JSONObject o = new JSONObject(true);
                o.put("id", e.getKey());
                o.put("app_id", e.getKey());
                o.put("name", g.getString("name"));
                o.put("package_name", g.getString("package_name"));
                o.put("img_url", icon(g.getString("package_name")));
                o.put("app_icon", icon(g.getString("package_name")));
                o.put("gift_count", e.getValue().size());
                o.put("rank_id", String.valueOf(out.size() + 1));
                if (type.startsWith("gift_rn_c1")) {
                    o.put("incr_gifts", e.getValue());
                    o.put("incr_gift_count", e.getValue().size());
                } else if (type.startsWith("activity")) {
                    o.put("appId", e.getKey());
                    o.put("subject", g.getString("name") + ": " + e.getValue().get(0).getString("name"));
                    o.put("type", type);
                    o.put("startTime", 1760000000000L);
                    o.put("endTime", 1900000000000L);
                    o.put("imageUrl", icon("activity-" + e.getKey()));
                    o.put("url", "http://event.example/activity/" + e.getKey());
                }
                out.add(o);
            }
            return page(out, req).get("data");
        });
        on("public/detail", req -> {
            JSONObject g = gameByPackage(String.valueOf(req.p("package_name")));
            return g == null ? fail(404, "no such game") : details(g);
        });
        on("public/detail/(\\d+)/recommendations", req -> {
            JSONObject g = byId("games", req.g(1));
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject o : games()) {
                if (g != null && o != g && o.getIntValue("category_id") == g.getIntValue("category_id")) out.add(o);
            }
            JSONObject page = page(apps(out), req);
            page.put("recom_type", 1);
            page.put("recom_ver", "standin-1");
            return page;
        });
        // the games of a detail page's label (tagId)
        on("public/tag/(\\d+)/apps", req -> {
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject o : games()) {
                for (Object t : o.getJSONArray("tags")) if (tagId(String.valueOf(t)) == req.g(1)) out.add(o);
            }
            return page(apps(out), req);
        });
        on("public/developers/(\\d+)/games", req -> {
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject o : games()) {
                if (Math.abs(o.getString("publisher").hashCode() % 1000) == req.g(1)) out.add(o);
            }
            return page(apps(out), req);
        });
        on("public/download", req -> {
            JSONObject g = byId("games", req.i("game_id", -1));
            if (g == null) g = gameByPackage(String.valueOf(req.p("package_name")));
            return g == null ? fail(404, "no such game") : downloadInfo(g, g.getIntValue("version_code"), g.getString("version_name"));
        });
        on("public/version/list/(\\d+)", req -> {
            JSONObject g = byId("games", req.g(1));
            if (g == null) return fail(404, "no such game");
            List<JSONObject> out = new ArrayList<>();
            for (int i = 0; i < g.getJSONArray("versions").size(); i++) {
                JSONObject v = g.getJSONArray("versions").getJSONObject(i);
                JSONObject o = downloadInfo(g, v.getIntValue("version_code"), v.getString("version_name"));
                o.put("version_id", v.getIntValue("version_id"));
                o.put("sale_time", v.containsKey("sale_time") ? v.getLongValue("sale_time") : versionTime(g));
                out.add(0, o);
            }
            return page(out, req);
        });
        on("public/version/download/(\\d+)", req -> {
            for (JSONObject g : games()) {
                for (int i = 0; i < g.getJSONArray("versions").size(); i++) {
                    JSONObject v = g.getJSONArray("versions").getJSONObject(i);
                    if (v.getIntValue("version_id") == req.g(1)) {
                        return downloadInfo(g, v.getIntValue("version_code"), v.getString("version_name"));
                    }
                }
            }
            return fail(404, "no such version");
        });
        on("public/patch/download/(\\d+)/(\\d+)", req -> {
            JSONObject g = byId("games", req.g(1));
            return g == null ? fail(404, "no such game") : downloadInfo(g, g.getIntValue("version_code"), g.getString("version_name"));
        });
        on("public/history/check_update", req -> {
            JSONArray out = new JSONArray();
            JSONArray apps = req.p("apps") == null ? new JSONArray() : JSON.parseArray(req.p("apps"));
            for (int i = 0; i < apps.size(); i++) {
                JSONObject a = apps.getJSONObject(i);
                JSONObject g = gameByPackage(a.getString("package_name"));
                if (g != null && g.getIntValue("version_code") > a.getIntValue("version_code")) {
                    JSONObject o = app(g);
                    // the update check files every game under category 2 (ServerUpdateAppInfo.isGame)
                    o.put("category_id", 2);
                    o.put("download_url", apk(g, g.getIntValue("version_code")));
                    o.put("version_create_time", versionTime(g));
                    o.put("update_description", "Version " + g.getString("version_name"));
                    out.add(o);
                }
            }
            return out;
        });
        on("public/download/callback", req -> "ok");
        on("public/download/start", req -> "ok");
        on("stats/app/playtime", req -> true);
        on("oauth/report/week/playtime", req -> true);
        on("oauth/history", req -> page(apps(games()), req));
        on("oauth/history/del", req -> true);

        searchRoutes();

        // gifts
        on("public/gift/list", req -> {
            if (req.p("app_id") == null && req.p("ver") != null) return giftCentre(req);
            List<JSONObject> out = new ArrayList<>();
            int appId = req.i("app_id", -1);
            for (JSONObject g : list("gifts")) if (appId < 0 || g.getIntValue("app_id") == appId) out.add(gift(g, req.uid));
            return page(out, req);
        });
        on("public/gift/(\\d+)/collect", req -> {
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject g : list("gifts")) if (g.getIntValue("app_id") == req.g(1)) out.add(gift(g, req.uid));
            JSONObject o = new JSONObject(true);
            o.put("gifts", out);
            o.put("gift_list", JSON.parseArray(JSON.toJSONString(out)));
            o.put("app", details(byId("games", req.g(1))));
            return o;
        });
        on("(?:public/)?gift/detail/(\\d+)", req -> {
            JSONObject g = byId("gifts", req.g(1));
            return g == null ? fail(404, "no such gift") : gift(g, req.uid);
        });
        on("oauth/user/gift/(?:add|receive)/(\\d+)", req -> {
            JSONObject gift = byId("gifts", req.g(1));
            if (gift == null) return fail(404, "no such gift");
            String code = claimedGifts(req.uid).get(gift.getIntValue("id"));
            if (code != null) return gift(gift, req.uid);
            int left = mGiftCodesLeft.getOrDefault(gift.getIntValue("id"), 0);
            if (left <= 0) return fail(123001, "no codes left");
            mGiftCodesLeft.put(gift.getIntValue("id"), left - 1);
            claimedGifts(req.uid).put(gift.getIntValue("id"), "GIFT-" + gift.getIntValue("id") + "-" + req.uid + "-" + left);
            return gift(gift, req.uid);
        });
        on("oauth/user/gift/list", req -> {
            List<JSONObject> out = new ArrayList<>();
            for (Integer id : claimedGifts(req.uid).keySet()) out.add(gift(byId("gifts", id), req.uid));
            return page(out, req);
        });

        // coupons
        on("public/coupon/task/list", req -> {
            List<JSONObject> out = new ArrayList<>();
            int appId = req.i("app_id", -1);
            for (JSONObject c : list("coupons")) {
                if ((appId < 0 || c.getIntValue("app_id") == appId) && couponEnd(c) > System.currentTimeMillis()) out.add(coupon(c, req.uid));
            }
            JSONObject o = new JSONObject(true);
            o.put("list", out);
            o.put("more", false);
            o.put("system_time", System.currentTimeMillis());
            return o;
        });
        on("oauth/coupon/task/collect", req -> {
            JSONObject c = byId("coupons", req.i("task_id", req.i("id", -1)));
            if (c == null) return fail(404, "no such coupon");
            if (set(mClaimedCoupons, req.uid).contains(c.getIntValue("id"))) return fail(123103, "already received");
            if (couponEnd(c) <= System.currentTimeMillis()) return fail(123108, "expired");
            if (c.getIntValue("count") - claimCount(c.getIntValue("id")) <= 0) return fail(123107, "none left");
            set(mClaimedCoupons, req.uid).add(c.getIntValue("id"));
            return coupon(c, req.uid);
        });
        on("oauth/coupon/mylist", this::myCoupons);
        on("oauth/coupon/detail/(\\d+)", req -> {
            JSONObject c = byId("coupons", req.g(1));
            return c == null ? fail(404, "no such coupon") : coupon(c, req.uid);
        });

        // comments and replies
        on("public/evaluate/list", req -> page(comments(req.i("game_id", req.i("app_id", -1))), req));
        on("public/evaluate/reply/list", req -> {
            JSONObject o = new JSONObject(true);
            int commentId = req.i("evaluate_id", req.i("id", req.i("comment_id", -1)));
            JSONObject c = byId("comments", commentId);
            List<JSONObject> replies = replies(commentId);
            JSONObject page = page(replies, req);
            if (c != null) {
                o.putAll(app(byId("games", c.getIntValue("app_id"))));
                o.putAll(comment(c));
            }
            o.put("replys", page.get("data"));
            o.put("more_replys", page.get("more"));
            o.put("reply_must_install", false);
            return o;
        });
        on("public/evaluate/category/list", req -> {
            JSONArray out = new JSONArray();
            for (int star = 5; star >= 1; star--) {
                JSONObject o = new JSONObject(true);
                int n = 0;
                for (JSONObject c : comments(req.i("game_id", -1))) if (c.getIntValue("star") == star * 10) n++;
                o.put("name", star + " stars");
                o.put("count", n);
                out.add(o);
            }
            return out;
        });
        on("public/evaluate/(?:score|time)", req -> page(comments(req.i("game_id", -1)), req));
        on("public/evaluate/sensitive_word", req -> sensitiveWords());
        on("oauth/evaluate/available", req -> true);
        on("oauth/evaluate/add", req -> {
            String content = req.p("comment") != null ? req.p("comment") : req.p("content");
            if (content == null || content.trim().isEmpty()) return fail(400, "empty comment");
            JSONObject c = new JSONObject(true);
            c.put("id", mNextId.incrementAndGet());
            c.put("app_id", req.i("game_id", -1));
            c.put("reply_to", req.i("id", 0));
            c.put("user_name", account(req.uid).getString("nickname"));
            c.put("uid", req.uid);
            c.put("star", req.i("star", 50));
            c.put("content", content);
            c.put("time", System.currentTimeMillis());
            mPostedComments.add(c);
            return comment(c);
        });
        on("(?:public/evaluate/like|oauth/evaluate/tread)/(\\d+)", req -> {
            int id = req.g(1);
            AtomicInteger likes = mLikes.computeIfAbsent(id, k -> new AtomicInteger());
            return String.valueOf(req.path.contains("like") ? likes.incrementAndGet() : likes.decrementAndGet());
        });
        on("oauth/user/evaluate", req -> {
            List<JSONObject> out = new ArrayList<>();
            synchronized (mPostedComments) {
                for (JSONObject c : mPostedComments) {
                    if (req.uid.equals(c.getString("uid")) && c.getIntValue("reply_to") == 0) {
                        JSONObject o = comment(c);
                        o.put("app", app(byId("games", c.getIntValue("app_id"))));
                        myComment(o);
                        out.add(0, o);
                    }
                }
            }
            return page(out, req);
        });
        on("oauth/user/reply", req -> {
            List<JSONObject> out = new ArrayList<>();
            synchronized (mPostedComments) {
                for (JSONObject c : mPostedComments) {
                    if (req.uid.equals(c.getString("uid")) && c.getIntValue("reply_to") != 0) out.add(comment(c));
                }
            }
            return page(out, req);
        });

        // messages
        on("oauth/message/getMessages", this::messagePage);
        on("oauth/message/countUnReadMessage", req -> {
            int n = 0;
            for (JSONObject m : messages(req.uid)) if (!m.getBooleanValue("status")) n++;
            return n;
        });
        on("oauth/message/batchRead", req -> {
            Set<Integer> ids = ids(req.p("ids"));
            for (JSONObject m : messages(req.uid)) {
                if (ids.contains(m.getIntValue("id"))) set(mReadMessages, req.uid).add(m.getIntValue("id"));
            }
            return true;
        });
        // a message group read up to readTime (ms)
        on("oauth/message/batchReadByReadTime", req -> {
            int group = req.i("msgGroup", 0);
            long readTime = req.p("readTime") == null ? Long.MAX_VALUE : Long.parseLong(req.p("readTime")) / 1000;
            for (JSONObject m : messages(req.uid)) {
                if (m.getIntValue("msgGroup") == group && m.getLongValue("createTime") <= readTime) {
                    set(mReadMessages, req.uid).add(m.getIntValue("id"));
                }
            }
            return true;
        });
        on("oauth/message/batchDelete", req -> {
            set(mDeletedMessages, req.uid).addAll(ids(req.p("ids")));
            return true;
        });

        // subscriptions (pre-orders)
        on("oauth/subscribe/add/(\\d+)", req -> {
            set(mSubscriptions, req.uid).add(req.g(1));
            JSONObject o = new JSONObject(true);
            o.put("id", req.g(1));
            o.put("subscribed", true);
            // a pre-order game with an online day: the calendar reminder of it (SubscribeInfo)
            JSONObject g = byId("games", req.g(1));
            o.put("hasPrepareVersion", 0);
            if (g != null && g.containsKey("online_in_days")) {
                JSONObject r = new JSONObject(true);
                r.put("type", 1);
                r.put("businessId", req.g(1));
                r.put("time", System.currentTimeMillis() / 3_600_000L * 3_600_000L + g.getLongValue("online_in_days") * 24 * 3_600_000L);
                r.put("status", 1);
                r.put("message", g.getString("name") + " is out");
                r.put("successMessage", "You will be reminded when " + g.getString("name") + " is out");
                o.put("remindersVo", r);
            }
            return o;
        });
        on("oauth/subscribe/cancel/(\\d+)", req -> {
            set(mSubscriptions, req.uid).remove(req.g(1));
            return "ok";
        });
        on("oauth/subscribe/list/ids", req -> new ArrayList<>(set(mSubscriptions, req.uid)));
        on("oauth/subscribe/(?:my)?list", req -> {
            List<JSONObject> out = new ArrayList<>();
            for (Integer id : set(mSubscriptions, req.uid)) {
                JSONObject g = byId("games", id);
                if (g == null) continue;
                JSONObject o = app(g);
                o.put("appId", id);
                o.put("versionType", 1);
                out.add(o);
            }
            return out;
        });
        on("public/history/check_subscribe_game", req -> new JSONArray());

        // closed betas: grab a code once the grab has opened, while codes last; the user's codes
        on("oauth/user/beta/receive/(\\d+)", req -> {
            JSONObject g = byId("games", req.g(1));
            if (g == null || !g.containsKey("beta")) return fail(123001, "no such beta");
            Map<Integer, String> mine = mBetaCodes.computeIfAbsent(req.uid, k -> new ConcurrentHashMap<>());
            // as the app reads it: 123112 already holds a code (given again), 123113 none left
            if (mine.containsKey(req.g(1))) return Resp.json(200, envelope(123112, "already holds a code", betaCode(g, mine.get(req.g(1)))));
            JSONObject beta = betaExtend(g);
            if (!beta.getBooleanValue("has_code") || beta.getLongValue("code_time") > System.currentTimeMillis()) {
                return fail(123110, "The code grab has not started");
            }
            if (beta.getIntValue("beta_code_num") <= 0) return fail(123113, "No codes left");
            mine.put(req.g(1), "BETA-" + req.g(1) + "-" + req.uid);
            return betaCode(g, mine.get(req.g(1)));
        });
        on("oauth/user/beta/list", req -> {
            List<JSONObject> out = new ArrayList<>();
            for (Map.Entry<Integer, String> e : mBetaCodes.computeIfAbsent(req.uid, k -> new ConcurrentHashMap<>()).entrySet()) {
                out.add(betaCode(byId("games", e.getKey()), e.getValue()));
            }
            return out;
        });

        // user: member level, coins, account
        on("oauth/memeber/baseinfo", req -> {
            JSONObject o = new JSONObject(true);
            int level = claimedGifts(req.uid).size() + 1;
            o.put("lv", level);
            o.put("hp", 100 * level);
            o.put("nextExp", 100 * (level + 1));
            o.put("nextVipLv", level + 1);
            o.put("levelName", "Level " + level);
            o.put("nextVipName", "Level " + (level + 1));
            o.put("privilegePrompt", "Claim member gifts");
            o.put("monthWelfareUrl", "http://mgc.example/welfare");
            o.put("memberActivitiesUrl", "http://mgc.example/activities");
            JSONObject vip = new JSONObject(true);
            vip.put("minHp", 100 * level - 100);
            vip.put("avatar", icon("avatar-frame-" + level));
            o.put("vipLevel", vip);
            return o;
        });
        on("oauth/user/info|oauth/member/getBasicInfo", req -> {
            JSONObject a = account(req.uid);
            JSONObject o = new JSONObject(true);
            o.put("uid", a.getString("uid"));
            o.put("nickname", a.getString("nickname"));
            o.put("icon", a.getString("icon"));
            o.put("phone", a.getString("phone"));
            // the user centre's counts (UserCountInfo)
            int coupons = 0;
            for (Integer id : set(mClaimedCoupons, req.uid)) if (couponEnd(byId("coupons", id)) > System.currentTimeMillis()) coupons++;
            o.put("gift_count", claimedGifts(req.uid).size());
            o.put("coupon_count", coupons);
            o.put("coin_count", String.valueOf(coinTotal(req.uid)));
            return o;
        });
        on("oauth/coin/amount", req -> {
            int expiring = 0;
            for (JSONObject c : coins(req.uid)) {
                if (!c.getBooleanValue("invalidCoin") && c.getIntValue("expireDate") <= yyyyMMdd(COIN_WARNING_DAYS)) expiring += c.getIntValue("coin");
            }
            JSONObject o = new JSONObject(true);
            o.put("totalCoin", String.valueOf(coinTotal(req.uid)));
            o.put("willBeCoin", String.valueOf(expiring));
            return o;
        });
        on("oauth/coin/amount/detail", req -> {
            List<JSONObject> out = new ArrayList<>();
            long startId = req.i("startId", -1);
            for (JSONObject c : coins(req.uid)) {
                if (startId > 0 && c.getLongValue("startId") <= startId) continue;
                out.add(c);
            }
            return out;
        });
        // the coins still valid that expire within COIN_WARNING_DAYS, summed by expiry day
        on("oauth/coin/amount/will/expire/detail", req -> {
            Map<Integer, Integer> byDay = new java.util.TreeMap<>();
            for (JSONObject c : coins(req.uid)) {
                if (c.getBooleanValue("invalidCoin") || c.getIntValue("expireDate") > yyyyMMdd(COIN_WARNING_DAYS)) continue;
                byDay.merge(c.getIntValue("expireDate"), c.getIntValue("coin"), Integer::sum);
            }
            List<JSONObject> out = new ArrayList<>();
            for (Map.Entry<Integer, Integer> e : byDay.entrySet()) {
                JSONObject o = new JSONObject(true);
                o.put("willBeCoin", String.valueOf(e.getValue()));
                o.put("expireDate", e.getKey());
                out.add(o);
            }
            return out;
        });
        on("oauth/account/getGrowthInfo|oauth/account/get", req -> {
            JSONObject o = new JSONObject(true);
            o.put("balance", 0);
            o.put("score", 10 * claimedGifts(req.uid).size());
            return o;
        });
        on("oauth/exchange_token", req -> account(req.uid).getString("token"));
        on("oauth/cert/certCheck", req -> true);
        on("public/download/real_name_info", this::realNameInfo);

        // paid games: billing stand-in answers unpaid
        on("oauth/user/order/list", req -> new JSONArray());
        on("oauth/order/(add|check|check_user_qualification)", req -> order(req, req.match.group(1)));
        on("public/order/(?:check_device_qualification|trial)", req -> fail(123114, "not paid"));

        liveRoutes();

        // news and articles
        on("public/article/list|information/relate/infos", req -> {
            List<JSONObject> out = new ArrayList<>();
            int appId = req.i("app_id", req.i("game_id", -1));
            for (JSONObject n : list("news")) if (appId < 0 || n.getIntValue("app_id") == appId) out.add(news(n));
            return page(out, req);
        });
        on("article/(\\d+)", req -> {
            JSONObject n = byId("news", req.g(1));
            if (n == null) return fail(404, "no such article");
            String html = "<html><body><h1>" + n.getString("title") + "</h1><p>" + n.getString("summary") + "</p></body></html>";
            return Resp.bytes("text/html;charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
        });

        // activities, campaign tasks, quick cards
        on("public/activity/task/list", req -> page(new ArrayList<JSONObject>(), req));
        // The user centre's activity picks (a plain list), daily picks (turning through the
        // picks by start) and the signed-out member prompts
        on("activity/user/center/recommend", req -> {
            List<JSONObject> out = new ArrayList<>();
            long now = System.currentTimeMillis();
            for (JSONObject a : list("activities")) {
                if (a.getLongValue("end_time") < now) continue;
                JSONObject content = new JSONObject(true);
                content.put("html_url", a.getString("url"));
                JSONObject o = new JSONObject(true);
                o.put("id", a.getIntValue("id"));
                o.put("appId", a.getIntValue("app_id"));
                o.put("name", a.getString("name"));
                o.put("content", content);
                out.add(o);
            }
            return out;
        });
        on("public/game/everydayrecommend", req -> {
            JSONObject picks = mData.getJSONObject("daily_picks");
            List<JSONObject> games = gamesByIds(picks.getJSONArray("games"));
            int start = Math.max(0, req.i("start", 0));
            int max = Math.max(1, req.i("max", 4));
            JSONArray data = new JSONArray();
            for (int i = 0; i < max && i < games.size(); i++) data.add(app(games.get((start + i) % games.size())));
            JSONObject o = new JSONObject(true);
            o.put("name", picks.getString("name"));
            o.put("isChange", games.size() > max);
            o.put("isMore", start + max < games.size());
            o.put("data", data);
            return o;
        });
        on("api/activity/entry|api/upgrade|compaign/.*", req -> {
            JSONObject o = new JSONObject(true);
            o.put("enable", false);
            return o;
        });
        // quick cards: the cards of a place or media (QuickCardModel) and the items of a card
        // from its higher url (a QuickCardModel with content)
        on("api/public/zr/game/card/common/(?:fetchByPackageName|fetchByCardPn)", req -> quickCards().get(0));
        on("api/public/zr/game/card/common/.*", req -> quickCards());
        on("api/public/zr/game/card/higher/(\\d+)", req -> quickCardItems(req.g(1), req.p("services")));
        on("public/index/license", req -> {
            JSONObject o = new JSONObject(true);
            o.put("version", 1);
            o.put("url", "http://portal.example/license");
            return o;
        });
        on("license", req -> Resp.bytes("text/html;charset=UTF-8",
                "<html><body><p>Stand-in licence text.</p></body></html>".getBytes(StandardCharsets.UTF_8)));
        on("mgc/unlogin/tips", req -> {
            int memberGifts = 0;
            for (JSONObject gift : list("gifts")) if (gift.getIntValue("member_level") > 0) memberGifts++;
            JSONObject o = new JSONObject(true);
            o.put("welfarePrompt", memberGifts + " member gifts this month");
            o.put("privilegePrompt", "Sign in to see your member level");
            o.put("activityPrompt", list("activities").size() + " member activities");
            return o;
        });
        wechatRoutes();
        // the campaign SDK's public token of a web page's client (OpenAuthorizeBean), from the account's token
        on("auto/authorize", req -> {
            JSONObject client = null;
            for (JSONObject c : list("open_clients")) {
                if (c.getString("client_id").equals(req.p("client_id")) && c.getString("redirect_uri").equals(req.p("redirect_uri"))) client = c;
            }
            for (JSONObject account : list("accounts")) {
                if (client != null && account.getString("token").equals(req.p("api_access_token"))) {
                    String grant = account.getString("uid") + ":" + client.getString("client_id");
                    JSONObject o = new JSONObject(true);
                    o.put("scope", req.p("scope"));
                    o.put("open_id", java.util.UUID.nameUUIDFromBytes(grant.getBytes(StandardCharsets.UTF_8)).toString());
                    o.put("token_type", "bearer");
                    o.put("expired_at", System.currentTimeMillis() / 1000 + 3600);
                    o.put("access_token", java.util.UUID.nameUUIDFromBytes((grant + ":" + account.getString("token")).getBytes(StandardCharsets.UTF_8)).toString());
                    return o;
                }
            }
            return Resp.json(401, envelope(401, client == null ? "unknown client or redirect uri" : "sign in first", null));
        });
        // an event page (website://open?url=...) that asks for the account's token and its client's public token
        on("event/index\\.html", req -> Resp.bytes("text/html;charset=UTF-8", ("<html><body><h1>Event</h1><p id=\"token\"></p><p id=\"open\"></p><script>"
                + "window.FlymeJS = { invokeWeb: function (method, answer) { document.getElementById(method.indexOf('CpAccount') < 0 ? 'token' : 'open').textContent = answer; } };"
                + "function call(handler, method, sn, value) { var f = document.createElement('iframe'); f.src = 'flyme://com.meizu.compaign.hybrid.handler.'"
                + " + handler + '/' + method + '?req_sn=' + sn + '&value=' + encodeURIComponent(JSON.stringify(value)); document.body.appendChild(f); }"
                + "call('AccountUrlHandler', 'requestToken', 1, {force: false});"
                + "call('CpAccountUrlHandler', 'requestToken', 2, {clientId: 'standin-event', redirectUri: location.href});"
                + "</script></body></html>").getBytes(StandardCharsets.UTF_8)));
        // the help page (GameRechargeHelpFragment's default address): a picked picture goes to imageUpload
        on("resources/cs/html/index\\.html", req -> Resp.bytes("text/html;charset=UTF-8", ("<html><body><h1>Help</h1>"
                + "<input type=\"file\" accept=\"image/*\" id=\"pic\"><p id=\"result\"></p><script>"
                + "pic.onchange = function () { var r = new FileReader(); r.onload = function () {"
                + " EventJavascriptInterface.imageUpload('pic', ['image'], [r.result.split(',')[1]], 'https://service.example/cs/upload'); };"
                + " r.readAsDataURL(pic.files[0]); };"
                + "function onImageUploadResponse(id, response) { result.innerHTML = '<img src=\"' + JSON.parse(response).value.url + '\">'; }"
                + "function onImageUploadError(id, error) { result.textContent = error; }"
                + "</script></body></html>").getBytes(StandardCharsets.UTF_8)));
        // the help page's picture (multipart, base64 in its "image" part), served back at the url answered
        on("cs/upload", req -> {
            int id = mNextId.incrementAndGet();
            mUploads.put(id, Base64.getMimeDecoder().decode(req.p("image")));
            JSONObject o = new JSONObject(true);
            o.put("url", "http://service.example/cs/upload/" + id);
            return o;
        });
        on("cs/upload/(\\d+)", req -> mUploads.containsKey(req.g(1))
                ? Resp.bytes("image/png", mUploads.get(req.g(1))) : Resp.json(404, envelope(404, "no such picture", null)));
    }

    /**
     * The stand-in's quick cards: one that brings its own items, the others filled from their
     * higher urls (the colour, slide recommend and limitless find cards with two items each).
     */
    private List<JSONObject> quickCards() {
        List<JSONObject> out = new ArrayList<>();
        out.add(higherCard(1, "standin.card.games", "Quick games", "MULTI_WELL"));
        JSONObject row = new JSONObject(true);
        row.put("id", 2);
        row.put("packageName", "standin.card.new");
        row.put("name", "New quick games");
        row.put("cardStyleUniqueId", "ONE_ROW_FOUR_COLUMN_SQUARE");
        row.put("configType", 1);
        row.put("longPlaceId", 1639470386540L);
        row.put("showName", true);
        row.put("content", quickCardItems(2, null).get("content"));
        out.add(row);
        out.add(higherCard(3, "standin.card.slide", "Play next", "SLIDE_SLIP_WITH_BG"));
        out.add(higherCard(4, "standin.card.color", "Game of the day", "MULTI_GAME_COLOR"));
        out.add(higherCard(5, "standin.card.recommend", "Try these", "MULTI_SLIDE_RECOMMEND"));
        out.add(higherCard(6, "standin.card.find", "Find more", "MULTI_FIND_LIMITLESS_BOTTOM"));
        return out;
    }

    private static JSONObject higherCard(int id, String packageName, String name, String style) {
        JSONObject card = new JSONObject(true);
        card.put("id", id);
        card.put("packageName", packageName);
        card.put("name", name);
        card.put("cardStyleUniqueId", style);
        card.put("configType", 2);
        card.put("higherUrl", "https://card-api.example/api/public/zr/game/card/higher/" + id);
        card.put("longPlaceId", 1639470386540L);
        card.put("higherContentUpdateTime", 1);
        card.put("showName", true);
        return card;
    }

    /**
     * A card's items: the games (two for the later cards), from "index" and at most "len" of them
     * when the services ask so, with players' avatars when they ask for them (gamePlayerIcon).
     */
    private JSONObject quickCardItems(int cardId, String services) {
        JSONObject params = services == null ? new JSONObject() : JSON.parseObject(services);
        List<JSONObject> games = ranked(10 + cardId);
        if (cardId > 3) games = games.subList(0, 2);
        int from = Math.min(params.getIntValue("index"), games.size());
        int len = params.containsKey("len") ? params.getIntValue("len") : games.size();
        JSONArray content = new JSONArray();
        for (JSONObject g : games.subList(from, Math.min(games.size(), from + len))) {
            JSONObject item = new JSONObject(true);
            item.put("title", g.getString("name"));
            item.put("description", g.getString("recommend_desc"));
            item.put("image", icon(g.getString("package_name")));
            item.put("rpkPackageName", g.getString("package_name"));
            item.put("actionUrl", "hap://app/" + g.getString("package_name"));
            item.put("playerNum", g.getString("download_count"));
            item.put("type", 1);
            item.put("buttonActionName", "Play");
            item.put("largeImage", icon(g.getString("package_name") + "-large"));
            item.put("bgColor", "#FFFFE082");
            if (params.getBooleanValue("gamePlayerIcon")) {
                item.put("avatars", Arrays.asList(icon("player-1"), icon("player-2"), icon("player-3")));
            }
            content.add(item);
        }
        JSONObject o = new JSONObject(true);
        o.put("id", cardId);
        o.put("content", content);
        return o;
    }

    // ---------------------------------------------------------------- main screens

    /**
     * Routes of the main screens' tabs and the pages they open; they come before the general
     * routes, which they refine (a layout may be a channel that is not a tab of the main pager).
     */
    private void mainScreenRoutes() {
        on("public/(\\w+)/refreshpage", req -> refreshPage(pageOrChannel(req.match.group(1)), req.i("times", 1)));
        on("public/category/layout", req -> categoryLayout());
        on("public/([\\w/]+)/layout", req -> layout(pageOrChannel(req.match.group(1)), req, false));
        on("public/category/(\\d+)/rank/(\\d+)/apps", req -> page(apps(categoryRanked(req.g(1), req.g(2))), req));
        on("public/special/detail/(\\d+)", this::specialDetail);
        on("public/ad/list", req -> ads());
    }

    /** A tab of the main pager, or else a channel (pages that only blocks or tabs open). */
    private JSONObject pageOrChannel(String name) {
        JSONObject page = pageByName(name);
        if (page != null) return page;
        for (JSONObject c : list("channels")) {
            if (c.getString("url").endsWith("/public/" + name + "/layout") || name.equals(c.getString("type"))) return c;
        }
        return null;
    }

    /**
     * A pull to refresh: the page's blocks once more, the games of each turned on by the number
     * of refreshes so far, so that every refresh shows the next batch first.
     */
    private JSONObject refreshPage(JSONObject page, int times) {
        JSONArray out = new JSONArray();
        for (JSONObject b : blocks(page)) {
            JSONArray data = b.getJSONArray("data");
            if (data != null && !data.isEmpty()) {
                List<Object> turned = new ArrayList<>(data);
                Collections.rotate(turned, -(Math.max(times, 0) % turned.size()));
                b.put("data", turned);
            }
            out.add(b);
        }
        return blockPage(out);
    }

    /**
     * The category tab: one set per category, whose tags are the ranks within that category
     * (each tag opens the category's games in the rank's order).
     */
    private JSONObject categoryLayout() {
        JSONArray blocks = new JSONArray();
        for (JSONObject c : list("categories")) {
            int id = c.getIntValue("id");
            JSONObject info = new JSONObject(true);
            info.put("id", id);
            info.put("name", c.getString("name"));
            info.put("logo", icon("category-" + id));
            info.put("url", "/games/public/category/" + id + "/apps");
            JSONArray tags = new JSONArray();
            for (JSONObject rank : list("ranks")) {
                JSONObject tag = new JSONObject(true);
                tag.put("id", id * 100 + rank.getIntValue("id"));
                tag.put("name", rank.getString("name"));
                tag.put("rank_id", rank.getIntValue("id"));
                tag.put("url", "/games/public/category/" + id + "/rank/" + rank.getIntValue("id") + "/apps");
                tags.add(tag);
            }
            info.put("propertyTags", tags);
            JSONObject block = new JSONObject(true);
            block.put("id", id);
            block.put("type", "category_set");
            block.put("name", c.getString("name"));
            block.put("title_img", icon("category-" + id));
            block.put("title_color", "#3377cc");
            JSONArray data = new JSONArray();
            data.add(info);
            block.put("data", data);
            blocks.add(block);
        }
        JSONObject o = new JSONObject(true);
        o.put("blocks", blocks);
        o.put("more", false);
        return o;
    }

    /** The games of one category in the order of one rank. */
    private List<JSONObject> categoryRanked(int categoryId, int rankId) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject g : ranked(rankId)) if (g.getIntValue("category_id") == categoryId) out.add(g);
        return out;
    }

    /**
     * A topic page: its details (name, description, banner, style) and one page of its games
     * (start, max).
     */
    private Object specialDetail(Req req) {
        JSONObject s = byId("specials", req.g(1));
        if (s == null) return fail(404, "no such special");
        JSONObject o = special(s);
        JSONObject detail = new JSONObject(true);
        detail.put("id", s.getIntValue("id"));
        detail.put("name", s.getString("name"));
        detail.put("description", s.getString("description"));
        detail.put("banner", icon("special-" + s.getIntValue("id")));
        detail.put("styleType", s.containsKey("special_type") ? s.getString("special_type") : "common");
        // a media topic comes with its colours (its page paints itself in them)
        if ("media".equals(s.getString("special_type"))) {
            detail.put("colors", JSON.parseObject("{\"bg_color\":\"#202840\",\"text_color\":\"#FFFFFF\",\"btn_color\":\"#3A7BD5\",\"btn_text_color\":\"#FFFFFF\"}"));
        }
        o.put("detail", detail);
        JSONObject page = page(apps(gamesByIds(s.getJSONArray("games"))), req);
        o.put("apps", page.get("data"));
        o.put("more", page.get("more"));
        return o;
    }

    /** The ads of the data: float ads and full-screen ads, each opening a game or a topic. */
    private JSONArray ads() {
        JSONArray out = new JSONArray();
        for (JSONObject a : list("ads")) {
            JSONObject o = new JSONObject(true);
            int id = a.getIntValue("id");
            o.put("id", id);
            o.put("content_id", id);
            o.put("name", a.getString("name"));
            o.put("type", a.getString("type"));
            o.put("position_type", a.getString("position_type"));
            o.put("img_url", icon("ad-" + id));
            o.put("ad_color", a.getString("ad_color"));
            o.put("screen_ad_display_type", a.getIntValue("display_type"));
            o.put("screen_ad_display_num", a.getIntValue("display_num"));
            if (a.containsKey("game")) {
                o.put("url", "/games/public/detail/" + a.getIntValue("game"));
            } else if (a.containsKey("special")) {
                o.put("url", "/games/public/special/detail/" + a.getIntValue("special"));
            }
            out.add(o);
        }
        return out;
    }

    // ---------------------------------------------------------------- WeChat subscribe messages

    private final Map<String, List<JSONObject>> mWxSubscribed = new ConcurrentHashMap<>();

    /** The reserved value the server hands a user for the WeChat subscribe request. */
    private static String wxReserved(String uid) {
        return "gc-" + uid;
    }

    private void wechatRoutes() {
        on("oauth/user/thirdAuthorized/requestParams/get", req -> {
            JSONObject wx = mData.getJSONObject("wechat");
            JSONObject o = new JSONObject(true);
            o.put("appid", wx.getString("appid"));
            o.put("reserved", wxReserved(req.uid));
            o.put("scene", wx.getIntValue("scene"));
            o.put("template_id", wx.getString("template_id"));
            return o;
        });
        on("oauth/user/thirdAuthorized/callback", req -> {
            JSONObject game = gameByForwardId(req.i("forward_info_id", -1));
            if (game == null) return fail(404, "no such forward info");
            String openid = req.p("openid");
            if (openid == null || openid.isEmpty()) return fail(400, "no openid");
            if (!wxReserved(req.uid).equals(req.p("reserved"))) return fail(403, "reserved does not match");
            if (req.i("scene", -1) != mData.getJSONObject("wechat").getIntValue("scene")) return fail(403, "wrong scene");
            JSONObject sub = new JSONObject(true);
            sub.put("openid", openid);
            sub.put("app_id", game.getIntValue("id"));
            sub.put("name", game.getString("name"));
            mWxSubscribed.computeIfAbsent(req.uid, k -> Collections.synchronizedList(new ArrayList<>())).add(sub);
            return "ok";
        });
    }

    /** The game whose roll message forwards by this id (RollMsgWrapper sends forwardInfo.id). */
    private JSONObject gameByForwardId(int forwardId) {
        for (JSONObject g : games()) {
            JSONArray msgs = g.getJSONArray("roll_msgs");
            int first = g.getIntValue("id") * 100 + 1;
            if (msgs != null && forwardId >= first && forwardId < first + msgs.size()) return g;
        }
        return null;
    }

    /** The WeChat subscriptions the server took for a user (game ids and open ids). */
    public List<JSONObject> wechatSubscriptions(String uid) {
        List<JSONObject> out = mWxSubscribed.get(uid);
        return out == null ? new ArrayList<JSONObject>() : new ArrayList<>(out);
    }

    // ---------------------------------------------------------------- search

    private void searchRoutes() {
        // games most searched for (the hot list), one page at a time
        on("public/search/hotlist", req -> page(apps(ranked(11)), req));
        // the hot words, in the shape of SearchHotItem
        on("public/search/hot", req -> {
            List<JSONObject> out = new ArrayList<>();
            int pos = 1;
            for (Object w : mData.getJSONArray("hot_words")) {
                JSONObject o = new JSONObject(true);
                o.put("title", w);
                o.put("name", w);
                o.put("pos", pos++);
                // a word that names a game is of kind 1 and points at it, any other of kind 2
                JSONObject game = null;
                for (JSONObject g : list("games")) if (g.getString("name").equalsIgnoreCase(String.valueOf(w))) game = g;
                o.put("type", game != null ? 1 : 2);
                o.put("content_id", game != null ? game.getIntValue("id") : 0);
                out.add(o);
            }
            return page(out, req);
        });
        // suggestions while typing: matching game names and the games themselves
        on("public/seek/suggest", req -> {
            JSONObject data = new JSONObject(true);
            JSONArray words = new JSONArray();
            for (JSONObject g : search(req.p("q"))) words.add(g.getString("name"));
            data.put("words", words);
            data.put("apps", apps(search(req.p("q"))));
            JSONObject o = new JSONObject(true);
            o.put("data", data);
            return o;
        });
        on("public/search/suggest", req -> {
            JSONObject o = new JSONObject(true);
            o.put("words", new JSONArray(new ArrayList<Object>(names(search(req.p("q"))))));
            o.put("apps", apps(search(req.p("q"))));
            return o;
        });
        // the search page's recommendation blocks, paged by block
        on("public/search/index", req -> {
            List<JSONObject> blocks = new ArrayList<>();
            JSONArray defs = mData.getJSONObject("search").getJSONArray("blocks");
            for (int i = 0; i < defs.size(); i++) blocks.add(block(defs.getJSONObject(i)));
            JSONObject page = page(blocks, req);
            JSONObject o = new JSONObject(true);
            o.put("blocks", page.get("data"));
            o.put("more", page.get("more"));
            o.put("current_millis", System.currentTimeMillis());
            return o;
        });
        // results: the games that match; none match, then the hot games with the empty flag and
        // the address of the "you may like" page
        on("public/seek|public/search/mimetype|public/search", req -> {
            String q = req.p("q");
            List<JSONObject> found = search(q);
            JSONObject o = page(apps(found.isEmpty() ? ranked(11) : found), req);
            o.put("empty", found.isEmpty());
            o.put("favorite_url", "public/search/favorite");
            return o;
        });
        on("public/search/favorite", req -> {
            JSONObject block = new JSONObject(true);
            block.put("id", 320);
            block.put("type", "rank");
            block.put("name", "You may like");
            block.put("data", apps(ranked(12)));
            block.put("more", false);
            JSONArray blocks = new JSONArray();
            blocks.add(block);
            JSONObject o = new JSONObject(true);
            o.put("blocks", blocks);
            return o;
        });
        // news that match, paged by pageNo
        on("public/search/news", req -> {
            List<JSONObject> out = new ArrayList<>();
            String q = String.valueOf(req.p("q")).toLowerCase();
            for (JSONObject n : list("news")) if (n.getString("title").toLowerCase().contains(q)) out.add(news(n));
            int max = req.i("max", 20);
            req.params.put("start", String.valueOf(Math.max(0, req.i("pageNo", 0)) * max));
            return page(out, req);
        });
    }

    private static List<String> names(List<JSONObject> games) {
        List<String> out = new ArrayList<>();
        for (JSONObject g : games) out.add(g.getString("name"));
        return out;
    }

    // ---------------------------------------------------------------- live

    private void liveRoutes() {
        // the live tab: the zones block, then one 2x2 block of the hottest rooms and one per zone
        on("public/live/index", req -> {
            List<JSONObject> blocks = new ArrayList<>();
            JSONArray zones = new JSONArray();
            zones.addAll(liveZones());
            blocks.add(liveBlock(9000, "Game zones", "live_game_zone", "/games/public/live/gamezone", zones, "online"));
            List<JSONObject> hot = liveRooms(0, "hotonline");
            blocks.add(liveBlock(9001, "Hot live", "row2_col2", "/games/public/live/hotonline/0",
                    new JSONArray(new ArrayList<Object>(hot.subList(0, Math.min(4, hot.size())))), "online"));
            for (JSONObject z : zoneData()) {
                List<JSONObject> rooms = liveRooms(z.getIntValue("id"), "hotonline");
                if (rooms.isEmpty()) continue;
                blocks.add(liveBlock(9000 + z.getIntValue("id") % 1000 * 10, z.getString("name"), "row2_col2",
                        "/games/public/live/hotonline/" + z.getIntValue("id"),
                        new JSONArray(new ArrayList<Object>(rooms.subList(0, Math.min(4, rooms.size())))), "online"));
            }
            return blocksPage(blocks, req, null);
        });
        // all zones
        on("public/live/gamezone", req -> blocksPage(liveZones(), req, null));
        // one zone: its banner, then its live rooms
        on("public/live/gamezone/detail", req -> {
            JSONObject z = zoneById(req.i("gameId", -1));
            if (z == null) return fail(404, "no such zone");
            JSONObject game = byId("games", z.getIntValue("app_id"));
            List<JSONObject> blocks = new ArrayList<>();
            JSONObject banner = new JSONObject(true);
            banner.put("gameId", z.getIntValue("id"));
            banner.put("gameName", z.getString("name"));
            banner.put("gameIcon", icon("zone-" + z.getIntValue("id")));
            banner.put("bannerIcon", icon("zone-banner-" + z.getIntValue("id")));
            banner.put("bannerColour", "#335577");
            banner.put("mzGameId", game == null ? 0 : game.getIntValue("id"));
            banner.put("mzGameIcon", game == null ? "" : icon(game.getString("package_name")));
            banner.put("onlineCount", onlineCount(z));
            JSONArray bannerData = new JSONArray();
            bannerData.add(banner);
            blocks.add(liveBlock(9100 + z.getIntValue("id") % 1000, z.getString("name"), "banner", "", bannerData, "online"));
            List<JSONObject> rooms = liveRooms(z.getIntValue("id"), "hotonline");
            blocks.add(liveBlock(9200 + z.getIntValue("id") % 1000, "Live now", "row2_col2",
                    "/games/public/live/hotonline/" + z.getIntValue("id"),
                    new JSONArray(new ArrayList<Object>(rooms.subList(0, Math.min(4, rooms.size())))), "online"));
            return blocksPage(blocks, req, null);
        });
        // a live list: hottest rooms, newest or hottest videos, of one zone or (0) of all
        on("public/live/rank/(\\d+)/list", req -> blocksPage(liveRooms(0, "hotonline"), req, "online"));
        on("public/live/(hotonline|newvideo|hotvideo)/(\\d+)", req -> {
            String type = req.match.group(1);
            return blocksPage(liveRooms(req.g(2), type), req, type.equals("hotonline") ? "online" : "video");
        });
        // the live platform's own room page (a plain stand-in for the third-party player page)
        on("room/(\\d+)", req -> {
            JSONObject room = roomById(req.g(1));
            if (room == null) return Resp.json(404, envelope(404, "no such room", null));
            String html = "<html><head><title>" + room.getString("title") + "</title></head><body><h1>"
                    + room.getString("title") + "</h1><p>" + room.getString("anchor") + "</p></body></html>";
            return Resp.bytes("text/html;charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
        });
    }

    private List<JSONObject> zoneData() {
        List<JSONObject> out = new ArrayList<>();
        for (Object z : mData.getJSONObject("live").getJSONArray("zones")) out.add((JSONObject) z);
        return out;
    }

    private JSONObject zoneById(int id) {
        for (JSONObject z : zoneData()) if (z.getIntValue("id") == id) return z;
        return null;
    }

    private JSONObject roomById(int id) {
        for (JSONObject z : zoneData()) {
            for (String key : new String[]{"rooms", "videos"}) {
                JSONArray rooms = z.getJSONArray(key);
                if (rooms != null) for (Object r : rooms) if (((JSONObject) r).getIntValue("id") == id) return (JSONObject) r;
            }
        }
        return null;
    }

    private static int onlineCount(JSONObject z) {
        int online = 0;
        for (Object r : z.getJSONArray("rooms")) online += ((JSONObject) r).getIntValue("online");
        return online;
    }

    /** The zones, busiest first, in the shape of CSLiveZonesStructItem. */
    private List<JSONObject> liveZones() {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject z : zoneData()) {
            JSONObject game = byId("games", z.getIntValue("app_id"));
            JSONObject o = new JSONObject(true);
            o.put("gameId", z.getIntValue("id"));
            o.put("gameName", z.getString("name"));
            o.put("gameIcon", icon("zone-" + z.getIntValue("id")));
            o.put("url", "/games/public/live/gamezone/detail?gameId=" + z.getIntValue("id"));
            o.put("onlineCount", onlineCount(z));
            o.put("videoCount", z.getJSONArray("videos") == null ? 0 : z.getJSONArray("videos").size());
            o.put("mzGameId", game == null ? "0" : String.valueOf(game.getIntValue("id")));
            o.put("mzGameName", game == null ? "" : game.getString("name"));
            out.add(o);
        }
        out.sort(Comparator.comparingInt((JSONObject o) -> o.getIntValue("onlineCount")).reversed());
        return out;
    }

    /**
     * Rooms (hotonline: live now, busiest first) or recordings (newvideo: newest first, hotvideo:
     * most watched first) of one zone, or of all zones for 0, in the shape of GameCSLiveStructItem.
     */
    private List<JSONObject> liveRooms(int zoneId, String type) {
        boolean live = "hotonline".equals(type);
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject z : zoneData()) {
            if (zoneId != 0 && z.getIntValue("id") != zoneId) continue;
            JSONObject game = byId("games", z.getIntValue("app_id"));
            JSONArray rooms = z.getJSONArray(live ? "rooms" : "videos");
            if (rooms == null) continue;
            for (Object ro : rooms) {
                JSONObject r = (JSONObject) ro;
                JSONObject o = new JSONObject(true);
                o.put("id", r.getIntValue("id"));
                o.put("name", r.getString("title"));
                o.put("announcement", r.getString("title"));
                o.put("anchorNickname", r.getString("anchor"));
                o.put("anchorAvatar", icon("anchor-" + r.getString("anchor")));
                o.put("cover", icon("room-" + r.getIntValue("id")));
                o.put("h5url", r.getString("url"));
                o.put("detailUrl", r.getString("url"));
                o.put("gameId", z.getIntValue("id"));
                o.put("gameName", z.getString("name"));
                o.put("mzGameId", game == null ? 0 : game.getIntValue("id"));
                o.put("mzGameName", game == null ? "" : game.getString("name"));
                o.put("isOnline", live);
                o.put("onlineCount", live ? r.getIntValue("online") : r.getIntValue("views"));
                o.put("duration", r.getLongValue("duration"));
                o.put("open_time", r.getLongValue("time"));
                o.put("video_type", live ? "online" : "video");
                out.add(o);
            }
        }
        Comparator<JSONObject> order = "newvideo".equals(type)
                ? Comparator.comparingLong((JSONObject o) -> o.getLongValue("open_time"))
                : Comparator.comparingInt((JSONObject o) -> o.getIntValue("onlineCount"));
        out.sort(order.reversed());
        return out;
    }

    private static JSONObject liveBlock(int id, String name, String type, String url, JSONArray data, String videoType) {
        JSONObject o = new JSONObject(true);
        o.put("id", id);
        o.put("name", name);
        o.put("type", type);
        o.put("url", url);
        o.put("more", data.size() >= 4);
        o.put("mixture_live", false);
        o.put("video_type", videoType);
        o.put("data", data);
        return o;
    }

    /** One page of blocks (BlocksResultModel: blocks, more; the live lists add video_type). */
    private static JSONObject blocksPage(List<JSONObject> all, Req req, String videoType) {
        JSONObject page = page(all, req);
        JSONObject o = new JSONObject(true);
        o.put("blocks", page.get("data"));
        o.put("more", page.get("more"));
        if (videoType != null) o.put("video_type", videoType);
        return o;
    }

    // ---------------------------------------------------------------- host lookup

    /**
     * Answers which IPs serve a host: this server itself. The body is signed with the server's own
     * key in the "secrete" header; the app checks it against the key it ships, so it refuses it.
     */
    // ---------------------------------------------------------------- user centre

    /** A comment of the account in the shape of MyCommentItem too: its text and its game's name, icon and version. */
    private void myComment(JSONObject o) {
        JSONObject app = o.getJSONObject("app");
        o.put("comment", o.getString("content"));
        o.put("app_name", app.getString("name"));
        o.put("icon", app.getString("icon"));
        o.put("version_name", app.getString("version_name"));
        o.put("app_status", 50);
    }

    /**
     * A page of the account's messages in the shape of MsgStructItem: the messages older than ts,
     * newest first, length of them, with the unread count.
     */
    private Object messagePage(Req req) {
        // the first page asks with the clock in ms, later pages with the last item's createTime (s)
        long ts = req.p("ts") == null ? Long.MAX_VALUE : Long.parseLong(req.p("ts"));
        if (ts > 100000000000L) ts /= 1000;
        int group = req.i("msgGroup", 1);
        int length = req.i("length", 15);
        List<JSONObject> messages = messages(req.uid);
        List<JSONObject> all = new ArrayList<>();
        for (JSONObject m : messages) if (m.getIntValue("msgGroup") == group) all.add(m);
        JSONArray counts = new JSONArray();
        Map<Integer, Integer> unread = new LinkedHashMap<>();
        for (JSONObject g : list("message_groups")) unread.put(g.getIntValue("id"), unread(messages, g.getIntValue("id")));
        for (JSONObject g : list("message_groups")) {
            int parent = g.getIntValue("parent");
            if (parent == 0) continue;
            unread.put(parent, unread.get(parent) + unread.get(g.getIntValue("id")));
            // a group inside this one shows as one "collect" row: its newest message, its unread count
            JSONObject newest = null;
            for (JSONObject m : messages) {
                if (m.getIntValue("msgGroup") == g.getIntValue("id")
                        && (newest == null || m.getLongValue("createTime") > newest.getLongValue("createTime"))) newest = m;
            }
            if (parent != group || newest == null) continue;
            JSONObject row = new JSONObject(true);
            row.put("id", g.getIntValue("id"));
            row.put("type", "collect");
            row.put("title", g.getString("name"));
            row.put("content", newest.getString("title"));
            row.put("createTime", newest.getLongValue("createTime"));
            row.put("unReadCnt", unread(messages, g.getIntValue("id")));
            row.put("status", row.getIntValue("unReadCnt") == 0);
            all.add(row);
        }
        for (Map.Entry<Integer, Integer> e : unread.entrySet()) {
            JSONObject count = new JSONObject(true);
            count.put("id", e.getKey());
            count.put("count", e.getValue());
            counts.add(count);
        }
        all.sort((a, b) -> Long.compare(b.getLongValue("createTime"), a.getLongValue("createTime")));
        JSONArray out = new JSONArray();
        boolean more = false;
        for (JSONObject m : all) {
            if (m.getLongValue("createTime") >= ts) continue;
            if (out.size() >= length) {
                more = true;
                break;
            }
            out.add(m);
        }
        JSONObject o = new JSONObject(true);
        o.put("messages", out);
        o.put("unReadCountList", counts);
        o.put("more", more);
        return o;
    }

    /** The gift centre: each game that has gifts, with its gift_list (AppGiftStructItem). */
    private Object giftCentre(Req req) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject g : games()) {
            JSONArray gifts = new JSONArray();
            for (JSONObject gift : list("gifts")) {
                if (gift.getIntValue("app_id") == g.getIntValue("id")) gifts.add(gift(gift, req.uid));
            }
            if (gifts.isEmpty()) continue;
            JSONObject o = app(g);
            o.put("gift_list", gifts);
            o.put("image", icon("gifts-" + g.getString("package_name")));
            out.add(o);
        }
        return page(out, req);
    }

    /** The words a review may not hold, as the one pattern the app compiles. */
    private Object sensitiveWords() {
        StringBuilder pattern = new StringBuilder();
        JSONArray words = mData.getJSONArray("sensitive_words");
        if (words != null) {
            for (int i = 0; i < words.size(); i++) {
                if (pattern.length() > 0) pattern.append('|');
                pattern.append(Pattern.quote(words.getString(i)));
            }
        }
        return pattern.toString();
    }

    /**
     * The account's claimed coupons in the shape of MyCouponStructItem: query_type 1 lists the
     * usable ones (status 2), any other type the used or expired ones. Each item's index counts
     * down to 1 at the end of the list; a request with index n gets the items after it.
     */
    private Object myCoupons(Req req) {
        long now = System.currentTimeMillis();
        boolean usable = req.i("query_type", 1) == 1;
        List<Integer> ids = new ArrayList<>(set(mClaimedCoupons, req.uid));
        Collections.sort(ids);
        List<JSONObject> all = new ArrayList<>();
        for (Integer id : ids) {
            JSONObject c = byId("coupons", id);
            long end = couponEnd(c);
            if ((end > now) != usable) continue;
            JSONObject g = byId("games", c.getIntValue("app_id"));
            JSONObject o = new JSONObject(true);
            o.put("coupon_id", String.valueOf(id));
            o.put("coupon_code", "COUPON-" + id + "-" + req.uid);
            o.put("name", c.getString("name"));
            o.put("title", c.getString("name"));
            o.put("description", g.getString("name") + ": " + c.getIntValue("amount") + " off from " + c.getIntValue("limit"));
            o.put("status", end > now ? 2 : 3);
            o.put("begin_time", 1760000000000L);
            o.put("end_time", end);
            o.put("least_cost", c.getIntValue("limit"));
            o.put("largest_cost", c.getIntValue("limit"));
            JSONObject fee = new JSONObject(true);
            fee.put("coupon_fee_type", 1);
            fee.put("reduce_cost", c.getIntValue("amount"));
            o.put("coupon_fee_info", fee);
            JSONObject detail = new JSONObject(true);
            detail.put("logo", icon(g.getString("package_name")));
            o.put("coupon_detail_info", detail);
            all.add(o);
        }
        int after = req.i("index", 0);
        int size = req.i("size", 10);
        List<JSONObject> out = new ArrayList<>();
        for (int i = 0; i < all.size(); i++) {
            int index = all.size() - i;
            if (after > 0 && index >= after) continue;
            if (out.size() >= size) break;
            all.get(i).put("index", index);
            out.add(all.get(i));
        }
        JSONObject o = new JSONObject(true);
        o.put("list", out);
        o.put("more", !out.isEmpty() && out.get(out.size() - 1).getIntValue("index") > 1);
        o.put("total", all.size());
        o.put("system_time", now);
        return o;
    }

    private Object locate(Req req) {
        String name = req.p("name");
        if (name == null || name.isEmpty()) return fail(110002, "no name");
        JSONObject body = new JSONObject(true);
        body.put("code", 200);
        JSONObject value = new JSONObject(true);
        value.put("expire", 300);
        JSONArray targets = new JSONArray();
        JSONObject target = new JSONObject();
        target.put("ip", "127.0.0.1");
        targets.add(target);
        value.put("targets", targets);
        value.put("baks", new JSONArray());
        body.put("value", value);
        String json = body.toJSONString();
        Resp resp = Resp.bytes("application/json;charset=UTF-8", json.getBytes(StandardCharsets.UTF_8));
        try {
            Signature signature = Signature.getInstance("SHA1withRSA");
            signature.initSign(mLocateKey.getPrivate());
            signature.update(json.getBytes(StandardCharsets.UTF_8));
            resp.headers.put("secrete", Base64.getEncoder().encodeToString(signature.sign()));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return resp;
    }

    // ---------------------------------------------------------------- best, discovery, articles and videos, images, quality evaluations, hot games

    private void bestAndDiscoveryRoutes() {
        // new servers: one layout block whose data_offset names the days that have servers (0
        // today, 1 tomorrow) and whose data is the games to recommend when no day has any
        on("public/server/layout", req -> {
            JSONArray days = new JSONArray();
            for (JSONObject s : list("servers")) if (!days.contains(s.getIntValue("day"))) days.add(s.getIntValue("day"));
            days.sort(null);
            JSONObject block = new JSONObject(true);
            block.put("id", 330);
            block.put("type", "new_server");
            block.put("name", "New servers");
            block.put("data_offset", days);
            block.put("data", apps(ranked(11)));
            JSONArray blocks = new JSONArray();
            blocks.add(block);
            JSONObject o = new JSONObject(true);
            o.put("current_millis", System.currentTimeMillis());
            o.put("blocks", blocks);
            return o;
        });
        // discovery: one block per entry, each holding the entry (name, type, url, logo)
        on("public/discovery/layout", req -> {
            JSONArray blocks = new JSONArray();
            for (JSONObject d : list("discovery")) {
                JSONObject item = discoveryEntry(d.getString("name"), d.getString("type"), d.getString("url"));
                JSONObject block = new JSONObject(true);
                block.put("id", 1100 + blocks.size());
                block.put("type", "discovery");
                block.put("name", d.getString("name"));
                block.put("data", new JSONArray(new ArrayList<Object>(Collections.singletonList(item))));
                blocks.add(block);
            }
            JSONObject o = page(blocks, req);
            o.put("blocks", o.remove("data"));
            return o;
        });
        // the play tab of discovery ("playdiscover", a block list): a channel block whose entries
        // open the discovery page and each of its entries, then the pictures and the evaluations
        on("public/playdiscover/layout", req -> {
            JSONArray entries = new JSONArray();
            entries.add(discoveryEntry("Discovery", "discovery", "/games/public/discovery/layout"));
            for (JSONObject d : list("discovery")) entries.add(discoveryEntry(d.getString("name"), d.getString("type"), d.getString("url")));
            JSONObject channel = new JSONObject(true);
            channel.put("id", 1150);
            channel.put("type", "channel");
            channel.put("name", "Discover");
            channel.put("data", entries);
            JSONArray blocks = new JSONArray();
            blocks.add(channel);
            blocks.add(imagesBlock());
            blocks.add(evaluationsBlock());
            return blockPage(blocks);
        });
        // the forum tab's web page: a board per game
        on("public/bbs/index", req -> {
            StringBuilder html = new StringBuilder("<html><body><h1>Forum</h1>");
            for (JSONObject g : games()) html.append("<p>").append(g.getString("name")).append("</p>");
            html.append("</body></html>");
            return Resp.bytes("text/html;charset=UTF-8", html.toString().getBytes(StandardCharsets.UTF_8));
        });
        // the best list: one block of the discovery entry's games, each with its big picture
        on("public/best/layout", req -> {
            JSONArray data = new JSONArray();
            for (JSONObject d : list("discovery")) {
                if (!"best".equals(d.getString("type"))) continue;
                for (JSONObject g : gamesByIds(d.getJSONArray("games"))) {
                    JSONObject a = app(g);
                    a.put("img_url", icon(g.getString("package_name") + "-big"));
                    data.add(a);
                }
            }
            JSONObject page = page(data, req);
            JSONObject block = new JSONObject(true);
            block.put("id", 1120);
            block.put("type", "best");
            block.put("data", page.get("data"));
            block.put("more", page.get("more"));
            JSONObject o = new JSONObject(true);
            o.put("blocks", new JSONArray(new ArrayList<Object>(Collections.singletonList(block))));
            return o;
        });
        // the games that have articles (the hot games' tabs), under one category
        on("public/article/getcategory", req -> {
            JSONArray hot = new JSONArray();
            Set<Integer> seen = new HashSet<>();
            for (JSONObject a : list("articles")) {
                JSONObject g = byId("games", a.getIntValue("app_id"));
                if (g == null || !seen.add(g.getIntValue("id"))) continue;
                JSONObject h = new JSONObject(true);
                h.put("appName", g.getString("name"));
                h.put("appid", g.getIntValue("id"));
                hot.add(h);
            }
            JSONObject tab = new JSONObject(true);
            tab.put("name", "All games");
            tab.put("hotGames", hot);
            return new JSONArray(new ArrayList<Object>(Collections.singletonList(tab)));
        });
        // articles of a kind (1 guides, 2 reviews, 3 news) and videos, of one game or (0) of all,
        // of one tag or (empty) of all
        on("public/article/(\\d+)/(\\d+)/articlelist", req -> articles(req, req.g(1), req.g(2) == 1 ? "strategy" : req.g(2) == 2 ? "review" : "news"));
        on("public/article/(\\d+)/videolist", req -> articles(req, req.g(1), "video"));
        // an article's or video's own page
        on("guide/(\\d+)", req -> {
            JSONObject a = byId("articles", req.g(1));
            if (a == null) return fail(404, "no such article");
            String html = "<html><body><h1>" + a.getString("title") + "</h1></body></html>";
            return Resp.bytes("text/html;charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
        });
        // the hot games shortcut: games by downloads
        on("public/game/paytop", req -> page(apps(ranked(11)), req));
        // images: the tags, the list after a position, the list of one tag page by page
        on("api/tag/beauty/list\\.do", req -> {
            JSONArray tags = new JSONArray();
            for (JSONObject i : list("images")) if (!tags.contains(i.getString("tag"))) tags.add(i.getString("tag"));
            return tags;
        });
        // a channel that holds the first pictures as a block whose "more" opens the images page
        on("public/images/layout", req -> blockPage(new JSONArray(new ArrayList<Object>(Collections.singletonList(imagesBlock())))));
        on("android/unauth/img/channelImgList\\.do", req -> {
            long after = req.i("position", 0);
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject i : list("images")) if (i.getIntValue("id") > after && out.size() < 10) out.add(image(i));
            return out;
        });
        on("android/unauth/img/labelImgList\\.do", req -> {
            List<JSONObject> all = new ArrayList<>();
            for (JSONObject i : list("images")) if (i.getString("tag").equals(req.p("labelId"))) all.add(image(i));
            int from = Math.max(0, req.i("page", 1) - 1) * 10;
            return from >= all.size() ? new ArrayList<JSONObject>() : all.subList(from, Math.min(all.size(), from + 10));
        });
        // new servers of a day (position: 0 today, 1 tomorrow): the games opening them, each with
        // its servers of that day in time order
        on("public/server/detail", req -> {
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject s : list("servers")) {
                if (s.getIntValue("day") != req.i("position", 0)) continue;
                JSONObject game = null;
                for (JSONObject o : out) if (o.getIntValue("id") == s.getIntValue("app_id")) game = o;
                if (game == null) {
                    game = app(byId("games", s.getIntValue("app_id")));
                    game.put("server", new JSONArray());
                    out.add(game);
                }
                game.getJSONArray("server").add(server(s));
            }
            for (JSONObject o : out) o.getJSONArray("server").sort(Comparator.comparingLong(x -> ((JSONObject) x).getLongValue("time")));
            return page(out, req);
        });
        // a reminder of a server's opening (type 2): when it opens and what the calendar says
        on("public/calendar_reminders/info", req -> {
            JSONObject s = byId("servers", req.i("businessId", -1));
            if (req.i("type", 0) != 2 || s == null) return fail(404, "no such reminder");
            JSONObject g = byId("games", s.getIntValue("app_id"));
            JSONObject o = new JSONObject(true);
            o.put("type", 2);
            o.put("businessId", s.getIntValue("id"));
            o.put("time", server(s).getLongValue("time") * 1000L);
            o.put("status", 1);
            o.put("message", g.getString("name") + ": server " + s.getString("name") + " opens");
            o.put("successMessage", "You will be reminded when " + s.getString("name") + " opens");
            return o;
        });
        // quality evaluations: the comments of four stars or more, each with its game; a channel
        // that holds them as a block whose "more" opens the whole list
        on("public/evaluate/quality/list", req -> page(evaluations(), req));
        on("public/evaluate/layout", req -> blockPage(new JSONArray(new ArrayList<Object>(Collections.singletonList(evaluationsBlock())))));
    }

    /** An entry that opens a page by its type (name, type, url, logo). */
    private static JSONObject discoveryEntry(String name, String type, String url) {
        JSONObject item = new JSONObject(true);
        item.put("name", name);
        item.put("type", type);
        item.put("url", url);
        item.put("logo", icon("discovery-" + type));
        return item;
    }

    /** A page of blocks that has no more. */
    private static JSONObject blockPage(JSONArray blocks) {
        JSONObject o = new JSONObject(true);
        o.put("blocks", blocks);
        o.put("more", false);
        o.put("current_millis", System.currentTimeMillis());
        return o;
    }

    /** The quality evaluations' block: the first one, its "more" opens the whole list. */
    private JSONObject evaluationsBlock() {
        JSONObject block = new JSONObject(true);
        block.put("id", 1130);
        block.put("type", "evaluate_row1_coln_f7");
        block.put("name", "Quality reviews");
        block.put("url", "/games/public/evaluate/quality/list");
        block.put("more", true);
        block.put("data", evaluations().subList(0, 1));
        return block;
    }

    /** The images channel's block: the first pictures, its "more" opens the images page. */
    private JSONObject imagesBlock() {
        JSONArray data = new JSONArray();
        for (JSONObject i : list("images")) {
            if (data.size() == 3) break;
            JSONObject o = new JSONObject(true);
            o.put("id", i.getIntValue("id"));
            o.put("uniqueId", "image-" + i.getIntValue("id"));
            o.put("title", i.getString("title"));
            o.put("coverImgs", icon("image-" + i.getIntValue("id")));
            o.put("label", i.getString("tag"));
            o.put("imgWidth", i.getIntValue("width"));
            o.put("imgHeight", i.getIntValue("height"));
            data.add(o);
        }
        JSONObject block = new JSONObject(true);
        block.put("id", 1140);
        block.put("type", "images_f7");
        block.put("name", "Pictures");
        block.put("url", "/games/public/images");
        block.put("more", true);
        block.put("data", data);
        return block;
    }

    private List<JSONObject> evaluations() {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject c : list("comments")) {
            JSONObject g = byId("games", c.getIntValue("app_id"));
            if (g == null || c.getIntValue("star") < 40) continue;
            JSONObject o = app(g);
            o.put("evaluate", comment(c));
            o.put("show_image", icon(g.getString("package_name") + "-shot1"));
            out.add(o);
        }
        return out;
    }

    /** One page of articles or videos (GameArticleModel: more, tags, list). */
    private JSONObject articles(Req req, int appId, String type) {
        List<JSONObject> all = new ArrayList<>();
        JSONArray tags = new JSONArray();
        String tag = req.p("tag");
        for (JSONObject a : list("articles")) {
            if (!type.equals(a.getString("type")) || (appId != 0 && a.getIntValue("app_id") != appId)) continue;
            JSONObject t = new JSONObject(true);
            t.put("tag_name", a.getString("tag"));
            if (!tags.contains(t)) tags.add(t);
            if (tag != null && !tag.isEmpty() && !tag.equals(a.getString("tag"))) continue;
            JSONObject o = new JSONObject(true);
            o.put("id", a.getIntValue("id"));
            o.put("name", a.getString("title"));
            o.put("title", a.getString("title"));
            o.put("keywords", a.getString("keywords"));
            o.put("url", "http://news.example/guide/" + a.getIntValue("id") + "?from=game");
            String picture = icon("article-" + a.getIntValue("id"));
            if ("video".equals(type)) {
                o.put("preview", picture.replace("/img/", "/img/videopreview/"));
            } else {
                o.put("thumb_image_list", picture + "/thumblist");
            }
            all.add(o);
        }
        JSONObject page = page(all, req);
        JSONObject o = new JSONObject(true);
        o.put("more", page.get("more"));
        o.put("tags", tags);
        o.put("list", page.get("data"));
        return o;
    }

    /** A server opening (NewServerStructItem): its time in seconds, today or tomorrow at its hour. */
    private static JSONObject server(JSONObject s) {
        java.time.ZonedDateTime day = java.time.LocalDate.now().plusDays(s.getIntValue("day")).atStartOfDay(java.time.ZoneId.systemDefault());
        JSONObject o = new JSONObject(true);
        o.put("id", s.getIntValue("id"));
        o.put("name", s.getString("name"));
        o.put("time", day.plusHours(s.getIntValue("hour")).toEpochSecond());
        return o;
    }

    /** An image of the images page (GirlsTabImagesStructItem). */
    private static JSONObject image(JSONObject i) {
        JSONObject o = new JSONObject(true);
        o.put("imgId", i.getIntValue("id"));
        o.put("position", i.getIntValue("id"));
        o.put("imagesUrl", icon("image-" + i.getIntValue("id")));
        o.put("imgWidth", i.getIntValue("width"));
        o.put("imgHeight", i.getIntValue("height"));
        o.put("subTitle", i.getString("title"));
        o.put("lableId", i.getString("tag"));
        o.put("permalink", "image-" + i.getIntValue("id"));
        return o;
    }

    // ---------------------------------------------------------------- the featured feed

    /** Blocks the featured feed goes on with after the page's own ones, so that it spans two pages. */
    private static final int E1_MORE_BLOCKS = 18;

    /**
     * The featured feed: its layout pages every block by the request's start and max; its pull to
     * refresh gives the first page again (start and max as asked), each block's games turned on by
     * the number of refreshes so far.
     */
    private void featuredFeedRoutes() {
        on("public/feed/layout", req -> featuredFeedPage(featuredFeed(0), req));
        on("public/feed/refreshpage", req -> featuredFeedPage(featuredFeed(req.i("times", 1)), req));
    }

    private List<JSONObject> featuredFeed(int times) {
        List<JSONObject> out = blocks(pageByName("feed"));
        List<Object> games = new ArrayList<>();
        for (JSONObject g : games()) games.add(g.getIntValue("id"));
        for (int i = 1; i <= E1_MORE_BLOCKS; i++) {
            Collections.rotate(games, -1);
            JSONObject b = new JSONObject(true);
            b.put("id", 3900 + i);
            b.put("type", "row1_col4");
            b.put("name", "More picks " + i);
            b.put("games", new JSONArray(new ArrayList<>(games.subList(0, 4))));
            out.add(block(b));
        }
        if (times == 0) {
            // the pull header's ad (the data's ad marked pull_down), in a block of its own after the
            // page's blocks (not in a refresh)
            JSONArray pullDown = new JSONArray();
            for (Object a : ads()) if (byId("ads", ((JSONObject) a).getIntValue("id")).getBooleanValue("pull_down")) pullDown.add(a);
            JSONObject hidden = new JSONObject(true);
            hidden.put("id", 3900);
            hidden.put("type", "hidden_advertise");
            hidden.put("data", pullDown);
            out.add(6, hidden);
        }
        for (JSONObject b : out) {
            JSONArray data = b.getJSONArray("data");
            if (times > 0 && data != null && !data.isEmpty()) {
                List<Object> turned = new ArrayList<>(data);
                Collections.rotate(turned, -(times % turned.size()));
                b.put("data", turned);
            }
        }
        return out;
    }

    private static JSONObject featuredFeedPage(List<JSONObject> feed, Req req) {
        JSONObject pageOfBlocks = page(feed, req);
        JSONObject o = new JSONObject(true);
        o.put("blocks", pageOfBlocks.get("data"));
        o.put("more", pageOfBlocks.get("more"));
        o.put("current_millis", System.currentTimeMillis());
        return o;
    }

    // ---------------------------------------------------------------- files

    /** A small solid square; the colour follows the name, so different pictures look different. */
    private static byte[] png(String name) {
        BufferedImage image = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
        Color color = Color.getHSBColor((name.hashCode() & 0xffff) / 65535f, 0.6f, 0.85f);
        for (int x = 0; x < 48; x++) for (int y = 0; y < 48; y++) image.setRGB(x, y, color.getRGB());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    private Object apkFile(Req req) {
        awaitApks();
        JSONObject g = gameByPackage(req.match.group(1));
        if (g == null) return Resp.json(404, envelope(404, "no such package", null));
        return Resp.bytes("application/vnd.android.package-archive", apkBytes(g, Integer.parseInt(req.match.group(2))));
    }

    /** A zip named .apk holding a plain manifest with the package and version it stands for. */
    private static byte[] apkBytes(JSONObject g, int versionCode) {
        String manifest = "<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\" package=\""
                + g.getString("package_name") + "\" android:versionCode=\"" + versionCode
                + "\" android:versionName=\"" + g.getString("version_name") + "\">\n"
                + "  <application android:label=\"" + g.getString("name") + "\"/>\n</manifest>\n";
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            ZipEntry entry = new ZipEntry("AndroidManifest.xml");
            entry.setTime(0);
            zip.putNextEntry(entry);
            zip.write(manifest.getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    private static String md5(byte[] bytes) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : java.security.MessageDigest.getInstance("MD5").digest(bytes)) hex.append(String.format("%02x", b & 0xff));
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ---------------------------------------------------------------- downloads held

    private static volatile java.util.concurrent.CountDownLatch sApkGate;

    /** APK answers wait until releaseApks(), as on a slow host: a download stays running. */
    public static void holdApks() {
        sApkGate = new java.util.concurrent.CountDownLatch(1);
    }

    public static void releaseApks() {
        java.util.concurrent.CountDownLatch gate = sApkGate;
        sApkGate = null;
        if (gate != null) gate.countDown();
    }

    private static void awaitApks() {
        java.util.concurrent.CountDownLatch gate = sApkGate;
        try {
            if (gate != null) gate.await(60, java.util.concurrent.TimeUnit.SECONDS);
        } catch (InterruptedException ignored) {
            Thread.currentThread().interrupt();
        }
    }
}
