/*
 * Stand-in for the login/pay SDK's server (com.mimeno, hosts of com.mimeno.core.activation.ServerUrls and the
 * addresses its init reply hands out); not part of the project's own code. Every request is a POST whose body is
 * the query string encrypted with AES/ECB/PKCS5Padding under the MD5 digest of the key text, in Base64, and names
 * its request code as "protocol". Activation and init carry ?requestid=<app id> and are keyed by the MD5 hex of the
 * app's key; every later request is keyed by the request key an init reply handed out. Each reply is the JSON
 * envelope ({"status":200,...} or {"status":400,"error":..,"errorMsg":..}) encrypted with the request's key.
 * To answer another request code, put a handler in ENDPOINTS; a handler's reply that has a status of its own (a
 * refusal) keeps it. The account requests are MimenoLoginEndpoints'.
 * It is also the billing service of the pay centre: an order is unpaid until a test marks it paid ({@link #markPaid})
 * or a voucher of the user covers its whole price; the pay page (/page/pay) sends the browser on to the order's
 * return address only once it is paid. A user has the vouchers a test gives it ({@link #giveVoucher}; none by
 * default); an order naming a voucher it may not use is refused. The pay records, red packets and the SDK's web pages
 * (/page/...) are computed from the orders and requests.
 */
