/*
 * Stand-in for the MRSDK server (com.selviza.sdk) on its test host: "adinit" (activation and heartbeat settings),
 * "adexchange" (the heartbeat: the orders held for the app) and "ack" (an order confirmed). Not part of the
 * project's own code.
 *
 * It speaks the protocol as the client (BaseTask, CryptoUtils) does: the query carries s = the sorted JSON params,
 * AES/ECB/PKCS5Padding under the MD5 of the app key, URL-safe Base64; answers are the JSON envelope
 * {code, msg, meta.tid, data}, encrypted the same way and sent as text/plain. The key is found by trying each
 * registered app's key on s. It knows only what a test tells it: the apps (registerApp), the heartbeat settings
 * (setHeartbeat), the orders it holds (holdOrder) and how many acks to refuse (refuseAcks).
 */
package stub.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public final class MrsdkEndpoints {
    public static final String HOST = "dap-api.test.example";
    private static final String BASE = "/opensdk/";

    private static final Map<String, String> APP_KEYS = new LinkedHashMap<>();
    private static final List<JSONObject> HELD_ORDERS = new ArrayList<>();
    private static volatile boolean heartbeatEnabled = true;
    private static volatile int heartbeatSeconds = 30;
    private static final AtomicInteger ACKS_TO_REFUSE = new AtomicInteger();
    private static final AtomicInteger SERVER_TID = new AtomicInteger();

    private interface Answer {
        /** The envelope's data for these params; a server code other than 0 goes in code[0]. */
        Object data(JSONObject params, int[] code) throws Exception;
    }

    private MrsdkEndpoints() {
    }

    static void register(StubServer server) {
        server.route(HOST, BASE + "adinit", request -> answer(request, (params, code) ->
                new JSONObject().put("ris", heartbeatSeconds).put("status", heartbeatEnabled ? 1 : 0)));
        server.route(HOST, BASE + "adexchange", request -> answer(request, (params, code) -> {
            synchronized (HELD_ORDERS) {
                return new JSONArray(HELD_ORDERS);
            }
        }));
        server.route(HOST, BASE + "ack", request -> {
            if (ACKS_TO_REFUSE.getAndUpdate(n -> Math.max(0, n - 1)) > 0) {
                return StubServer.Response.text(503, "busy");
            }
            return answer(request, (params, code) -> {
                synchronized (HELD_ORDERS) {
                    for (Iterator<JSONObject> it = HELD_ORDERS.iterator(); it.hasNext(); ) {
                        if (it.next().getString("order_num").equals(params.optString("id"))) {
                            it.remove();
                            return null;
                        }
                    }
                }
                code[0] = 1;
                return null;
            });
        });
    }

    /** An app the server knows: its id and the key that encrypts its traffic. */
    public static void registerApp(String appId, String appKey) {
        synchronized (APP_KEYS) {
            APP_KEYS.put(appId, appKey);
        }
    }

    /** What "adinit" tells the client: heartbeat on or off, and its interval in seconds. */
    public static void setHeartbeat(boolean enabled, int seconds) {
        heartbeatEnabled = enabled;
        heartbeatSeconds = seconds;
    }

    /** An order the heartbeat hands out until it is acked (by its order number). */
    public static void holdOrder(long id, long payBillCents, String orderNum) throws Exception {
        synchronized (HELD_ORDERS) {
            HELD_ORDERS.add(new JSONObject().put("id", id).put("pay_bill", payBillCents).put("order_num", orderNum));
        }
    }

    /** The next {@code count} acks get HTTP 503. */
    public static void refuseAcks(int count) {
        ACKS_TO_REFUSE.set(count);
    }

    private static StubServer.Response answer(StubServer.Request request, Answer answer) throws Exception {
        String s = request.queryParams().get("s");
        Map<String, String> apps;
        synchronized (APP_KEYS) {
            apps = new LinkedHashMap<>(APP_KEYS);
        }
        for (Map.Entry<String, String> app : apps.entrySet()) {
            JSONObject params;
            try {
                params = new JSONObject(crypt(Cipher.DECRYPT_MODE, s, app.getValue()));
            } catch (Exception e) {
                continue;
            }
            if (!app.getKey().equals(params.optString("appid"))) {
                continue;
            }
            int[] code = {0};
            Object data = answer.data(params, code);
            String body = envelope(code[0], code[0] == 0 ? "ok" : "no such order", data).toString();
            return StubServer.Response.text(200, crypt(Cipher.ENCRYPT_MODE, body, app.getValue()));
        }
        return StubServer.Response.json(envelope(1, "unknown app", null).toString());
    }

    private static JSONObject envelope(int code, String msg, Object data) throws Exception {
        JSONObject envelope = new JSONObject().put("code", code).put("msg", msg)
                .put("meta", new JSONObject().put("tid", "srv" + SERVER_TID.incrementAndGet()));
        return data == null ? envelope : envelope.put("data", data);
    }

    private static String crypt(int mode, String text, String appKey) throws Exception {
        byte[] key = MessageDigest.getInstance("MD5").digest(appKey.getBytes(StandardCharsets.UTF_8));
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key, "AES"));
        if (mode == Cipher.ENCRYPT_MODE) {
            return Base64.getUrlEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        }
        return new String(cipher.doFinal(Base64.getUrlDecoder().decode(text.trim())), StandardCharsets.UTF_8);
    }
}
