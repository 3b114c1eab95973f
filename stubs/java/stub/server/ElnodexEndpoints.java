/*
 * Stand-in for the ad SDK's server (com.elnodex, hosts of com.elnodex.api.UrlConfig); not part of the project's
 * own code. One endpoint per host takes every protocol: the body is the AES-encrypted query string. Activation
 * (100001) and init (100002) carry ?requestid=<app id> and are keyed by the app's secret; the ad reports
 * (100003-100009) are keyed by the report key this server handed out in an init reply. Each reply is the JSON,
 * URL-encoded, then encrypted with the request's key. It knows only the apps a test registers (registerApp), with
 * their ad slots.
 */
package stub.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public final class ElnodexEndpoints {

    /** An app registered on the server: its secret, its ad network app id and its ad slots. */
    private static final class App {
        final String secret;
        final String adAppId;
        final String codeBits;

        App(String secret, String adAppId, String codeBits) {
            this.secret = secret;
            this.adAppId = adAppId;
            this.codeBits = codeBits;
        }
    }

    private static final Map<String, App> APPS = Collections.synchronizedMap(new LinkedHashMap<>());
    /** Report keys handed out by init, with the app they belong to. */
    private static final Map<String, String> REPORT_KEYS = Collections.synchronizedMap(new LinkedHashMap<>());
    private static final List<Map<String, String>> RECEIVED = Collections.synchronizedList(new ArrayList<>());

    private ElnodexEndpoints() {
    }

    static void register(StubServer server) {
        server.route("api.adservice.example", "/interface", ElnodexEndpoints::handle);
        server.route("dev.adservice.example", "/adSdkInterface/init", ElnodexEndpoints::handle);
    }

    /**
     * An app the server knows: its secret, the ad network's app id, and its ad slots, each "type:key:code id" (type
     * Incentive, FullScreen, Banner or Screen; the key is the slot's name a game asks for).
     */
    public static void registerApp(String appId, String secret, String adAppId, String... slots) throws Exception {
        JSONObject codeBits = new JSONObject();
        for (String slot : slots) {
            String[] part = slot.split(":");
            JSONArray ofType = codeBits.has(part[0]) ? codeBits.getJSONArray(part[0]) : new JSONArray();
            codeBits.put(part[0], ofType.put(new JSONObject().put(part[1], part[2])));
        }
        APPS.put(appId, new App(secret, adAppId, codeBits.toString()));
    }

    /** Every request this server could decrypt, as its parameters, oldest first. */
    public static List<Map<String, String>> received() {
        synchronized (RECEIVED) {
            return new ArrayList<>(RECEIVED);
        }
    }

    private static StubServer.Response handle(StubServer.Request request) throws Exception {
        String appId = request.queryParams().get("requestid");
        if (appId != null) {
            App app = APPS.get(appId);
            if (app == null) {
                return StubServer.Response.text(404, "unknown app " + appId);
            }
            String key = md5(app.secret).substring(8, 24);
            Map<String, String> params = decrypt(request.bodyText(), key);
            if (params == null) {
                return StubServer.Response.text(400, "body not readable with the app's key");
            }
            RECEIVED.add(params);
            return reply(key, answerKeyed(appId, app, params));
        }
        synchronized (REPORT_KEYS) {
            for (Map.Entry<String, String> issued : REPORT_KEYS.entrySet()) {
                Map<String, String> params = decrypt(request.bodyText(), issued.getKey());
                if (params != null) {
                    RECEIVED.add(params);
                    return reply(issued.getKey(), answerReport(issued.getValue(), params));
                }
            }
        }
        return StubServer.Response.text(400, "body not readable with any report key");
    }

    private static String answerKeyed(String appId, App app, Map<String, String> params) throws Exception {
        if (!md5(appId + "|" + app.secret).equals(params.get("sign"))) {
            return error(1002, "sign error");
        }
        String device = params.get("devicecode");
        switch (String.valueOf(params.get("protocol"))) {
            case "100001":
                return "{\"status\":200,\"content\":\"" + md5("activation|" + appId + "|" + device) + "\"}";
            case "100002":
                String reportKey = md5(appId + "|" + device + "|" + UUID.randomUUID()).substring(0, 16);
                REPORT_KEYS.put(reportKey, appId);
                return "{\"status\":200,\"content\":\"" + reportKey + "\",\"adappid\":\"" + app.adAppId
                        + "\",\"codebitdata\":" + app.codeBits + "}";
            default:
                return error(1003, "unknown protocol " + params.get("protocol"));
        }
    }

    private static String answerReport(String appId, Map<String, String> params) {
        int protocol;
        try {
            protocol = Integer.parseInt(params.get("protocol"));
        } catch (NumberFormatException e) {
            return error(1003, "unknown protocol");
        }
        if (protocol < 100003 || protocol > 100009) {
            return error(1003, "unknown protocol " + protocol);
        }
        if (!appId.equals(params.get("appid"))) {
            return error(1004, "report key of another app");
        }
        for (String needed : new String[] {"openid", "codebit", "adtype"}) {
            if (params.get(needed) == null || params.get(needed).isEmpty()) {
                return error(1005, "missing " + needed);
            }
        }
        if (protocol == 100006 && !params.containsKey("status")) {
            return error(1005, "missing status");
        }
        return "{\"status\":200}";
    }

    private static String error(int code, String msg) {
        return "{\"status\":400,\"error\":" + code + ",\"errorMsg\":\"" + msg + "\"}";
    }

    private static StubServer.Response reply(String key, String json) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
        byte[] plain = URLEncoder.encode(json, StandardCharsets.UTF_8).getBytes(StandardCharsets.UTF_8);
        return StubServer.Response.text(200, Base64.getEncoder().encodeToString(cipher.doFinal(plain)));
    }

    /** The request's parameters, or null when the body is not this key's cipher text of a request. */
    private static Map<String, String> decrypt(String body, String key) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
            String query = new String(cipher.doFinal(Base64.getDecoder().decode(body.trim())), StandardCharsets.UTF_8);
            Map<String, String> params = StubServer.parseForm(query);
            return params.containsKey("protocol") ? params : null;
        } catch (Exception e) {
            return null;
        }
    }

    private static String md5(String text) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
            sb.append(String.format("%02x", b & 0xFF));
        }
        return sb.toString();
    }
}
