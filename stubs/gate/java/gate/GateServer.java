// Stand-in for the gate servers (box and SDK) the app calls; see the class comment.
package gate;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.YearMonth;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/**
 * Stand-in for the gate: the box server (WanApi.BASE_URL, /box/) and the SDK server
 * (Constants.API_BASE, /sdk/) the app calls, plus the files, H5 pages and pay page they name.
 * Serves the records of data/gate.json, computes each reply from them and the request, and keeps
 * what actions change until reset(). Payment always stays unpaid.
 */
public class GateServer {

    private static final Map<Integer, GateServer> RUNNING = new HashMap<>();
    private static final Gson GSON = new Gson();
    private static final String NOT_LOGGED_IN = "登录已失效";
    private static final String[] WEEK = {"周一", "周二", "周三", "周四", "周五", "周六", "周日"};
    private static final String[] SECTIONS = {"banner", "recommend", "quality", "server_plans", "new_game", "hot", "super_game"};
    private static final String[] INTERNAL = {"tags", "positions", "apk", "h5_url", "scores", "online_day", "downloads"};
    private static final DateTimeFormatter HM = DateTimeFormatter.ofPattern("HH:mm");

    private final int port;
    private final String host;
    private final File dir;
    private final Random random = new Random();
    private final Map<String, Route> routes = new HashMap<>();
    private HttpServer http;
    private ExecutorService workers;

    private JsonObject data;
    private int seq;
    /** box token -> user id, 0 before login */
    private final Map<String, Integer> boxTokens = new HashMap<>();
    /** SDK init token -> user id, 0 before login */
    private final Map<String, Integer> sdkTokens = new HashMap<>();
    /** SDK user token (handed to the box login) -> user id */
    private final Map<String, Integer> sdkUserTokens = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Map<String, String> lastSms = new HashMap<>();
    private final Map<String, byte[]> uploads = new HashMap<>();
    private final Map<String, JsonObject> orders = new LinkedHashMap<>();

    private interface Route {
        JsonElement run(Req r);
    }

    private static class Refusal extends RuntimeException {
        final int errno;

        Refusal(int errno, String msg) {
            super(msg);
            this.errno = errno;
        }
    }

    private static Refusal refuse(String msg) {
        return new Refusal(0, msg);
    }

    private GateServer(int port) {
        this.port = port;
        this.host = "http://127.0.0.1:" + port;
        this.dir = new File(System.getProperty("gate.dir", "stubs/gate"));
        routes();
    }

    public static synchronized GateServer start(int port) {
        GateServer server = RUNNING.get(port);
        if (server == null) {
            server = new GateServer(port);
            server.reset();
            try {
                server.http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
            } catch (IOException e) {
                throw new IllegalStateException("gate: cannot listen on 127.0.0.1:" + port, e);
            }
            server.http.createContext("/", server::handle);
            server.workers = Executors.newFixedThreadPool(4, r -> {
                Thread t = new Thread(r, "gate");
                t.setDaemon(true);
                return t;
            });
            server.http.setExecutor(server.workers);
            server.http.start();
            RUNNING.put(port, server);
        }
        return server;
    }

    public void stop() {
        synchronized (GateServer.class) {
            http.stop(0);
            workers.shutdown();
            RUNNING.remove(port);
        }
    }

    /** Reloads the shipped records and forgets sessions, codes, uploads and orders. */
    public synchronized void reset() {
        try {
            String text = new String(Files.readAllBytes(new File(dir, "data/gate.json").toPath()), StandardCharsets.UTF_8);
            data = JsonParser.parseString(text.replace("{host}", host)).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException("gate: cannot read " + new File(dir, "data/gate.json").getAbsolutePath(), e);
        }
        seq = 0;
        boxTokens.clear();
        sdkTokens.clear();
        sdkUserTokens.clear();
        smsCodes.clear();
        lastSms.clear();
        uploads.clear();
        orders.clear();
    }

    /** The last SMS code issued to this phone (login or binding), or null. */
    public synchronized String lastSmsCode(String phone) {
        return lastSms.get(phone);
    }

