// Stand-in for the app's own server, which can't be had: the account, effect-library and catalogue
// endpoints under HttpUrl.baseUrl and HttpUtilNew (form POSTs answered with {"code":..,"data":..})
// and the user-data service (JSON envelope head/body{result{errcode,errmsg},data}). Users,
// verification codes, effects and their steps live in memory; the catalogue, its image and the
// backups come from stubs/appserver/ (read from the working directory).
package appserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * start() serves on 127.0.0.1 and sets the system properties the app reads when its classes
 * initialise: cloudphone.server (http://127.0.0.1:PORT/app/mobile/) and cloudphone.userdata
 * (http://127.0.0.1:PORT/). Start it before the app's classes load; a later start in the same JVM
 * takes the port those properties already name, so the app keeps reaching it. Each start begins
 * with no users, codes or effects.
 */
public class AppServer {
    static final String DIR = "stubs/appserver/";
    static final String APP = "/app/mobile/";
    static final String[] ITEM_FIELDS = {"mode", "intensity", "colourTemperature", "hue", "saturability",
            "r", "g", "b", "keepTime", "gm"};

    private static HttpServer server;
    private static ExecutorService executor;
    private static String root;
    private static JsonObject catalog;
    private static final SecureRandom random = new SecureRandom();
    private static final Map<String, JsonObject> users = new HashMap<>();    // phone or email -> user
    private static final Map<String, String> codes = new HashMap<>();        // unused codes
    private static final Map<String, String> lastCodes = new HashMap<>();
    private static final Map<Integer, JsonObject> effects = new LinkedHashMap<>();
    private static final Map<Integer, JsonObject> items = new LinkedHashMap<>();
    private static final Map<String, JsonObject> accounts = new HashMap<>(); // user-data service
    private static int nextId;

    /** Starts (or restarts, emptied) the server; returns its root URL, e.g. http://127.0.0.1:PORT/. */
    public static synchronized String start() throws IOException {
        stop();
        catalog = JsonParser.parseString(Files.readString(new File(DIR + "catalog.json").toPath())).getAsJsonObject();
        String old = System.getProperty("cloudphone.userdata", "");
        int port = old.matches("http://127\\.0\\.0\\.1:\\d+/") ? Integer.parseInt(old.substring(17, old.length() - 1)) : 0;
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (BindException e) {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        }
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "AppServer");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", AppServer::handle);
        server.start();
        root = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        System.setProperty("cloudphone.server", root + APP.substring(1));
        System.setProperty("cloudphone.userdata", root);
        System.out.println("AppServer: serving on " + root);
        return root;
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdown();
            server = null;
        }
        users.clear();
        codes.clear();
        lastCodes.clear();
        effects.clear();
        items.clear();
        accounts.clear();
        nextId = 1;
    }

    /** The last verification code made for this phone or e-mail (used or not), or null. */
    public static synchronized String lastCode(String phoneOrEmail) {
        return lastCodes.get(phoneOrEmail);
    }

    /** The user registered with this phone or e-mail as JSON (nickname, id, uuId, password), or null. */
    public static synchronized String user(String phoneOrEmail) {
        JsonObject u = users.get(phoneOrEmail);
        return u == null ? null : u.toString();
    }

    /** The user-data service's record of this account_id as JSON (remark etc.), or null. */
    public static synchronized String userData(String accountId) {
        JsonObject a = accounts.get(accountId);
        return a == null ? null : a.toString();
    }

    static void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        int status = 200;
        String type = "application/json; charset=utf-8";
        byte[] out = new byte[0];
        try {
            if (path.startsWith("/files/")) {
                File f = new File(DIR, path.substring(7));
                if (f.isFile() && !path.substring(7).contains("/")) {
                    out = Files.readAllBytes(f.toPath());
                    type = "image/png";
                } else {
                    status = 404;
                }
            } else {
                String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                JsonObject reply;
                synchronized (AppServer.class) {
                    if (path.startsWith(APP)) {
                        String query = ex.getRequestURI().getRawQuery();
                        reply = app(path.substring(APP.length()), form(body + "&" + (query == null ? "" : query)));
                    } else {
                        reply = userData(path.substring(1), JsonParser.parseString(body).getAsJsonObject());
                    }
                }
                if (reply == null) {
                    status = 404;
                } else {
                    out = reply.toString().getBytes(StandardCharsets.UTF_8);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            status = 400;
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    /** The form endpoints. Codes as the screens read them; a bad number in a field gives 0. */
    static JsonObject app(String op, Map<String, String> p) {
        String acc = blank(p.get("phone")) ? p.get("email") : p.get("phone");
        JsonObject u = acc == null ? null : users.get(acc);
        String verifyCode = p.get("verifyCode");
        try {
            switch (op) {
                case "sendVerifyCode.do": {
                    if (blank(acc)) return reply(-1, null);
                    String code = String.format("%06d", random.nextInt(1000000));
                    codes.put(acc, code);
                    lastCodes.put(acc, code);
                    // No SMS or e-mail goes out here, unlike a real verification service. The code
                    // is only printed to standard output and kept for lastCode(), so whoever
                    // drives the app can read it from there.
                    System.out.println("AppServer: verification code for " + acc + ": " + code);
                    return reply(1, null);
                }
                case "register.do":
                    if (blank(acc)) return reply(-1, null);
                    if (blank(verifyCode)) return reply(-2, null);
                    if (u != null) return reply(-4, null);
                    if (!useCode(acc, verifyCode)) return reply(-3, null);
                    u = new JsonObject();
                    u.addProperty("nickname", acc);
                    u.addProperty("id", nextId++);
                    u.addProperty("uuId", java.util.UUID.randomUUID().toString());
                    users.put(acc, u);
                    return reply(1, userReply(u));
                case "login.do":
                    if (blank(acc)) return reply(-2, null);
                    if (blank(p.get("password"))) return reply(-4, null);
                    if (u == null) return reply(0, null);
                    if (!u.has("password")) return reply(-3, null);
                    if (!u.get("password").getAsString().equals(p.get("password"))) return reply(-1, null);
                    return reply(1, userReply(u));
                case "loginByVerifyCode.do":
                    if (blank(acc)) return reply(-1, null);
                    if (blank(verifyCode)) return reply(-2, null);
                    if (u == null) return reply(0, null);
                    if (!useCode(acc, verifyCode)) return reply(-3, null);
                    return reply(1, userReply(u));
                // The reset screen reads -4 as "registered": an unknown account passes the code
                // check, and updatePassword.do answers it with -3 (unregistered).
                case "checkVerifyCode.do":
                    if (blank(acc)) return reply(-1, null);
                    if (blank(verifyCode)) return reply(-2, null);
                    if (!useCode(acc, verifyCode)) return reply(-3, null);
                    return reply(1, null);
                case "updatePassword.do":
                    if (blank(acc)) return reply(-2, null);
                    if (blank(p.get("password"))) return reply(-1, null);
                    if (u == null) return reply(-3, null);
                    u.addProperty("password", p.get("password"));
                    return reply(1, null);
                case "updateuser.do":
                    if (blank(acc)) return reply(-1, null);
                    if (blank(p.get("nickname"))) return reply(-2, null);
                    if (u == null) return reply(0, null);
                    u.addProperty("nickname", p.get("nickname"));
                    return reply(1, null);
                case "getEffectByUserId.do": {
                    JsonArray list = new JsonArray();
                    for (JsonObject e : effects.values()) {
                        if (e.get("userId").getAsString().equals(p.get("userId"))
                                && e.get("type").getAsString().equals(p.getOrDefault("type", ""))) {
                            list.add(effectReply(e));
                        }
                    }
                    return reply(1, list);
                }
                case "addEffect.do": {
                    if (blank(p.get("effectName")) || blank(p.get("userId"))) return reply(0, "");
                    JsonObject e = new JsonObject();
                    int id = nextId++;
                    e.addProperty("id", id);
                    e.addProperty("effectName", p.get("effectName"));
                    e.addProperty("userId", p.get("userId"));
                    e.addProperty("type", p.getOrDefault("type", ""));
                    effects.put(id, e);
                    return reply(1, id);
                }
                case "getEffectById.do": {
                    JsonObject e = effects.get(Integer.parseInt(p.get("id")));
                    return e == null ? reply(0, null) : reply(1, effectReply(e));
                }
                case "updateEffect.do": {
                    JsonObject e = effects.get(Integer.parseInt(p.get("id")));
                    if (e == null || blank(p.get("effectName"))) return reply(0, null);
                    e.addProperty("effectName", p.get("effectName"));
                    return reply(1, null);
                }
                case "delEffect.do": {
                    int id = Integer.parseInt(p.get("id"));
                    if (effects.remove(id) == null) return reply(0, null);
                    items.values().removeIf(i -> i.get("effectId").getAsInt() == id);
                    return reply(1, null);
                }
                case "getEffectItemByItemId.do": {
                    int effectId = Integer.parseInt(p.get("effectId"));
                    if (!effects.containsKey(effectId)) return reply(0, null);
                    JsonArray list = new JsonArray();
                    for (JsonObject i : items.values()) {
                        if (i.get("effectId").getAsInt() == effectId) list.add(i);
                    }
                    return reply(1, list);
                }
                case "getEffectItemById.do": {
                    JsonObject i = items.get(Integer.parseInt(p.get("id")));
                    return i == null ? reply(0, null) : reply(1, i);
                }
                case "addEffectItem.do": {
                    int effectId = Integer.parseInt(p.get("effectId"));
                    if (!effects.containsKey(effectId) || blank(p.get("mode"))) return reply(0, null);
                    JsonObject i = new JsonObject();
                    int id = nextId++;
                    i.addProperty("id", id);
                    for (String f : ITEM_FIELDS) i.addProperty(f, 0);
                    i.addProperty("effectId", effectId);
                    i.addProperty("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
                    setItemFields(i, p);
                    items.put(id, i);
                    return reply(1, id);
                }
                case "updateEffectItem.do": {
                    JsonObject i = items.get(Integer.parseInt(p.get("id")));
                    if (i == null) return reply(0, null);
                    setItemFields(i, p);
                    return reply(1, null);
                }
                case "delEffectItem.do":
                    return reply(items.remove(Integer.parseInt(p.get("id"))) == null ? 0 : 1, null);
                case "getAdvertisementList.do":
                    for (JsonElement ad : catalog.getAsJsonArray("advertisements")) {
                        JsonObject a = ad.getAsJsonObject();
                        if (a.get("appCode").getAsString().equals(p.get("appCode"))
                                && a.get("systemLanguage").getAsString().equals(p.get("systemLanguage"))) {
                            JsonObject data = new JsonObject();
                            data.addProperty("imgUrl", absolute(a.get("imgUrl").getAsString()));
                            data.add("url", a.get("url"));
                            return reply(1, data);
                        }
                    }
                    return reply(0, null);
                case "getPostersList.do":
                    return reply(1, withAbsoluteImages(catalog.getAsJsonArray("posters")));
                case "getRecommendList.do":
                    return reply(1, withAbsoluteImages(catalog.getAsJsonArray("recommends")));
                case "getDeviceData.do": {
                    JsonObject data = new JsonObject();
                    data.add("data", catalog.getAsJsonArray("devices").deepCopy());
                    return reply(1, data);
                }
                default:
                    return null;
            }
        } catch (NumberFormatException e) {
            return reply(0, null);
        }
    }

    /**
     * The user-data service: "0" done, "10001" account_id registered before (user/reguser),
     * "10002" no such account_id, "-1" no account_id given. edtuserinfo writes each field of
     * fieldlist without its "c_" column prefix (c_remark is the remark that reguser stored).
     */
    static JsonObject userData(String op, JsonObject req) {
        JsonObject data = req.getAsJsonObject("body").getAsJsonObject("data");
        String id = data.has("account_id") ? data.get("account_id").getAsString() : "";
        JsonObject acc = accounts.get(id);
        JsonObject out = new JsonObject();
        out.addProperty("account_id", acc == null ? "" : id);
        String err = blank(id) ? "-1" : acc == null ? "10002" : "0";
        switch (op) {
            case "user/reguser":
                if (!blank(id)) {
                    err = acc == null ? "0" : "10001";
                    if (acc == null) accounts.put(id, data.deepCopy());
                    out.addProperty("account_id", id);
                }
                break;
            case "user/userinfo":
                if (acc != null) {
                    out = acc.deepCopy();
                    out.remove("account_passwd");
                }
                break;
            case "user/edtuserinfo":
                if (acc != null) {
                    JsonArray fields = data.getAsJsonArray("fieldlist");
                    JsonArray values = data.getAsJsonArray("valuelist");
                    for (int i = 0; i < fields.size(); i++) {
                        String f = fields.get(i).getAsString();
                        acc.add(f.startsWith("c_") ? f.substring(2) : f, values.get(i));
                    }
                }
                break;
            case "bak/getbak": {
                JsonArray list = new JsonArray();
                for (JsonElement b : catalog.getAsJsonArray("backups")) {
                    JsonObject bak = b.getAsJsonObject();
                    if (bak.get("account_id").getAsString().equals(id)
                            && bak.get("file_name").equals(data.get("file_name"))) {
                        JsonObject f = new JsonObject();
                        f.add("file_name", bak.get("file_name"));
                        f.addProperty("file_context", Base64.getEncoder().encodeToString(
                                readFile(bak.get("file").getAsString())));
                        f.add("file_note", bak.get("file_note"));
                        list.add(f);
                    }
                }
                out = new JsonObject();
                out.add("backlist", list);
                err = "0";
                break;
            }
            default:
                return null;
        }
        JsonObject head = req.has("head") ? req.getAsJsonObject("head").deepCopy() : new JsonObject();
        head.addProperty("time_stamp", String.valueOf(System.currentTimeMillis()));
        JsonObject result = new JsonObject();
        result.addProperty("errcode", err);
        result.addProperty("errmsg", err.equals("0") ? "" : err.equals("10001") ? "account exists"
                : err.equals("10002") ? "no such account" : "no account_id");
        JsonObject body = new JsonObject();
        body.add("result", result);
        body.add("data", out);
        JsonObject reply = new JsonObject();
        reply.add("head", head);
        reply.add("body", body);
        return reply;
    }

    static boolean useCode(String acc, String code) {
        boolean ok = code.equals(codes.get(acc));
        if (ok) codes.remove(acc);
        return ok;
    }

    static void setItemFields(JsonObject item, Map<String, String> p) {
        for (String f : ITEM_FIELDS) {
            if (!blank(p.get(f))) item.addProperty(f, Integer.parseInt(p.get(f)));
        }
    }

    static JsonObject userReply(JsonObject u) {
        JsonObject r = u.deepCopy();
        r.remove("password");
        return r;
    }

    static JsonObject effectReply(JsonObject e) {
        JsonObject r = new JsonObject();
        r.add("id", e.get("id"));
        r.add("effectName", e.get("effectName"));
        return r;
    }

    static JsonArray withAbsoluteImages(JsonArray list) {
        JsonArray r = list.deepCopy();
        for (JsonElement e : r) {
            JsonObject o = e.getAsJsonObject();
            o.addProperty("imgUrl", absolute(o.get("imgUrl").getAsString()));
        }
        return r;
    }

    static String absolute(String url) {
        return url.startsWith("http") ? url : root + url;
    }

    static byte[] readFile(String name) {
        try {
            return Files.readAllBytes(new File(DIR, name).toPath());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    static JsonObject reply(int code, Object data) {
        JsonObject r = new JsonObject();
        r.addProperty("code", code);
        if (data instanceof JsonElement) r.add("data", (JsonElement) data);
        else if (data instanceof Number) r.addProperty("data", (Number) data);
        else if (data != null) r.addProperty("data", data.toString());
        return r;
    }

    static Map<String, String> form(String s) {
        Map<String, String> m = new HashMap<>();
        for (String kv : s.split("&")) {
            if (kv.isEmpty()) continue;
            int i = kv.indexOf('=');
            m.put(decode(i < 0 ? kv : kv.substring(0, i)), decode(i < 0 ? "" : kv.substring(i + 1)));
        }
        return m;
    }

    static String decode(String s) {
        try {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s; // effect names are sent without encoding
        }
    }

    static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }
}
