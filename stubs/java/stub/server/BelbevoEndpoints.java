/*
 * Stand-in for the aggregator SDK's API server (com.belbevo.sdk.api), on its three hosts (main, alternate and
 * test domain). Not part of the project's own code.
 *
 * It speaks the protocol as BaseRequest does: the query is "enc=<cipher of the URL-encoded params>&tid=..",
 * the body the Base64 of the cipher of the URL-encoded JSON, the answer the JSON envelope
 * {code, msg, meta.tid, data} as cipher text/plain. The cipher is AES/CBC/PKCS5Padding under the MD5 of the key
 * text, a random IV before the cipher bytes, URL-safe Base64 without padding. init and activate are keyed by the
 * SHA-256 hex of "appId|packetId|signKey" (headers ai, pi and the registered sign key); every other request by the
 * app's request key "ak", which init hands out. Users, orders and roles are made from what the requests carry;
 * it knows the apps a test registers (registerApp, with their console settings and anti-addiction switch); with
 * anti-addiction on, an order waits for the user's verified real name (40301); an order stays unpaid until a test's
 * own call marks it paid (markPaid). Not wrapped: the own-pay cashier page (cashier, a plain page that links on to
 * the order's result address once the order is paid) and the game's update packages (download/<name>.apk, bytes
 * made from the name).
 */