    public static void main(String[] args) throws InterruptedException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
        start(port);
        System.out.println("gate stand-in on http://127.0.0.1:" + port + "/ (box/, sdk/, files/)");
        Thread.currentThread().join();
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> query = query(ex.getRequestURI().getRawQuery());
            if (path.startsWith("/box/") || path.startsWith("/sdk/")) {
                api(ex, path.substring(1), query);
            } else if (path.startsWith("/files/")) {
                file(ex, path.substring("/files/".length()));
            } else {
                String html;
                synchronized (this) {
                    html = page(path, query);
                }
                if (html == null) {
                    send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
                }
            }
        } finally {
            ex.close();
        }
    }

    private void api(HttpExchange ex, String key, Map<String, String> query) throws IOException {
        JsonObject params = new JsonObject();
        for (Map.Entry<String, String> q : query.entrySet()) {
            if (!"sign".equals(q.getKey())) params.addProperty(q.getKey(), q.getValue());
        }
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
        try {
            for (Map.Entry<String, JsonElement> e : JsonParser.parseString(body).getAsJsonObject().entrySet()) {
                params.add(e.getKey(), e.getValue());
            }
        } catch (RuntimeException notAnObject) {
            // GET, or a body that is not a JSON object: only the query counts
        }
        JsonObject reply = new JsonObject();
        Route route = routes.get(key);
        String json;
        synchronized (this) {
            try {
                if (route == null) throw refuse("接口不存在");
                JsonElement result = route.run(new Req(key.startsWith("box/"), params));
                reply.addProperty("errno", 1);
                reply.addProperty("msg", "");
                reply.add("data", result == null ? new JsonObject() : result);
            } catch (Refusal r) {
                reply.addProperty("errno", r.errno);
                reply.addProperty("msg", r.getMessage());
            } catch (RuntimeException e) {
                System.err.println("gate: " + key + " " + params + ": " + e);
                reply.addProperty("errno", 0);
                reply.addProperty("msg", "请求参数错误");
            }
            json = GSON.toJson(reply);
        }
        send(ex, 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
    }

    private void file(HttpExchange ex, String name) throws IOException {
        byte[] bytes;
        synchronized (this) {
            bytes = uploads.get(name);
        }
        File f = new File(new File(dir, "files"), name);
        if (bytes == null && !name.contains("/") && !name.contains("..") && f.isFile()) {
            bytes = Files.readAllBytes(f.toPath());
        }
        if (bytes == null) {
            send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String type = name.endsWith(".png") ? "image/png" : name.endsWith(".jpg") ? "image/jpeg"
                : name.endsWith(".apk") ? "application/vnd.android.package-archive" : "application/octet-stream";
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        String range = ex.getRequestHeaders().getFirst("Range");
        if (range != null && range.matches("bytes=\\d+-\\d*")) {
            String[] ends = range.substring(6).split("-", -1);
            int from = Integer.parseInt(ends[0]);
            int to = ends[1].isEmpty() ? bytes.length - 1 : Math.min(bytes.length - 1, Integer.parseInt(ends[1]));
            if (from < bytes.length && from <= to) {
                ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + bytes.length);
                send(ex, 206, type, java.util.Arrays.copyOfRange(bytes, from, to + 1));
                return;
            }
        }
        send(ex, 200, type, bytes);
    }

    private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        if ("HEAD".equals(ex.getRequestMethod())) {
            ex.getResponseHeaders().set("Content-Length", String.valueOf(bytes.length));
            ex.sendResponseHeaders(code, -1);
            return;
        }
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> map = new LinkedHashMap<>();
        if (raw == null) return map;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq <= 0) continue;
            try {
                map.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            } catch (java.io.UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
        return map;
    }

    // ---------------------------------------------------------------- pages

    private String page(String path, Map<String, String> q) {
        JsonObject texts = data.getAsJsonObject("settings").getAsJsonObject("texts");
        if (path.equals("/page/agreement")) return html("用户协议", s(texts, "agreement"));
        if (path.equals("/page/privacy")) return html("隐私政策", s(texts, "privacy"));
        if (path.equals("/page/h5")) {
            JsonObject g = game(toInt(q.get("app_id")));
            return g == null ? null : html(s(g, "game_name"), "<h3>" + esc(s(g, "game_name")) + "</h3>" + s(g, "intro") + "<p>H5游戏加载中…</p>");
        }
        if (path.equals("/page/activity")) {
            JsonObject a = byId("activities", toInt(q.get("id")));
            if (a == null) return null;
            Integer uid = boxTokens.get(q.get("token"));
            JsonObject u = uid == null ? null : user(uid);
            return html(s(a, "title"), "<h3>" + esc(s(a, "title")) + "</h3><p>" + esc(s(a, "content")) + "</p><p>活动截止："
                    + LocalDate.now().plusDays(i(a, "end_day")) + "</p><p>当前用户：" + (u == null ? "未登录" : esc(s(u, "nickname"))) + "</p>");
        }
        if (path.equals("/pay/page")) {
            JsonObject o = orders.get(q.get("order"));
            if (o == null) return null;
            return html("收银台", "<h3>订单支付</h3><p>订单号：" + esc(s(o, "order_id")) + "</p><p>商品：" + esc(s(o, "product_name"))
                    + "</p><p>金额：￥" + esc(s(o, "product_money")) + "</p><p>支付方式：" + esc(s(o, "pay_name"))
                    + "</p><p>状态：未支付</p><button onclick=\"alert('pay:fail')\">返回</button>");
        }
        return null;
    }

    private static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\"><title>"
                + esc(title) + "</title></head><body>" + body + "</body></html>";
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    // ---------------------------------------------------------------- requests

    private final class Req {
        final boolean box;
        final JsonObject p;

        Req(boolean box, JsonObject p) {
            this.box = box;
            this.p = p;
        }

        String s(String k) {
            return GateServer.s(p, k);
        }

        int i(String k, int def) {
            JsonElement e = p.get(k);
            return e == null || e.isJsonNull() || e.getAsString().isEmpty() ? def : GateServer.i(p, k);
        }

        double d(String k) {
            JsonElement e = p.get(k);
            try {
                return e == null || e.isJsonNull() ? 0 : e.getAsDouble();
            } catch (RuntimeException ex) {
                return 0;
            }
        }

        String token() {
            return s("token");
        }

        JsonObject userOrNull() {
            Integer id = (box ? boxTokens : sdkTokens).get(token());
            return id == null || id == 0 ? null : GateServer.this.user(id);
        }

        /** The app ids of the games the user plays; none without a login. */
        List<Integer> myGames() {
            JsonObject u = userOrNull();
            return u == null ? new ArrayList<>() : ints(arr(u, "games"));
        }

        JsonObject user() {
            JsonObject u = userOrNull();
            if (u == null) throw new Refusal(9002, NOT_LOGGED_IN);
            return u;
        }
    }

    private void box(String path, Route route) {
        routes.put("box/" + path, route);
    }

    private void sdk(String path, Route route) {
        routes.put("sdk/" + path, route);
    }

    private void routes() {
        sdkRoutes();
        gameRoutes();
        userRoutes();
        welfareRoutes();
        payRoutes();
    }

    // ---------------------------------------------------------------- SDK: init, login, account

    private void sdkRoutes() {
        sdk("game/init", r -> {
            JsonObject latest = settings().getAsJsonObject("latest_version");
            String code = r.s("code").isEmpty() ? "dev" + next() : r.s("code");
            String token = newToken("sdk");
            sdkTokens.put(token, 0);
            int update = r.i("game_version_code", 0) < i(latest, "version_code") ? (i(latest, "force") == 1 ? 2 : 1) : 0;
            return obj("code", code, "token", token, "agreement_url", host + "/page/agreement", "privacy_url", host + "/page/privacy",
                    "update_status", update, "update_version", s(latest, "version"), "update_notice", s(latest, "notice"),
                    "update_url", update > 0 ? s(latest, "url") : "");
        });
        sdk("user/sendsms/logincode", r -> sendSms(r, "login"));
        sdk("secure/bind/sms/code", r -> {
            JsonObject u = r.user();
            JsonObject owner = userBy("phone", r.s("phone"));
            if (owner != null && owner != u) throw refuse("该手机号已绑定其他账号");
            return sendSms(r, "bind");
        });
        sdk("user/phonecode/login", r -> {
            checkSms(r, "login");
            JsonObject u = userBy("phone", r.s("phone"));
            boolean isNew = u == null;
            if (isNew) u = newUser(r.s("phone"));
            return sdkLogin(r, u, isNew);
        });
        sdk("user/phone/login", r -> {
            if (!r.s("access_token").startsWith("onekey-")) throw refuse("一键登录失败，请使用其他方式登录");
            JsonObject u = userBy("phone", s(settings(), "onekey_phone"));
            if (u == null) throw refuse("一键登录失败，请使用其他方式登录");
            return sdkLogin(r, u, false);
        });
        sdk("user/username/login", r -> {
            JsonObject u = userBy("username", r.s("username"));
            if (u == null || s(u, "password").isEmpty() || !s(u, "password").equals(r.s("password"))) throw refuse("账号或密码错误");
            return sdkLogin(r, u, false);
        });
        sdk("user/phonetoken/login", r -> {
            JsonObject u = userBy("phone", r.s("phone"));
            if (u == null || r.s("phone").isEmpty() || r.s("remember_token").isEmpty()
                    || !r.s("remember_token").equals(s(u, "remember_token"))) {
                throw refuse("登录信息已过期，请重新登录");
            }
            return sdkLogin(r, u, false);
        });
        sdk("secure/bind/phone", r -> {
            JsonObject u = r.user();
            JsonObject owner = userBy("phone", r.s("phone"));
            if (owner != null && owner != u) throw refuse("该手机号已绑定其他账号");
            checkSms(r, "bind");
            u.addProperty("phone", r.s("phone"));
            return obj("phone", r.s("phone"));
        });
        sdk("secure/verify", r -> {
            JsonObject u = r.user();
            if (!s(u, "true_name").isEmpty()) throw refuse("您已完成实名认证");
            if (r.s("true_name").trim().length() < 2) throw refuse("请输入真实姓名");
            if (!r.s("id_card").matches("\\d{15}|\\d{17}[0-9Xx]")) throw refuse("身份证号码格式错误");
            u.addProperty("true_name", r.s("true_name").trim());
            u.addProperty("id_card", r.s("id_card").toUpperCase());
            return obj();
        });
        sdk("user/upload/avatar", r -> {
            JsonObject u = r.user();
            byte[] bytes;
            try {
                bytes = Base64.getMimeDecoder().decode(r.s("file"));
            } catch (IllegalArgumentException e) {
                bytes = new byte[0];
            }
            if (bytes.length == 0) throw refuse("头像上传失败，请重试");
            String name = "avatar-" + i(u, "id") + "-" + next() + (bytes[0] == (byte) 0x89 ? ".png" : ".jpg");
            uploads.put(name, bytes);
            u.addProperty("avatar", host + "/files/" + name);
            return obj("avatar", host + "/files/" + name);
        });
        sdk("app/download", r -> {
            JsonObject g = needGame(r.i("app_id", 0));
            if (i(g, "deny_down") == 1) throw refuse("该游戏暂不支持下载");
            JsonObject u = r.userOrNull();
            if (u != null && !ints(arr(u, "games")).contains(i(g, "app_id"))) arr(u, "games").add(i(g, "app_id"));
            return obj("link", i(g, "os_type") == 2 ? s(g, "h5_url") : host + "/files/" + s(g, "apk"));
        });
    }

    private JsonElement sendSms(Req r, String purpose) {
        String phone = r.s("phone");
        if (!phone.matches("1\\d{10}")) throw refuse("手机号格式错误");
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(purpose + ":" + phone, code);
        lastSms.put(phone, code);
        return obj();
    }

    private void checkSms(Req r, String purpose) {
        String key = purpose + ":" + r.s("phone");
        if (r.s("code").isEmpty() || !r.s("code").equals(smsCodes.get(key))) throw refuse("验证码错误");
        smsCodes.remove(key);
    }

    private JsonObject sdkLogin(Req r, JsonObject u, boolean isNew) {
        int id = i(u, "id");
        if (!r.token().isEmpty()) sdkTokens.put(r.token(), id);
        String userToken = newToken("su");
        sdkUserTokens.put(userToken, id);
        String remember = newToken("rt");
        u.addProperty("remember_token", remember);
        return obj("userid", id, "username", s(u, "username"), "phone", s(u, "phone"), "token", userToken,
                "remember_token", remember, "is_new", isNew ? 1 : 0);
    }

    /** A phone seen for the first time registers a user; missing lists and numbers read as empty and 0. */
    private JsonObject newUser(String phone) {
        JsonObject u = obj("id", 1000 + data.getAsJsonArray("users").size() + 1, "username", "u" + phone, "phone", phone,
                "nickname", "玩家" + phone.substring(phone.length() - 4), "scores", new JsonObject());
        data.getAsJsonArray("users").add(u);
        return u;
    }

    // ---------------------------------------------------------------- box: init, login, games, articles

    private void gameRoutes() {
        box("game/init", r -> {
            String token = newToken("box");
            boxTokens.put(token, 0);
            JsonObject channel = settings().getAsJsonObject("channels").getAsJsonObject(r.s("channel_ad_id"));
            if (channel == null) channel = new JsonObject();
            return obj("token", token, "bt_open_app_id", i(channel, "bt_open_app_id"), "bt_force_login_status", i(channel, "bt_force_login_status"));
        });
        box("auth/login", r -> {
            Integer id = sdkUserTokens.get(r.s("sdk_token"));
            if (id == null || id != r.i("userid", 0)) throw refuse("登录验证失败，请重新登录");
            if (r.token().isEmpty()) throw new Refusal(9002, NOT_LOGGED_IN);
            boxTokens.put(r.token(), id);
            return obj("token", r.token(), "userid", id);
        });
        box("user/info", r -> userInfo(r.user()));
        box("page", r -> {
            JsonObject def = data.getAsJsonObject("pages").getAsJsonObject(r.s("index"));
            if (def == null) throw refuse("页面不存在");
            JsonObject out = new JsonObject();
            for (String name : SECTIONS) out.add(name, section(name, def.getAsJsonObject(name)));
            return out;
        });
        box("search/tips", r -> settings().get("search_tips"));
        box("app/tag/list", r -> ja(list(data.getAsJsonArray("tags")).stream().map(t -> obj("id", i(t, "id"), "name", s(t, "name")))));
        box("app/tag/hot/list", r -> ja(list(data.getAsJsonArray("tags")).stream().filter(t -> i(t, "hot") == 1)
                .map(t -> obj("id", i(t, "id"), "name", s(t, "name")))));
        box("app/tag", r -> {
            int tag = r.i("tag_id", 0);
            return page(r, games(g -> ints(arr(g, "tags")).contains(tag)).stream().map(this::gameInfo).collect(Collectors.toList()));
        });
        box("search/app", r -> {
            String key = r.s("key_word").trim().toLowerCase();
            return page(r, games(g -> !key.isEmpty() && searchText(g).contains(key)).stream().map(this::gameInfo).collect(Collectors.toList()));
        });
        box("app/recommend", r -> {
            List<Integer> mine = r.myGames();
            return ja(games(g -> !mine.contains(i(g, "app_id"))).stream().sorted(byDownloads()).limit(4).map(this::gameInfo));
        });
        box("app/detail", r -> {
            JsonObject g = needGame(r.i("app_id", 0));
            List<Integer> tags = ints(arr(g, "tags"));
            List<JsonObject> like = games(o -> o != g && ints(arr(o, "tags")).stream().anyMatch(tags::contains));
            like.sort(byDownloads());
            return obj("detail", gameInfo(g), "recommend", ja(like.stream().limit(4).map(this::gameInfo)),
                    "articles", ja(articles(i(g, "app_id"), 0).stream().limit(3).map(this::article)), "score", score(g));
        });
        box("app/bt/simplelist", r -> {
            int position = r.i("position", -1);
            return ja(games(g -> position == -1 || ints(arr(g, "positions")).contains(position)).stream().map(this::gameInfo));
        });
        box("app/my", r -> {
            List<String> packs = strings(r.p.get("pack_names"));
            return ja(games(g -> !s(g, "pack_name").isEmpty() && packs.contains(s(g, "pack_name"))).stream().map(this::gameInfo));
        });
        box("server/plan/latest", r -> {
            LocalDateTime now = LocalDateTime.now();
            int app = r.i("app_id", 0);
            return ja(plans(p -> i(p, "app_id") == app && !planTime(p).isBefore(now.toLocalDate().atStartOfDay())).stream().map(this::openServer));
        });
        box("server/plan/daily", r -> {
            LocalDate day = r.s("date").isEmpty() ? LocalDate.now() : LocalDate.parse(r.s("date"));
            List<Integer> mine = r.myGames();
            boolean onlyMine = r.i("is_my", 0) == 1;
            LocalDateTime now = LocalDateTime.now();
            JsonArray prev = new JsonArray();
            JsonArray other = new JsonArray();
            for (JsonObject p : plans(p -> dateOf(p).equals(day) && (!onlyMine || mine.contains(i(p, "app_id"))))) {
                JsonObject g = game(i(p, "app_id"));
                if (g == null) continue;
                boolean opened = !planTime(p).isAfter(now);
                JsonObject row = gameInfo(g);
                row.addProperty("open_time", s(p, "time"));
                row.addProperty("status", s(p, "name") + (opened ? " 已开服" : " 即将开服"));
                (opened ? prev : other).add(row);
            }
            return obj("prev", prev, "other", other);
        });
        box("score/user", r -> {
            JsonObject u = r.user();
            JsonObject g = needGame(r.i("app_id", 0));
            int stars = (int) Math.ceil(r.d("score"));
            if (stars < 1 || stars > 5) throw refuse("请评分");
            u.getAsJsonObject("scores").addProperty(String.valueOf(i(g, "app_id")), stars);
            return score(g);
        });
        box("article/cate-type/list", r -> {
            int app = r.i("app_id", 0);
            return ja(list(data.getAsJsonArray("article_types")).stream().filter(t -> !articles(app, i(t, "id")).isEmpty()));
        });
        box("article", r -> page(r, articles(r.i("app_id", 0), r.i("cate_type", 0)).stream().map(this::article).collect(Collectors.toList())));
        box("article/detail", r -> {
            JsonObject a = byId("articles", r.i("article_id", 0));
            if (a == null) throw refuse("文章不存在");
            return article(a);
        });
        box("service/info", r -> obj("info", settings().get("customer_service"), "faq_type_list", data.get("faq_types")));
        box("faq/list", r -> {
            int type = r.i("type", 0);
            return page(r, list(data.getAsJsonArray("faqs")).stream().filter(f -> type == 0 || i(f, "type") == type)
                    .map(this::article).collect(Collectors.toList()));
        });
        box("activity", r -> ja(list(data.getAsJsonArray("activities")).stream().map(a -> obj("web_url", s(a, "web_url"), "is_bt", i(a, "is_bt"),
                "end_time", LocalDate.now().plusDays(i(a, "end_day")).atTime(23, 59, 59).atZone(ZoneId.systemDefault()).toEpochSecond()))));
    }

    private JsonObject section(String name, JsonObject def) {
        if (def == null) return obj("name", "", "content", new JsonArray());
        int tag = def.has("tag_id") ? i(def, "tag_id") : -9999;
        JsonObject out = obj("name", s(def, "name"));
        if (def.has("tag_id")) out.addProperty("tag_id", tag);
        List<JsonObject> games;
        if (def.has("apps")) {
            games = new ArrayList<>();
            for (int id : ints(def.getAsJsonArray("apps"))) if (game(id) != null) games.add(game(id));
        } else {
            games = games(g -> tag == -9999 || ints(arr(g, "tags")).contains(tag));
        }
        if ("new".equals(s(def, "sort"))) games.sort(Comparator.comparingInt((JsonObject g) -> i(g, "online_day")).reversed());
        if ("hot".equals(s(def, "sort"))) games.sort(byDownloads());
        if ("server_plans".equals(name)) {
            LocalDateTime now = LocalDateTime.now();
            List<JsonObject> planned = new ArrayList<>();
            for (JsonObject g : games) if (nextPlan(i(g, "app_id")) != null) planned.add(g);
            planned.sort(Comparator.comparing(g -> planTime(nextPlan(i(g, "app_id")))));
            games = planned;
            List<Integer> ids = games.stream().map(g -> i(g, "app_id")).collect(Collectors.toList());
            out.addProperty("total_server_plans", plans(p -> ids.contains(i(p, "app_id")) && dateOf(p).equals(now.toLocalDate())).size());
        }
        out.add("content", ja(games.stream().map(this::gameInfo)));
        return out;
    }

    private String searchText(JsonObject g) {
        StringBuilder sb = new StringBuilder(s(g, "game_name")).append('|').append(s(g, "sub_game_name"));
        for (JsonElement k : arr(g, "key_words")) sb.append('|').append(k.getAsString());
        for (int tag : ints(arr(g, "tags"))) {
            JsonObject t = byId("tags", tag);
            if (t != null) sb.append('|').append(s(t, "name"));
        }
        return sb.toString().toLowerCase();
    }

    private JsonObject score(JsonObject g) {
        int[] counts = new int[5];
        List<Integer> base = ints(arr(g, "scores"));
        for (int k = 0; k < 5 && k < base.size(); k++) counts[k] = base.get(k);
        for (JsonObject u : list(data.getAsJsonArray("users"))) {
            JsonElement given = u.getAsJsonObject("scores").get(String.valueOf(i(g, "app_id")));
            if (given != null) counts[5 - given.getAsInt()]++;
        }
        int total = 0;
        int sum = 0;
        JsonArray rows = new JsonArray();
        for (int k = 0; k < 5; k++) {
            total += counts[k];
            sum += counts[k] * (5 - k);
            rows.add(obj("total", counts[k]));
        }
        return obj("avg", total == 0 ? 0 : Math.round(sum * 10.0 / total) / 10.0, "total", total, "scores", rows);
    }

    private List<JsonObject> articles(int app, int type) {
        List<JsonObject> out = list(data.getAsJsonArray("articles")).stream()
                .filter(a -> (app == 0 || i(a, "app_id") == app) && (type == 0 || i(a, "cate_type") == type)).collect(Collectors.toList());
        out.sort(newestFirst());
        return out;
    }

    private JsonObject article(JsonObject a) {
        return obj("id", i(a, "id"), "title", s(a, "title"), "content", s(a, "content"), "publish_at", stamp(a) + ":00");
    }

    // ---------------------------------------------------------------- box: user centre

    private void userRoutes() {
        box("msg/list", r -> {
            JsonObject u = r.user();
            List<Integer> read = ints(arr(u, "read_msgs"));
            return page(r, messages(u).stream().map(m -> obj("id", i(m, "id"), "title", s(m, "title"), "date", stamp(m),
                    "status", read.contains(i(m, "id")) ? 1 : 0)).collect(Collectors.toList()));
        });
        box("msg/detail", r -> {
            JsonObject u = r.user();
            int id = r.i("msg_id", 0);
            JsonObject m = messages(u).stream().filter(o -> i(o, "id") == id).findFirst().orElseThrow(() -> refuse("消息不存在"));
            if (!ints(arr(u, "read_msgs")).contains(id)) arr(u, "read_msgs").add(id);
            return obj("id", id, "title", s(m, "title"), "date", stamp(m), "content", s(m, "content"), "status", 1);
        });
        box("gift", r -> {
            JsonObject u = r.userOrNull();
            int app = r.i("app_id", 0);
            return page(r, list(data.getAsJsonArray("gifts")).stream().filter(g -> app == 0 || i(g, "app_id") == app)
                    .map(g -> gift(g, u == null ? "" : giftCode(u, i(g, "id")))).collect(Collectors.toList()));
        });
        box("gift/my", r -> {
            JsonObject u = r.user();
            int app = r.i("app_id", -1);
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject mine : list(arr(u, "gifts"))) {
                JsonObject g = byId("gifts", i(mine, "gift_id"));
                if (g != null && (app == -1 || i(g, "app_id") == app)) out.add(gift(g, s(mine, "code")));
            }
            return page(r, out);
        });
        box("gift/get", r -> {
            JsonObject u = r.user();
            JsonObject g = byId("gifts", r.i("gift_id", 0));
            if (g == null) throw refuse("礼包不存在");
            if (!giftCode(u, i(g, "id")).isEmpty()) throw refuse("您已领取过该礼包");
            if (i(g, "taken") >= i(g, "total")) throw refuse("礼包已领完");
            g.addProperty("taken", i(g, "taken") + 1);
            String code = s(g, "code_prefix") + String.format("%04d", i(g, "taken"));
            arr(u, "gifts").add(obj("gift_id", i(g, "id"), "code", code));
            return obj("code", code);
        });
        box("cashcoupon", r -> {
            JsonObject u = r.userOrNull();
            int app = r.i("app_id", 0);
            return ja(list(data.getAsJsonArray("cashcoupons")).stream()
                    .filter(c -> i(c, "hidden") != 1 && i(c, "app_id") == app && !expired(c)).map(c -> {
                        JsonObject mine = u == null ? null : userCoupon(u, i(c, "id"));
                        return coupon(c, mine, mine == null ? 0 : couponStatus(mine) == 1 ? 2 : 1);
                    }));
        });
        box("cashcoupon/my", r -> {
            JsonObject u = r.user();
            int status = r.i("status", 0);
            int app = r.i("app_id", -1);
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject mine : list(arr(u, "coupons"))) {
                JsonObject c = byId("cashcoupons", i(mine, "cashcoupon_id"));
                if (c != null && couponStatus(mine) == status && (app == -1 || i(c, "app_id") == app)) out.add(coupon(c, mine, -1));
            }
            return ja(out);
        });
        box("cashcoupon/collection", r -> {
            JsonObject u = r.user();
            JsonObject c = byId("cashcoupons", r.i("cashcoupon_id", 0));
            if (c == null || i(c, "hidden") == 1) throw refuse("代金券不存在");
            if (expired(c)) throw refuse("代金券已过期");
            if (userCoupon(u, i(c, "id")) != null) throw refuse("您已领取过该代金券");
            arr(u, "coupons").add(dated(obj("cashcoupon_id", i(c, "id"), "status", 0)));
            return obj();
        });
        box("me/bill-logs", r -> {
            JsonObject u = r.user();
            List<JsonObject> bills = inMonth(arr(u, "bills"), r.s("month"));
            int total = bills.stream().mapToInt(b -> i(b, "money")).sum();
            JsonObject page = page(r, bills.stream().map(b -> obj("name", s(b, "name"), "pay_time", stamp(b), "money", s(b, "money")))
                    .collect(Collectors.toList()));
            page.add("data", obj("total", total, "logs", page.get("data")));
            return page;
        });
        box("me/coin-logs", r -> logs(r, "coin_logs"));
        box("me/card-logs", r -> logs(r, "card_logs"));
        box("me/integral-logs", r -> logs(r, "integral_logs"));
        box("rebateactivity", r -> {
            int app = r.i("app_id", 0);
            return ja(list(data.getAsJsonArray("rebates")).stream().filter(a -> app == 0 || i(a, "app_id") == app).map(this::rebate));
        });
        box("rebateactivity/show", r -> {
            JsonObject a = byId("rebates", r.i("rebateactivity_id", 0));
            if (a == null) throw refuse("活动不存在");
            return rebate(a);
        });
        box("rechargedelivery", r -> {
            int app = r.i("app_id", 0);
            List<Integer> mine = r.myGames();
            boolean onlyMine = r.i("is_my", 0) == 1;
            return ja(list(data.getAsJsonArray("recharge_deliveries")).stream().filter(d -> (app == 0 || i(d, "app_id") == app)
                    && (!onlyMine || mine.contains(i(d, "app_id")))).map(this::delivery));
        });
        box("rechargedelivery/show", r -> {
            JsonObject d = byId("recharge_deliveries", r.i("id", 0));
            if (d == null) throw refuse("活动不存在");
            return delivery(d);
        });
        box("rechargedeliverylog", r -> {
            JsonObject u = r.user();
            List<JsonObject> records = list(arr(u, "delivery_records"));
            records.sort(newestFirst());
            return ja(records.stream().map(d -> deliveryRecord(u, d)));
        });
        box("rechargedeliverylog/show", r -> {
            JsonObject u = r.user();
            int id = r.i("id", 0);
            return deliveryRecord(u, list(arr(u, "delivery_records")).stream().filter(d -> i(d, "id") == id).findFirst()
                    .orElseThrow(() -> refuse("记录不存在")));
        });
        box("recycle/home", r -> {
            JsonObject u = r.userOrNull();
            return obj("points", u == null ? 0 : i(u, "recycle_points"), "new_journey", ja(list(data.getAsJsonArray("recycle_journey")).stream()
                    .filter(j -> game(i(j, "app_id")) != null && (u == null || !ints(arr(u, "games")).contains(i(j, "app_id")))).map(j -> {
                        JsonObject o = gameInfo(game(i(j, "app_id")));
                        o.add("gift", j.get("gift"));
                        return o;
                    })));
        });
        box("recycle/apps", r -> {
            JsonObject u = r.userOrNull();
            if (u == null) return new JsonArray();
            return ja(list(arr(u, "recycle_apps")).stream().filter(a -> game(i(a, "app_id")) != null).map(a -> {
                JsonObject o = gameInfo(game(i(a, "app_id")));
                o.addProperty("point_amount", i(a, "point_amount"));
                o.addProperty("role_amount", i(a, "role_amount"));
                o.add("roles", new JsonArray());
                return o;
            }));
        });
        box("recycle/apply/log", r -> recycleLogs(r, "recycle_apply_logs"));
        box("recycle/point/log", r -> recycleLogs(r, "recycle_point_logs"));
        box("user/wechat-info", r -> {
            JsonObject u = r.user();
            JsonObject w = settings().getAsJsonObject("wechat");
            return obj("has_wechat", i(u, "has_wechat"), "no_wechat_img", s(w, "no_wechat_img"), "has_wechat_img", s(w, "has_wechat_img"));
        });
        box("svip/card", r -> {
            JsonObject u = r.userOrNull();
            int growth = u == null ? 0 : i(u, "growth");
            JsonObject curr = level(growth);
            JsonObject next = byField("vip_levels", "lv", i(curr, "lv") + 1);
            return obj("curr", curr, "next", next, "gap", next == null ? 0 : i(next, "growth") - growth, "growth", growth,
                    "privileges", data.get("vip_privileges"));
        });
        box("svip/task/desc", r -> data.get("vip_tasks"));
    }

    private List<JsonObject> messages(JsonObject u) {
        List<JsonObject> out = list(data.getAsJsonArray("messages")).stream()
                .filter(m -> i(m, "user_id") == 0 || i(m, "user_id") == i(u, "id")).collect(Collectors.toList());
        out.sort(newestFirst());
        return out;
    }

    private String giftCode(JsonObject u, int giftId) {
        for (JsonObject mine : list(arr(u, "gifts"))) if (i(mine, "gift_id") == giftId) return s(mine, "code");
        return "";
    }

    private JsonObject gift(JsonObject g, String code) {
        int total = Math.max(1, i(g, "total"));
        return obj("id", i(g, "id"), "name", s(g, "name"), "content", s(g, "content"), "percent", (total - i(g, "taken")) * 100 / total,
                "code", code, "game_info", gameInfoOrNull(i(g, "app_id")));
    }

    private boolean expired(JsonObject c) {
        return LocalDate.now().plusDays(i(c, "expire_day")).isBefore(LocalDate.now());
    }

    private JsonObject userCoupon(JsonObject u, int couponId) {
        for (JsonObject mine : list(arr(u, "coupons"))) if (i(mine, "cashcoupon_id") == couponId) return mine;
        return null;
    }

    /** 0 usable, 1 used, 2 expired */
    private int couponStatus(JsonObject mine) {
        if (i(mine, "status") == 1) return 1;
        JsonObject c = byId("cashcoupons", i(mine, "cashcoupon_id"));
        return c == null || expired(c) ? 2 : 0;
    }

    private JsonObject coupon(JsonObject c, JsonObject mine, int userStatus) {
        JsonObject g = game(i(c, "app_id"));
        String claimed = mine == null ? "" : stamp(mine);
        return obj("id", i(c, "id"), "app_id", i(c, "app_id"), "app_name", g == null ? "全平台" : s(g, "game_name"),
                "pack_name", g == null ? "" : s(g, "pack_name"), "name", s(c, "name"), "face_amount", i(c, "face_amount"),
                "limit_amount", i(c, "limit_amount"), "limit_name", s(c, "limit_name"), "desc", s(c, "desc"),
                "expiration_date_show", LocalDate.now().plusDays(i(c, "expire_day")).toString(), "created_at", claimed, "updated_at", claimed,
                "user_status", userStatus, "has_collection", mine == null ? 0 : 1, "status", mine == null ? -1 : couponStatus(mine));
    }

    private JsonObject logs(Req r, String key) {
        List<JsonObject> logs = inMonth(arr(r.user(), key), r.s("month"));
        int plus = logs.stream().mapToInt(l -> Math.max(0, i(l, "amount"))).sum();
        int minus = logs.stream().mapToInt(l -> Math.max(0, -i(l, "amount"))).sum();
        JsonObject page = page(r, logs.stream().map(l -> obj("name", s(l, "name"), "created_time", stamp(l),
                "amount", (i(l, "amount") > 0 ? "+" : "") + i(l, "amount"))).collect(Collectors.toList()));
        page.add("data", obj("plus", plus, "minus", minus, "logs", page.get("data")));
        return page;
    }

    private JsonElement recycleLogs(Req r, String key) {
        return ja(inMonth(arr(r.user(), key), r.s("month")).stream().filter(l -> game(i(l, "app_id")) != null).map(l -> {
            JsonObject o = gameInfo(game(i(l, "app_id")));
            o.addProperty("desc", s(l, "desc"));
            o.addProperty("apply_status", i(l, "apply_status"));
            o.addProperty("point_amount", i(l, "point_amount"));
            o.addProperty("created_time", stamp(l));
            return o;
        }));
    }

    private JsonObject rebate(JsonObject a) {
        return obj("id", i(a, "id"), "title", s(a, "title"), "game_info", gameInfoOrNull(i(a, "app_id")), "reward", a.get("reward"),
                "content", a.get("content"));
    }

    private JsonObject delivery(JsonObject d) {
        return obj("id", i(d, "id"), "title", s(d, "title"), "content", s(d, "content"), "img_url", s(d, "img_url"), "method", s(d, "method"),
                "note", s(d, "note"), "created_at", stamp(d), "updated_at", stamp(d), "game_info", gameInfoOrNull(i(d, "app_id")),
                "reward", d.get("reward"), "kv", d.get("kv"));
    }

    private JsonObject deliveryRecord(JsonObject u, JsonObject d) {
        JsonObject activity = byId("recharge_deliveries", i(d, "recharge_delivery_id"));
        return obj("id", i(d, "id"), "code", s(d, "code"), "status", i(d, "status"), "created_at", stamp(d), "updated_at", stamp(d),
                "username", s(u, "username"), "service_id", s(d, "service_id"), "role_id", s(d, "role_id"), "quota", s(d, "quota"),
                "game_info", activity == null ? null : gameInfoOrNull(i(activity, "app_id")),
                "recharge_delivery", activity == null ? null : delivery(activity));
    }

    private JsonObject level(int growth) {
        JsonObject best = null;
        for (JsonObject l : list(data.getAsJsonArray("vip_levels"))) if (i(l, "growth") <= growth) best = l;
        return best;
    }

    private JsonObject userInfo(JsonObject u) {
        JsonObject lv = level(i(u, "growth"));
        long coupons = list(arr(u, "coupons")).stream().filter(c -> couponStatus(c) == 0).count();
        return obj("id", i(u, "id"), "username", s(u, "username"), "nickname", s(u, "nickname"), "avatar", s(u, "avatar"),
                "lv", i(lv, "lv"), "lv_name", i(lv, "lv") == 0 ? "" : s(lv, "name"),
                "integral", i(u, "integral"), "all_coins", i(u, "all_coins"), "has_coins_no_give", i(u, "has_coins_no_give"),
                "card_days", i(u, "card_days"), "cash_coupon_num", coupons, "true_name", s(u, "true_name"), "id_card", s(u, "id_card"));
    }

    // ---------------------------------------------------------------- box: welfare (sign, quiz, tasks, points)

    private void welfareRoutes() {
        box("task/signinconfig", r -> {
            JsonObject u = r.user();
            LocalDate today = LocalDate.now();
            LocalDate monday = today.with(DayOfWeek.MONDAY);
            List<LocalDate> signed = days(arr(u, "sign_days"));
            List<Integer> base = ints(data.getAsJsonObject("sign").getAsJsonArray("base"));
            List<Integer> card = ints(data.getAsJsonObject("sign").getAsJsonArray("card"));
            JsonArray baseRow = new JsonArray();
            JsonArray cardRow = new JsonArray();
            for (int k = 0; k < 7; k++) {
                LocalDate d = monday.plusDays(k);
                int status = signed.contains(d) ? 1 : 0;
                baseRow.add(obj("day", WEEK[k], "integral", base.get(k), "status", status, "is_show", d.equals(today) ? 1 : 0));
                cardRow.add(obj("day", WEEK[k], "integral", card.get(k), "status", status, "is_show", d.equals(today) ? 1 : 0));
            }
            LocalDate d = signed.contains(today) ? today : today.minusDays(1);
            int streak = 0;
            while (!d.isBefore(monday) && signed.contains(d)) {
                streak++;
                d = d.minusDays(1);
            }
            return obj("has_card", i(u, "card_days") > 0 ? 1 : 0, "week_continuous_days", streak,
                    "today_has_sign_in", signed.contains(today) ? 1 : 0, "base", baseRow, "card", cardRow);
        });
        box("task/signin", r -> {
            JsonObject u = r.user();
            LocalDate today = LocalDate.now();
            if (days(arr(u, "sign_days")).contains(today)) throw refuse("今天已经签到过了，明天再来吧");
            arr(u, "sign_days").add(today.toString());
            int k = today.getDayOfWeek().getValue() - 1;
            int integral = ints(data.getAsJsonObject("sign").getAsJsonArray("base")).get(k);
            addIntegral(u, "每日签到", integral);
            u.addProperty("growth", i(u, "growth") + 1);
            if (i(u, "card_days") > 0) addCoins(u, "超值卡签到", ints(data.getAsJsonObject("sign").getAsJsonArray("card")).get(k));
            return obj("integral", integral);
        });
        box("task/question", r -> {
            JsonObject u = r.user();
            JsonObject answered = todayAnswer(u);
            JsonObject q = answered != null ? byId("questions", i(answered, "question_id")) : todayQuestion();
            YearMonth month = YearMonth.now();
            JsonArray logs = new JsonArray();
            int right = 0;
            for (int day = 1; day <= month.lengthOfMonth(); day++) {
                LocalDate d = month.atDay(day);
                JsonObject a = list(arr(u, "answers")).stream().filter(o -> dateOf(o).equals(d)).findFirst().orElse(null);
                if (a != null && i(a, "right") == 1) right++;
                logs.add(obj("day", day + "日", "integral", i(q, "integral"), "status", a == null ? 0 : i(a, "right") == 1 ? 1 : 2,
                        "is_show", d.equals(LocalDate.now()) ? 1 : 0));
            }
            return obj("id", i(q, "id"), "question", s(q, "question"), "options", q.get("options"),
                    "right_answer", answered == null ? -1 : i(q, "answer"), "user_answer", answered == null ? -1 : i(answered, "answer"),
                    "month_right_days", right, "month_logs", logs, "msg", data.get("quiz_rules"));
        });
        box("task/question/answer", r -> {
            JsonObject u = r.user();
            if (todayAnswer(u) != null) throw refuse("今天已经答过题了，明日再来");
            JsonObject q = todayQuestion();
            if (r.i("question_id", 0) != i(q, "id")) throw refuse("题目已更新，请重新答题");
            int answer = r.i("answer", -1);
            boolean right = answer == i(q, "answer");
            arr(u, "answers").add(dated(obj("question_id", i(q, "id"), "answer", answer, "right", right ? 1 : 0)));
            if (right) addIntegral(u, "每日答题", i(q, "integral"));
            return obj("is_right", right ? 1 : 0);
        });
        box("task/newbie", r -> {
            JsonObject u = r.userOrNull();
            return ja(list(data.getAsJsonArray("tasks")).stream().filter(t -> i(t, "hidden") != 1).map(t -> obj("id", i(t, "id"),
                    "name", s(t, "name"), "note", s(t, "note"), "integral", i(t, "integral"), "is_one", i(t, "is_one"),
                    "status", u == null ? 0 : taskStatus(u, t), "img_url", s(t, "img_url"))));
        });
        box("task/newcomerwelfare", r -> {
            JsonObject u = r.userOrNull();
            JsonObject t = byId("tasks", i(settings(), "newcomer_task_id"));
            JsonObject c = byId("cashcoupons", i(t, "cashcoupon"));
            return obj("status", u == null || taskStatus(u, t) != 2 ? 1 : 0, "id", i(t, "id"), "integral", i(t, "integral"),
                    "coins", i(t, "coins"), "cashcoupon", c == null ? 0 : i(c, "face_amount"));
        });
        box("task/do", r -> {
            JsonObject u = r.user();
            JsonObject t = byId("tasks", r.i("task_id", 0));
            if (t == null) throw refuse("任务不存在");
            int status = taskStatus(u, t);
            if (status == 2) throw refuse(i(t, "is_one") == 1 ? "您已领取过该奖励" : "今日已领取，明天再来");
            if (status == 0) throw refuse("任务未完成");
            arr(u, "tasks_done").add(dated(obj("task_id", i(t, "id"))));
            addIntegral(u, s(t, "name"), i(t, "integral"));
            if (i(t, "coins") > 0) addCoins(u, s(t, "name"), i(t, "coins"));
            if (i(t, "cashcoupon") > 0 && userCoupon(u, i(t, "cashcoupon")) == null) {
                arr(u, "coupons").add(dated(obj("cashcoupon_id", i(t, "cashcoupon"), "status", 0)));
            }
            return obj("integral", i(t, "integral"));
        });
        box("pointsmall", r -> data.get("pointsmall"));
        box("pointsmall/get", r -> {
            JsonObject u = r.user();
            JsonObject item = byId("pointsmall", r.i("pointsmall_id", 0));
            if (item == null) throw refuse("商品不存在");
            if (i(u, "integral") < i(item, "integral")) throw refuse("积分不足");
            addIntegral(u, "积分兑换", -i(item, "integral"));
            addCoins(u, "积分兑换", i(item, "coins"));
            return obj("coins", i(item, "coins"));
        });
    }

    private JsonObject todayQuestion() {
        JsonArray qs = data.getAsJsonArray("questions");
        return qs.get((int) (LocalDate.now().toEpochDay() % qs.size())).getAsJsonObject();
    }

    private JsonObject todayAnswer(JsonObject u) {
        return list(arr(u, "answers")).stream().filter(a -> dateOf(a).equals(LocalDate.now())).findFirst().orElse(null);
    }

    /** 0 not done, 1 claimable, 2 claimed */
    private int taskStatus(JsonObject u, JsonObject t) {
        boolean claimed = list(arr(u, "tasks_done")).stream()
                .anyMatch(d -> i(d, "task_id") == i(t, "id") && (i(t, "is_one") == 1 || dateOf(d).equals(LocalDate.now())));
        if (claimed) return 2;
        List<JsonObject> bills = list(arr(u, "bills"));
        boolean met;
        switch (s(t, "rule")) {
            case "charge_today":
                met = bills.stream().anyMatch(b -> dateOf(b).equals(LocalDate.now()));
                break;
            case "charge_total":
                met = bills.stream().mapToInt(b -> i(b, "money")).sum() >= i(t, "amount");
                break;
            case "first_charge":
                met = !bills.isEmpty();
                break;
            case "real_name":
                met = !s(u, "true_name").isEmpty();
                break;
            case "vip":
                met = i(level(i(u, "growth")), "lv") >= 1;
                break;
            default:
                met = true;
        }
        return met ? 1 : 0;
    }

    private void addIntegral(JsonObject u, String name, int amount) {
        u.addProperty("integral", i(u, "integral") + amount);
        arr(u, "integral_logs").add(dated(obj("name", name, "amount", amount)));
    }

    private void addCoins(JsonObject u, String name, int amount) {
        u.addProperty("all_coins", i(u, "all_coins") + amount);
        arr(u, "coin_logs").add(dated(obj("name", name, "amount", amount)));
    }

    // ---------------------------------------------------------------- payment (always unpaid)

    private void payRoutes() {
        box("pay/coin", r -> {
            r.user();
            int money = (int) r.d("money");
            if (money <= 0) throw refuse("充值金额不能为0");
            return order("B", "coin_" + money, money * 10 + "平台币", money);
        });
        box("pay/cards", r -> data.get("pay_cards"));
        box("pay/card", r -> {
            r.user();
            JsonObject card = list(data.getAsJsonObject("pay_cards").getAsJsonArray("list")).stream()
                    .filter(c -> s(c, "product_id").equals(r.s("product_id"))).findFirst().orElseThrow(() -> refuse("商品不存在"));
            return order("B", s(card, "product_id"), s(card, "desc"), i(card, "money"));
        });
        sdk("pay/canpay", r -> {
            r.user();
            if (r.d("money") <= 0) throw refuse("支付金额错误");
            return obj();
        });
        sdk("pay/init", r -> {
            r.user();
            return obj("pay_list", settings().get("pay_methods"));
        });
        sdk("pay/order", r -> {
            r.user();
            if (r.d("product_money") <= 0) throw refuse("支付金额错误");
            JsonObject method = list(settings().getAsJsonArray("pay_methods")).stream()
                    .filter(m -> s(m, "pay_type").equals(r.s("pay_type")) && i(m, "pay_config_id") == r.i("pay_config_id", 0))
                    .findFirst().orElseThrow(() -> refuse("下单失败，支付方式有误"));
            String id = s(order("P", r.s("product_id"), r.s("product_name"), r.d("product_money")), "order_id");
            orders.get(id).addProperty("pay_name", s(method, "name"));
            return obj("url", host + "/pay/page?order=" + id, "referer", "");
        });
    }

    /** An unpaid order; its reply carries order_id, product_id and money. */
    private JsonObject order(String prefix, String productId, String name, double money) {
        String id = prefix + LocalDate.now().toString().replace("-", "") + String.format("%04d", next());
        Number amount = money == Math.rint(money) ? (Number) (long) money : (Number) money;
        JsonObject o = obj("order_id", id, "product_id", productId, "money", amount);
        orders.put(id, obj("order_id", id, "product_name", name, "product_money", amount));
        return o;
    }

    // ---------------------------------------------------------------- records

    private JsonObject settings() {
        return data.getAsJsonObject("settings");
    }

    private JsonObject user(int id) {
        return byId("users", id);
    }

    private JsonObject userBy(String field, String value) {
        if (value == null || value.isEmpty()) return null;
        for (JsonObject u : list(data.getAsJsonArray("users"))) if (value.equals(s(u, field))) return u;
        return null;
    }

    private JsonObject byId(String key, int id) {
        return byField(key, "id", id);
    }

    private JsonObject byField(String key, String field, int value) {
        for (JsonObject o : list(data.getAsJsonArray(key))) if (i(o, field) == value) return o;
        return null;
    }

    private JsonObject game(int appId) {
        return byField("games", "app_id", appId);
    }

    private JsonObject needGame(int appId) {
        JsonObject g = game(appId);
        if (g == null) throw refuse("游戏不存在");
        return g;
    }

    private List<JsonObject> games(Predicate<JsonObject> filter) {
        return list(data.getAsJsonArray("games")).stream().filter(filter).collect(Collectors.toList());
    }

    private static Comparator<JsonObject> byDownloads() {
        return Comparator.comparingInt((JsonObject g) -> i(g, "downloads")).reversed();
    }

    private JsonObject gameInfo(JsonObject g) {
        JsonObject o = g.deepCopy();
        for (String k : INTERNAL) o.remove(k);
        JsonObject plan = nextPlan(i(g, "app_id"));
        if (plan != null) o.add("server_plan", openServer(plan));
        return o;
    }

    private JsonElement gameInfoOrNull(int appId) {
        JsonObject g = game(appId);
        return g == null ? JsonNull.INSTANCE : gameInfo(g);
    }

    private List<JsonObject> plans(Predicate<JsonObject> filter) {
        List<JsonObject> out = list(data.getAsJsonArray("server_plans")).stream().filter(filter).collect(Collectors.toList());
        out.sort(Comparator.comparing(this::planTime));
        return out;
    }

    private JsonObject nextPlan(int appId) {
        LocalDateTime now = LocalDateTime.now();
        List<JsonObject> next = plans(p -> i(p, "app_id") == appId && planTime(p).isAfter(now));
        return next.isEmpty() ? null : next.get(0);
    }

    private LocalDateTime planTime(JsonObject p) {
        return dateOf(p).atTime(LocalTime.parse(s(p, "time")));
    }

    private JsonObject openServer(JsonObject p) {
        return obj("name", s(p, "name"), "open_date", dateOf(p).format(DateTimeFormatter.ofPattern("MM-dd")), "open_time", s(p, "time"),
                "title", s(p, "title"));
    }

    private JsonObject page(Req r, List<JsonObject> all) {
        int page = Math.max(1, r.i("page", 1));
        int per = Math.max(1, r.i("per_page", 10));
        int from = Math.min(all.size(), (page - 1) * per);
        int to = Math.min(all.size(), from + per);
        return obj("current_page", page, "has_more", to < all.size(), "data", ja(all.subList(from, to)));
    }

    // ---------------------------------------------------------------- dates: "day" is days from today, "date" an ISO day

    private static LocalDate dateOf(JsonObject o) {
        return o.has("date") ? LocalDate.parse(s(o, "date")) : LocalDate.now().plusDays(i(o, "day"));
    }

    private static String stamp(JsonObject o) {
        return dateOf(o) + " " + (o.has("time") ? s(o, "time") : "00:00");
    }

    private static JsonObject dated(JsonObject o) {
        o.addProperty("date", LocalDate.now().toString());
        o.addProperty("time", LocalTime.now().format(HM));
        return o;
    }

    private static Comparator<JsonObject> newestFirst() {
        return Comparator.comparing(GateServer::stamp).reversed();
    }

    private static List<LocalDate> days(JsonArray a) {
        List<LocalDate> out = new ArrayList<>();
        for (JsonElement e : a) {
            JsonPrimitive p = e.getAsJsonPrimitive();
            out.add(p.isNumber() ? LocalDate.now().plusDays(p.getAsInt()) : LocalDate.parse(p.getAsString()));
        }
        return out;
    }

    /** Records of the month "yyyy-M" or "yyyy-MM" (this month when empty), newest first. */
    private static List<JsonObject> inMonth(JsonArray a, String month) {
        YearMonth ym = YearMonth.now();
        String[] parts = month.split("-");
        if (parts.length == 2) ym = YearMonth.of(toInt(parts[0]), toInt(parts[1]));
        YearMonth wanted = ym;
        List<JsonObject> out = list(a).stream().filter(o -> YearMonth.from(dateOf(o)).equals(wanted)).collect(Collectors.toList());
        out.sort(newestFirst());
        return out;
    }

    // ---------------------------------------------------------------- JSON helpers

    private String newToken(String prefix) {
        return prefix + "-" + next() + "-" + Long.toHexString(random.nextLong() & Long.MAX_VALUE);
    }

    private int next() {
        return ++seq;
    }

    private static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int k = 0; k < kv.length; k += 2) {
            Object v = kv[k + 1];
            o.add((String) kv[k], v instanceof JsonElement ? (JsonElement) v : GSON.toJsonTree(v));
        }
        return o;
    }

    private static JsonArray ja(Collection<? extends JsonElement> items) {
        JsonArray a = new JsonArray();
        for (JsonElement e : items) a.add(e);
        return a;
    }

    private static JsonArray ja(java.util.stream.Stream<? extends JsonElement> items) {
        return ja(items.collect(Collectors.toList()));
    }

    private static List<JsonObject> list(JsonArray a) {
        List<JsonObject> out = new ArrayList<>();
        if (a != null) for (JsonElement e : a) out.add(e.getAsJsonObject());
        return out;
    }

    private static JsonArray arr(JsonObject o, String key) {
        if (!o.has(key) || !o.get(key).isJsonArray()) o.add(key, new JsonArray());
        return o.getAsJsonArray(key);
    }

    private static List<Integer> ints(JsonArray a) {
        List<Integer> out = new ArrayList<>();
        for (JsonElement e : a) out.add(e.getAsInt());
        return out;
    }

    /** A JSON array of strings, also when it arrives as its text. */
    private static List<String> strings(JsonElement e) {
        List<String> out = new ArrayList<>();
        if (e != null && e.isJsonPrimitive() && e.getAsString().trim().startsWith("[")) e = JsonParser.parseString(e.getAsString());
        if (e != null && e.isJsonArray()) for (JsonElement x : e.getAsJsonArray()) out.add(x.getAsString());
        return out;
    }

    private static String s(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static int i(JsonObject o, String k) {
        return toInt(s(o, k));
    }

    private static int toInt(String v) {
        try {
            return (int) Math.round(Double.parseDouble(v.trim()));
        } catch (RuntimeException e) {
            return 0;
        }
    }
}