package stub.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public final class MimenoEndpoints {

    /** The host of the addresses the init reply hands out (common, status, pay, backup, batch, pages). */
    public static final String API_HOST = "http://apisdk.sdkserver.example";

    /** What one request code answers: the reply's fields, from the app, the device's session and the parameters. */
    interface Endpoint {
        JSONObject answer(String appId, Map<String, String> params) throws Exception;
    }

    /** The apps registered on the server: app id to app key. */
    private static final Map<String, String> APPS = new LinkedHashMap<>();
    /** The request keys init handed out, with their app. */
    private static final Map<String, String> REQUEST_KEYS = Collections.synchronizedMap(new LinkedHashMap<>());
    /** Devices (by activation) whose init failed since their last good one: sent to the backup init address. */
    private static final Set<String> FAILED_DEVICES = Collections.synchronizedSet(new HashSet<>());
    private static final List<Map<String, String>> RECEIVED = Collections.synchronizedList(new ArrayList<>());
    private static final Map<String, Endpoint> ENDPOINTS = new LinkedHashMap<>();
    private static int initsToFail;
    /** The orders (by order id) and what their owner (user, or device before a login) withdrew. */
    private static final Map<String, JSONObject> ORDERS = Collections.synchronizedMap(new LinkedHashMap<>());
    private static final Map<String, String> WITHDRAW_ACCOUNTS = Collections.synchronizedMap(new LinkedHashMap<>());
    /** The vouchers tests gave, by voucher id, each with its owner. */
    private static final Map<String, JSONObject> VOUCHERS = Collections.synchronizedMap(new LinkedHashMap<>());
    private static int noticeStyle;
    private static int noticeCount;
    private static String updateApk;
    private static boolean forceUpdate;

    static {
        APPS.put("60001", "mimeno-app-key");
        ENDPOINTS.put("100001", MimenoEndpoints::activation);
        ENDPOINTS.put("100002", MimenoEndpoints::init);
        ENDPOINTS.put("400001", MimenoEndpoints::config);
        ENDPOINTS.put("300004", MimenoEndpoints::order);
        ENDPOINTS.put("500001", MimenoEndpoints::payList);
        ENDPOINTS.put("500002", MimenoEndpoints::vouchers);
        ENDPOINTS.put("320006", MimenoEndpoints::payRecords);
        ENDPOINTS.put("420001", MimenoEndpoints::voucherBalance);
        ENDPOINTS.put("510001", MimenoEndpoints::redPackets);
        ENDPOINTS.put("400007", MimenoEndpoints::withdraw);
        // The game's role data and the SDK's reports are only kept.
        for (String code : new String[] {"400010", "900001", "900002", "900003"}) {
            ENDPOINTS.put(code, (appId, params) -> new JSONObject());
        }
        MimenoLoginEndpoints.register(ENDPOINTS);
    }

    private MimenoEndpoints() {
    }

    static void register(StubServer server) {
        for (String host : new String[] {"activesdk.sdkserver.example", "initsdk.sdkserver.example",
                "testsdk.sdkserver.example", "apisdk.sdkserver.example"}) {
            server.route(host, "/", MimenoEndpoints::handle);
        }
        server.route("apisdk.sdkserver.example", "/page/", MimenoEndpoints::page);
    }

    /** The billing service's answer for an order: paid (only a test marks one so). */
    public static void markPaid(String orderId) throws Exception {
        ORDERS.get(orderId).put("paid", true);
    }

    /**
     * Gives the user a voucher; answers its id. Type 0 takes value off, 1 takes amount off a price of at least value,
     * 2 makes the price value percent with at most amount off.
     */
    public static synchronized String giveVoucher(long userId, int type, String value, String amount)
            throws Exception {
        String id = "v" + (VOUCHERS.size() + 1);
        String shown = type == 1 ? amount : value;
        VOUCHERS.put(id, new JSONObject().put("voucherId", id).put("owner", "user:" + userId).put("type", type)
                .put("value", value).put("amount", amount).put("title", "代金券").put("expireText", "2099-12-31")
                .put("currentValue", shown).put("originalValue", shown));
        return id;
    }

    /** From the next init on, a new version of the game (null: none) is offered, forced or not. */
    public static synchronized void setUpdate(String apk, boolean force) {
        updateApk = apk;
        forceUpdate = force;
    }

    /** From the next init on, the notice page shows at init (style 1) or login (style 2), count times a day. */
    public static synchronized void setNotice(int style, int countPerDay) {
        noticeStyle = style;
        noticeCount = countPerDay;
    }

    /** The init server is down for the next {@code count} init requests (they answer HTTP 503). */
    public static synchronized void failInits(int count) {
        initsToFail = count;
    }

    /** Every request this server could read, as its parameters, oldest first. */
    public static List<Map<String, String>> received() {
        synchronized (RECEIVED) {
            return new ArrayList<>(RECEIVED);
        }
    }

    /** The requests of one request code. */
    public static List<Map<String, String>> received(String protocol) {
        List<Map<String, String>> found = new ArrayList<>();
        for (Map<String, String> params : received()) {
            if (protocol.equals(params.get("protocol"))) {
                found.add(params);
            }
        }
        return found;
    }

    private static StubServer.Response handle(StubServer.Request request) throws Exception {
        String appId = request.queryParams().get("requestid");
        if (appId != null) {
            String appKey = APPS.get(appId);
            if (appKey == null) {
                return StubServer.Response.text(200, "unknown app " + appId);
            }
            return answer(appId, md5(appKey), request);
        }
        synchronized (REQUEST_KEYS) {
            for (Map.Entry<String, String> issued : REQUEST_KEYS.entrySet()) {
                if (decrypt(request.bodyText(), issued.getKey()) != null) {
                    return answer(issued.getValue(), issued.getKey(), request);
                }
            }
        }
        return StubServer.Response.text(400, "body not readable with any key");
    }

    private static StubServer.Response answer(String appId, String key, StubServer.Request request) throws Exception {
        Map<String, String> params = decrypt(request.bodyText(), key);
        if (params == null) {
            return StubServer.Response.text(400, "body not readable with the app's key");
        }
        RECEIVED.add(params);
        String protocol = params.get("protocol");
        if ("100002".equals(protocol) && takeInitFailure()) {
            FAILED_DEVICES.add(params.get("activation"));
            return StubServer.Response.text(503, "init server down");
        }
        Endpoint endpoint = ENDPOINTS.get(protocol);
        JSONObject reply = endpoint == null
                ? new JSONObject().put("status", 400).put("error", 1003).put("errorMsg", "unknown request " + protocol)
                : endpoint.answer(appId, params);
        if (!reply.has("status")) {
            reply.put("status", 200);
        }
        return StubServer.Response.text(200, encrypt(reply.toString(), key));
    }

    private static synchronized boolean takeInitFailure() {
        return initsToFail > 0 && initsToFail-- > 0;
    }

    private static JSONObject activation(String appId, Map<String, String> params) throws Exception {
        return new JSONObject().put("activation", md5("activation|" + appId + "|" + params.get("deviceCode")))
                .put("linkId", md5("link|" + params.get("deviceCode")).substring(0, 12));
    }

    /** The session of the device: a new request key, and the backup address (url type 2) after failed inits. */
    private static JSONObject init(String appId, Map<String, String> params) throws Exception {
        String requestKey = md5(appId + "|" + params.get("deviceCode") + "|" + UUID.randomUUID()).substring(0, 16);
        REQUEST_KEYS.put(requestKey, appId);
        boolean failedBefore = FAILED_DEVICES.remove(params.get("activation"));
        return new JSONObject()
                .put("activation", params.get("activation"))
                .put("linkId", params.get("linkId"))
                .put("urlType", failedBefore ? 2 : 1)
                .put("requestKey", requestKey)
                .put("commonUrl", API_HOST + "/common")
                .put("statusUrl", API_HOST + "/status")
                .put("payUrl", API_HOST + "/pay")
                .put("backupUrl", API_HOST + "/backup")
                .put("batchUrl", API_HOST + "/batch")
                .put("reportStatus", 2)
                .put("registerSwitch", 1)
                .put("agreementChecked", true)
                .put("voucherEnabled", true)
                .put("touristSwitch", 1)
                .put("packetListId", "1")
                .put("userAgreementUrl", API_HOST + "/page/agreement")
                .put("findPswUrl", API_HOST + "/page/findpsw")
                .put("giftUrl", API_HOST + "/page/gift")
                .put("helpUrl", API_HOST + "/page/help")
                .put("messageUrl", API_HOST + "/page/message")
                .put("noticeUrl", noticeStyle == 0 ? "" : API_HOST + "/page/notice")
                .put("noticeStyle", noticeStyle)
                .put("noticeCount", noticeCount)
                .put("redPacketEnabled", true)
                .put("updateUrl", updateApk == null ? "" : API_HOST + "/page/" + updateApk)
                .put("forceUpdate", forceUpdate ? 1 : 0)
                .put("updateContent", "<b>" + updateApk + "</b>");
    }

    private static JSONObject config(String appId, Map<String, String> params) throws Exception {
        return new JSONObject().put("sdkInfo", new JSONObject().put("id", appId)
                .put("agreementDefaultChecked", true).put("autoLoginMode", 0));
    }

    /**
     * A new order with the pay page of its channel (the union channel's page is a form to post). A voucher it names
     * ("0" or none: no voucher) must be the user's own, unused and usable at the price, else the order is refused; one
     * that covers the whole price pays the order. Any other order is unpaid.
     */
    private static JSONObject order(String appId, Map<String, String> params) throws Exception {
        String order = params.get("order");
        String voucherId = params.getOrDefault("voucherId", "");
        JSONObject voucher = VOUCHERS.get(voucherId);
        int price = Integer.parseInt(params.get("price"));
        if (!voucherId.isEmpty() && !voucherId.equals("0") && (voucher == null || used(voucherId)
                || !voucher.getString("owner").equals(owner(params)) || !usable(voucher, price))) {
            return MimenoLoginEndpoints.refuse(MimenoLoginEndpoints.REFUSED, "代金券不可用");
        }
        ORDERS.put(order, new JSONObject().put("orderId", order).put("owner", owner(params))
                .put("productName", params.get("desc")).put("amount", params.get("amount"))
                .put("voucherId", voucherId).put("time", System.currentTimeMillis())
                .put("paid", voucher != null && deduction(voucher, price) >= price));
        String param = "order=" + order + "&amount=" + params.get("amount");
        if ("2".equals(params.get("payType"))) {
            param = "<form method=\"post\" action=\"" + API_HOST + "/page/pay\"><input name=\"order\" value=\""
                    + order + "\"><input type=\"submit\"></form>";
        }
        return new JSONObject().put("orderId", order).put("url", API_HOST + "/page/pay").put("param", param)
                .put("returnUrl", API_HOST + "/page/pay/return").put("method", "post");
    }

    /** Who asks: the logged-in user, or the device before a login. */
    private static String owner(Map<String, String> params) {
        String userId = params.get("userId");
        return userId != null ? "user:" + userId : "device:" + params.get("deviceCode");
    }

    private static List<JSONObject> ordersOf(Map<String, String> params) {
        List<JSONObject> found = new ArrayList<>();
        synchronized (ORDERS) {
            for (JSONObject order : ORDERS.values()) {
                if (order.optString("owner").equals(owner(params))) {
                    found.add(order);
                }
            }
        }
        return found;
    }

    private static JSONObject payList(String appId, Map<String, String> params) throws Exception {
        return new JSONObject().put("payTypes", new JSONArray()
                .put(new JSONObject().put("type", 0).put("name", "支付宝").put("icon", "my_pay_alipay"))
                .put(new JSONObject().put("type", 1).put("name", "财付通").put("icon", "my_pay_tenpay"))
                .put(new JSONObject().put("type", 2).put("name", "银联").put("icon", "my_pay_union_pay")));
    }

    /**
     * The asker's vouchers; one is used once a paid order names it. Price &gt; 0 asks for the usable ones for that
     * price, 0 for all unused, -1 for the used.
     */
    private static JSONObject vouchers(String appId, Map<String, String> params) throws Exception {
        int price = Integer.parseInt(params.get("price"));
        JSONArray list = new JSONArray();
        synchronized (VOUCHERS) {
            for (JSONObject voucher : VOUCHERS.values()) {
                boolean isUsed = used(voucher.getString("voucherId"));
                if (voucher.getString("owner").equals(owner(params))
                        && (price == -1 ? isUsed : !isUsed && usable(voucher, price))) {
                    list.put(voucher.put("state", isUsed ? 1 : 0));
                }
            }
        }
        return new JSONObject().put("vouchers", list);
    }

    private static boolean used(String voucherId) {
        synchronized (ORDERS) {
            for (JSONObject order : ORDERS.values()) {
                if (order.optBoolean("paid") && voucherId.equals(order.optString("voucherId"))) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Type 1 needs a price of at least its value; price 0 asks for every voucher. */
    private static boolean usable(JSONObject voucher, int price) throws Exception {
        return price <= 0 || voucher.getInt("type") != 1 || price >= voucher.getInt("value");
    }

    /** What the voucher takes off the price (see {@link #giveVoucher}). */
    private static int deduction(JSONObject voucher, int price) throws Exception {
        int type = voucher.getInt("type");
        int value = voucher.getInt("value");
        int amount = voucher.getInt("amount");
        return type == 0 ? value : type == 1 ? amount : Math.min(price * (100 - value) / 100, amount);
    }

    /** The owner's orders, newest first; state 1 paid. */
    private static JSONObject payRecords(String appId, Map<String, String> params) throws Exception {
        JSONArray records = new JSONArray();
        List<JSONObject> orders = ordersOf(params);
        Collections.reverse(orders);
        for (JSONObject order : orders) {
            records.put(new JSONObject().put("orderId", order.getString("orderId"))
                    .put("productName", order.optString("productName")).put("amount", order.optString("amount"))
                    .put("time", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(order.getLong("time")))
                    .put("state", order.getBoolean("paid") ? 1 : 0));
        }
        return new JSONObject().put("records", records);
    }

    /** The number of the owner's unused vouchers. */
    private static JSONObject voucherBalance(String appId, Map<String, String> params) throws Exception {
        Map<String, String> all = new LinkedHashMap<>(params);
        all.put("price", "0");
        return new JSONObject().put("balance", vouchers(appId, all).getJSONArray("vouchers").length());
    }

    /** The owner's withdraw account of last time. */
    private static JSONObject redPackets(String appId, Map<String, String> params) throws Exception {
        return new JSONObject().put("account", WITHDRAW_ACCOUNTS.getOrDefault(owner(params), ""));
    }

    /** A withdrawal to the account; the account is kept for next time. */
    private static JSONObject withdraw(String appId, Map<String, String> params) throws Exception {
        WITHDRAW_ACCOUNTS.put(owner(params), params.get("account"));
        return new JSONObject();
    }

    /**
     * The SDK's web pages: the pay page of an order (it goes on to the order's return address once the order is
     * paid, and looks again every 3 s before), the notice, gift, help and message pages, and the return address.
     */
    private static StubServer.Response page(StubServer.Request request) throws Exception {
        Map<String, String> params = new LinkedHashMap<>(request.queryParams());
        params.putAll(request.formParams());
        String body;
        if (request.path.equals("/page/pay")) {
            JSONObject order = ORDERS.get(params.get("order"));
            if (order == null) {
                return StubServer.Response.text(404, "no order " + params.get("order"));
            }
            String refresh = order.getBoolean("paid") ? "0;url=" + API_HOST + "/page/pay/return?order="
                    + order.getString("orderId") : "3;url=" + API_HOST + "/page/pay?order=" + order.getString("orderId");
            body = "<meta http-equiv=\"refresh\" content=\"" + refresh + "\">order " + order.getString("orderId")
                    + (order.getBoolean("paid") ? " paid" : " waiting for payment");
        } else {
            body = request.path.substring("/page/".length()) + " of " + params.get("openId");
        }
        return new StubServer.Response(200, "text/html; charset=utf-8",
                ("<html><body>" + body + "</body></html>").getBytes(StandardCharsets.UTF_8));
    }

    private static String encrypt(String text, String key) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, secretKey(key));
        return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
    }

    /** The request's parameters, or null when the body is not this key's cipher text of a request. */
    private static Map<String, String> decrypt(String body, String key) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, secretKey(key));
            String query = new String(cipher.doFinal(Base64.getDecoder().decode(body.trim())), StandardCharsets.UTF_8);
            Map<String, String> params = StubServer.parseForm(query);
            return params.containsKey("protocol") ? params : null;
        } catch (Exception e) {
            return null;
        }
    }

    private static SecretKeySpec secretKey(String key) throws Exception {
        return new SecretKeySpec(MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8)), "AES");
    }

    private static String md5(String text) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
            sb.append(String.format("%02x", b & 0xFF));
        }
        return sb.toString();
    }
}