package stub.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class BelbevoEndpoints {
    public static final String[] HOSTS = {"api.game-sdk.example", "api.sdk-service.example",
            "api-test.sdk-service.example"};

    /** Server code: the token is unknown or expired. */
    public static final int CODE_BAD_TOKEN = 40101;
    /** Where the cashier page sends the player when the payment is done. */
    public static final String CASHIER_RESULT = "https://api.game-sdk.example/cashier/result";

    /** Server code: the app is not registered. */
    public static final int CODE_UNKNOWN_APP = 40001;
    /** Server code: with anti-addiction on, an order waits until the user's real name is verified. */
    public static final int CODE_AUTH_REQUIRED = 40301;
    private static final String REAL_NAME_TIP = "根据国家规定, 游戏用户需完成实名认证";

    private static final class App {
        String signKey;
        String channelAppId;
        String channelAppKey;
        String accessKey;
        int antiAddiction;
        final JSONObject initOptions = new JSONObject();
    }

    private static final class User {
        String openId;
        String appId;
        String channelUid;
        String birthday;
    }

    private static final Map<String, App> APPS = new LinkedHashMap<>();
    private static final Map<String, User> TOKENS = new LinkedHashMap<>();
    /** orderNo -> state: 1 waiting, 2 paid. */
    private static final Map<String, Integer> ORDERS = new LinkedHashMap<>();
    private static final Map<String, Long> ROLES = new LinkedHashMap<>();
    private static final Map<String, String> CAPTCHAS = new LinkedHashMap<>();
    /** Old-platform account or mobile -> the account it was converted to. */
    private static final Map<String, String> TRANSFERS = new LinkedHashMap<>();
    /** Conversion user id -> the mobile still waiting for its new account name. */
    private static final Map<Long, String> PENDING_TRANSFERS = new LinkedHashMap<>();
    private static final AtomicInteger COUNTER = new AtomicInteger();

    private interface Answer {
        /** The envelope's data for the request; a server code other than 0 goes in code[0]. */
        Object data(Map<String, String> query, JSONObject body, App app, String[] code) throws Exception;
    }

    private BelbevoEndpoints() {
    }

    static void register(StubServer server) {
        for (String host : HOSTS) {
            server.route(host, "/cashier", BelbevoEndpoints::cashier);
            server.route(host, "/download/", request -> new StubServer.Response(200,
                    "application/vnd.android.package-archive", packageBytes(request.path)));
            route(server, host, "init", true, BelbevoEndpoints::init);
            route(server, host, "activate", true, BelbevoEndpoints::init);
            route(server, host, "user/login", false, BelbevoEndpoints::login);
            route(server, host, "order", false, BelbevoEndpoints::order);
            route(server, host, "order/state", false, (q, b, app, code) -> {
                user(q, code);
                return new JSONObject().put("state", orderState(q.get("orderNo")));
            });
            route(server, host, "pay/type", false, (q, b, app, code) -> user(q, code) == null ? null : new JSONArray()
                    .put(new JSONObject().put("typeId", 1).put("payChannelId", 1).put("typeName", "支付宝"))
                    .put(new JSONObject().put("typeId", 2).put("payChannelId", 34).put("typeName", "微信支付")));
            route(server, host, "user/role/log", false, BelbevoEndpoints::roleLog);
            route(server, host, "user/heartbeat/anti", false, BelbevoEndpoints::heartbeat);
            route(server, host, "user/realname", false, BelbevoEndpoints::realName);
            route(server, host, "user/transfer/captcha", false, (q, b, app, code) -> {
                synchronized (CAPTCHAS) {
                    CAPTCHAS.put(b.optString("mobile"), captchaOf(b.optString("mobile")));
                }
                return null;
            });
            route(server, host, "user/transfer/register/account", false, (q, b, app, code) ->
                    convertData(q, b.optString("username"), !b.optString("password").isEmpty(), code));
            route(server, host, "user/transfer/register/mobile", false, (q, b, app, code) ->
                    captchaOk(b, code) ? convertData(q, b.optString("mobile"), false, code) : null);
            route(server, host, "user/transfer/account/reset", false, (q, b, app, code) -> {
                synchronized (TRANSFERS) {
                    String mobile = PENDING_TRANSFERS.remove(b.optLong("userId"));
                    if (mobile == null || b.optString("username").isEmpty() || b.optString("password").isEmpty()) {
                        code[0] = "40005:no such conversion";
                    } else {
                        TRANSFERS.put(mobile, b.optString("username"));
                    }
                }
                return null;
            });
            route(server, host, "user/transfer/account/bind", false, (q, b, app, code) -> {
                captchaOk(b, code);
                return null;
            });
        }
    }

    /** An app the server knows: its sign key, and the login/pay channel's app id and key it hands to the SDK. */
    public static void registerApp(String appId, String signKey, String channelAppId, String channelAppKey) {
        App app = new App();
        app.signKey = signKey;
        app.channelAppId = channelAppId;
        app.channelAppKey = channelAppKey;
        app.accessKey = hex("SHA-256", signKey + "|ak").substring(0, 32);
        synchronized (APPS) {
            APPS.put(appId, app);
        }
    }

    /** The app's console setting {@code key} as init answers it (e.g. enableOwnPay 1, notice, upgrade, privacy). */
    public static void setInitOption(String appId, String key, Object value) throws Exception {
        synchronized (APPS) {
            APPS.get(appId).initOptions.put(key, value);
        }
    }

    /** Turns the app's anti-addiction (real-name and play-time control) on or off in init. */
    public static void setAntiAddiction(String appId, boolean enabled) {
        synchronized (APPS) {
            APPS.get(appId).antiAddiction = enabled ? 1 : 0;
        }
    }

    /** The orders created so far, oldest first. */
    public static List<String> orders() {
        synchronized (ORDERS) {
            return new ArrayList<>(ORDERS.keySet());
        }
    }

    /** The test's own call: the order counts as paid from now on. */
    public static void markPaid(String orderNo) {
        synchronized (ORDERS) {
            ORDERS.put(orderNo, 2);
        }
    }

    /** The order's state: 0 unknown, 1 waiting, 2 paid. */
    private static int orderState(String orderNo) {
        synchronized (ORDERS) {
            return ORDERS.getOrDefault(orderNo, 0);
        }
    }

    /** The own pay centre's cashier: it links on to the result address once the order is paid, else looks again. */
    private static StubServer.Response cashier(StubServer.Request request) {
        String next = orderState(request.queryParams().get("orderNo")) == 2
                ? "<a href=\"" + CASHIER_RESULT + "\">返回游戏</a>" : "<meta http-equiv=\"refresh\" content=\"3\">等待支付";
        return new StubServer.Response(200, "text/html; charset=utf-8", ("<html><body><p>" + request.queryParams()
                + "</p>" + next + "</body></html>").getBytes(StandardCharsets.UTF_8));
    }

    private static void route(StubServer server, String host, String path, boolean signKeyed, Answer answer) {
        server.route(host, "/" + path, request -> {
            if (!request.path.equals("/" + path)) {
                return StubServer.Response.text(404, "no such path");
            }
            String appId = request.header("ai");
            App app;
            synchronized (APPS) {
                app = appId == null ? null : APPS.get(appId);
            }
            if (app == null) {
                return StubServer.Response.json(envelope(CODE_UNKNOWN_APP, "unknown app", null).toString());
            }
            String key = signKeyed ? hex("SHA-256", appId + "|" + request.header("pi") + "|" + app.signKey)
                    : app.accessKey;
            Map<String, String> query = StubServer.parseForm(
                    urlDecode(decrypt(request.queryParams().getOrDefault("enc", ""), key)));
            query.put("appId", appId);
            String body = request.body.length == 0 ? ""
                    : urlDecode(decrypt(new String(Base64.getDecoder().decode(request.body), StandardCharsets.UTF_8), key));
            String[] code = {null};
            Object data = answer.data(query, body.isEmpty() ? new JSONObject() : new JSONObject(body), app, code);
            JSONObject envelope = code[0] == null ? envelope(0, "ok", data)
                    : envelope(Integer.parseInt(code[0].split(":")[0]), code[0].split(":", 2)[1], null);
            return StubServer.Response.text(200, encrypt(envelope.toString(), key));
        });
    }

    private static Object init(Map<String, String> q, JSONObject b, App app, String[] code) throws Exception {
        JSONObject data = new JSONObject().put("ak", app.accessKey)
                .put("channel", new JSONObject().put("mchId", "m" + q.get("appId"))
                        .put("appId", app.channelAppId).put("appKey", app.channelAppKey).put("ext", "{}"))
                .put("h5GameUrl", "https://cdn.example/game/" + q.get("appId") + "/index.html")
                .put("zoneId", "1").put("useMainDomain", 0).put("showFloatMenu", 1).put("enableOwnPay", 0)
                .put("enableUserTransfer", 0).put("enableAntiAddiction", app.antiAddiction).put("antiAddictionHt", 60)
                .put("tel", "400-000-0000").put("currencyName", "元宝").put("currencyRatio", 10);
        synchronized (APPS) {
            for (java.util.Iterator<String> keys = app.initOptions.keys(); keys.hasNext(); ) {
                String key = keys.next();
                data.put(key, app.initOptions.get(key));
            }
        }
        return data;
    }

    private static Object login(Map<String, String> q, JSONObject b, App app, String[] code) throws Exception {
        JSONObject channel = b.getJSONObject("channel");
        String uid = channel.optString("uid");
        if (uid.isEmpty()) {
            code[0] = "40002:no channel user";
            return null;
        }
        JSONObject ext = new JSONObject(channel.optString("extJson", "{}"));
        User user = new User();
        user.appId = q.get("appId");
        user.channelUid = uid;
        user.openId = "bv" + hex("MD5", user.appId + "|" + uid).substring(0, 16);
        user.birthday = ext.optString("birthday");
        String token = hex("SHA-256", user.openId + "|" + new SecureRandom().nextLong());
        synchronized (TOKENS) {
            TOKENS.put(token, user);
        }
        String ts = String.valueOf(System.currentTimeMillis() / 1000);
        return new JSONObject().put("openId", user.openId).put("token", token).put("ts", ts)
                .put("sign", hex("MD5", user.openId + ts + app.signKey)).put("zoneId", "1")
                .put("channelUid", uid).put("channelExtJson", ext.toString()).put("birthday", user.birthday)
                .put("isRealName", user.birthday.isEmpty() ? 0 : 1)
                .put("realName", app.antiAddiction == 1 && user.birthday.isEmpty()
                        ? new JSONObject().put("tips", REAL_NAME_TIP) : null);
    }

    /** An order of a user whose real name is verified (by birthday) when the app has anti-addiction on. */
    private static Object order(Map<String, String> q, JSONObject b, App app, String[] code) throws Exception {
        User user = user(q, code);
        if (user == null) {
            return null;
        }
        if (app.antiAddiction == 1 && user.birthday.isEmpty()) {
            code[0] = CODE_AUTH_REQUIRED + ":" + REAL_NAME_TIP;
            return null;
        }
        if (b.optString("amount").isEmpty() || Long.parseLong(b.optString("amount")) <= 0) {
            code[0] = "40003:bad amount";
            return null;
        }
        String orderNo = "BV" + System.currentTimeMillis() + COUNTER.incrementAndGet();
        synchronized (ORDERS) {
            ORDERS.put(orderNo, 1);
        }
        JSONObject order = new JSONObject().put("orderNo", orderNo)
                .put("channelGoodsId", b.getJSONObject("cpInfo").optString("goodsId"));
        String params = "orderNo=" + orderNo + "&amount=" + b.optString("amount");
        if ("1".equals(b.optString("payType"))) {
            // the own pay centre's web page: the cashier, which sends the player on to the result address
            order.put("ownPay", new JSONObject().put("url", urlEncode("https://" + HOSTS[0] + "/cashier"))
                    .put("parameter", urlEncode(params)).put("callbackUrl", CASHIER_RESULT).put("method", "GET"));
        } else if ("2".equals(b.optString("payType"))) {
            // a pay app's address, opened by the system
            order.put("ownPay", new JSONObject().put("parameter", urlEncode("weixin://wap/pay?" + params)));
        }
        return order;
    }

    private static Object roleLog(Map<String, String> q, JSONObject b, App app, String[] code) throws Exception {
        User user = user(q, code);
        if (user == null) {
            return null;
        }
        String role = user.openId + "|" + b.optString("serverId") + "|" + b.optString("roleId");
        long created;
        synchronized (ROLES) {
            ROLES.putIfAbsent(role, System.currentTimeMillis());
            created = ROLES.get(role);
        }
        return b.has("requireInfo") ? new JSONObject().put("createTime", String.valueOf(created)) : new JSONObject();
    }

    /** Adults (by birthday) play freely; anyone else is limited, a guest without a birthday too. */
    private static Object heartbeat(Map<String, String> q, JSONObject b, App app, String[] code) throws Exception {
        User user = user(q, code);
        if (user == null) {
            return null;
        }
        String digits = user.birthday.replaceAll("\\D", "");
        boolean adult = digits.length() >= 8 && Integer.parseInt(digits.substring(0, 8)) + 180000
                <= Integer.parseInt(new java.text.SimpleDateFormat("yyyyMMdd").format(new java.util.Date()));
        if (adult) {
            return new JSONObject().put("type", 1);
        }
        return new JSONObject().put("type", 2).put("isGuest", user.birthday.isEmpty() ? 1 : 0).put("nextHb", 60)
                .put("content", "您已进入防沉迷模式").put("offlineCountdown", 3600).put("toastCountdown", 3300)
                .put("offlineMsg", "今日游戏时间已用完");
    }

    /** An 18-digit id number whose check digit fits passes; its birthday is digits 7 to 14. */
    private static Object realName(Map<String, String> q, JSONObject b, App app, String[] code) throws Exception {
        User user = user(q, code);
        if (user == null) {
            return null;
        }
        String idNo = b.optString("idNo").toUpperCase();
        if (b.optString("idName").isEmpty() || !idNumberValid(idNo)) {
            code[0] = "40007:身份信息有误";
            return null;
        }
        user.birthday = idNo.substring(6, 14);
        return new JSONObject().put("status", 1).put("realName", b.optString("idName"))
                .put("birthday", user.birthday).put("msg", "认证成功");
    }

    private static boolean idNumberValid(String idNo) {
        if (!idNo.matches("\\d{17}[\\dX]")) {
            return false;
        }
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (idNo.charAt(i) - '0') * weights[i];
        }
        return "10X98765432".charAt(sum % 11) == idNo.charAt(17);
    }

    /**
     * An old account (or mobile) converted before answers its new account name; a new one answers an empty name
     * and a user id: an old account's new name is the account itself, a mobile's comes with account/reset.
     */
    private static Object convertData(Map<String, String> q, String old, boolean oldAccount, String[] code)
            throws Exception {
        if (old.isEmpty()) {
            code[0] = "40006:empty account";
            return null;
        }
        long userId = COUNTER.incrementAndGet();
        String username;
        synchronized (TRANSFERS) {
            username = TRANSFERS.get(old);
            if (username == null && oldAccount) {
                TRANSFERS.put(old, old);
            } else if (username == null) {
                PENDING_TRANSFERS.put(userId, old);
            }
        }
        return new JSONObject().put("userId", userId).put("username", username == null ? "" : username)
                .put("packageName", "").put("key", hex("MD5", q.get("appId") + "|" + old));
    }

    private static boolean captchaOk(JSONObject b, String[] code) {
        String sent;
        synchronized (CAPTCHAS) {
            sent = CAPTCHAS.get(b.optString("mobile"));
        }
        if (sent == null || !sent.equals(b.optString("captcha"))) {
            code[0] = "40004:bad captcha";
            return false;
        }
        return true;
    }

    /** The code "sent" to a mobile number: six digits made from it, so a test can compute it too. */
    public static String captchaOf(String mobile) {
        return String.valueOf(100000 + Math.abs(hex("MD5", mobile).hashCode()) % 900000);
    }

    private static User user(Map<String, String> q, String[] code) {
        User user;
        synchronized (TOKENS) {
            user = TOKENS.get(q.get("token"));
        }
        if (user == null || !user.appId.equals(q.get("appId"))) {
            code[0] = CODE_BAD_TOKEN + ":登录已失效";
            return null;
        }
        return user;
    }

    private static JSONObject envelope(int code, String msg, Object data) throws Exception {
        JSONObject envelope = new JSONObject().put("code", code).put("msg", msg)
                .put("meta", new JSONObject().put("tid", "bv" + COUNTER.incrementAndGet()));
        return data == null ? envelope : envelope.put("data", data);
    }

    private static SecretKeySpec aesKey(String key) throws Exception {
        return new SecretKeySpec(MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8)), "AES");
    }

    private static String encrypt(String text, String key) throws Exception {
        byte[] iv = new byte[16];
        new SecureRandom().nextBytes(iv);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, aesKey(key), new IvParameterSpec(iv));
        byte[] body = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
        byte[] out = new byte[16 + body.length];
        System.arraycopy(iv, 0, out, 0, 16);
        System.arraycopy(body, 0, out, 16, body.length);
        return Base64.getUrlEncoder().withoutPadding().encodeToString(out);
    }

    private static String decrypt(String text, String key) throws Exception {
        if (text.isEmpty()) {
            return "";
        }
        byte[] in = Base64.getUrlDecoder().decode(text.trim());
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, aesKey(key), new IvParameterSpec(in, 0, 16));
        return new String(cipher.doFinal(in, 16, in.length - 16), StandardCharsets.UTF_8);
    }

    private static String urlEncode(String text) {
        return java.net.URLEncoder.encode(text, StandardCharsets.UTF_8);
    }

    /** An update package's bytes: 40 KB made from its path. */
    private static byte[] packageBytes(String path) {
        byte[] bytes = new byte[40 * 1024];
        new java.util.Random(path.hashCode()).nextBytes(bytes);
        return bytes;
    }

    private static String urlDecode(String text) {
        return URLDecoder.decode(text, StandardCharsets.UTF_8);
    }

    private static String hex(String algorithm, String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte x : MessageDigest.getInstance(algorithm).digest(text.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", x & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
