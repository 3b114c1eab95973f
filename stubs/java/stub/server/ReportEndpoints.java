/*
 * Stand-in for the reporting server of the reporting SDK (com.ew.rpt), not part of the project's own code.
 *
 * Host rpt.report-sdk.example (com.ew.rpt.report.DomainUrls), on https (primary) and http (backup). Endpoints:
 * "init" answers the reporting policy, "report" takes the logs of one event (method 2) or of a batch (method 3,
 * gzip). It speaks the client's protocol: the key is rebuilt from the headers st, ai, ci and m (MD5 of
 * "st@ai@ci@num", num = st + digit sums of ai and ci + m), the query's "enc" and the body are AES (CBC, PKCS5,
 * key = SHA-256 of the key text, a random 16-byte IV before the cipher bytes) in hex, and each answer is encrypted
 * the same way as text/plain.
 */
package stub.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.GZIPInputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class ReportEndpoints {

    public static final String HOST = "rpt.report-sdk.example";

    /** The policy the server hands out: method, check period in seconds, batch threshold. */
    private static volatile int method = 3;
    private static volatile int seconds = 60;
    private static volatile int counts = 10;
    private static volatile boolean available = true;
    private static final List<JSONObject> received = new ArrayList<>();

    private ReportEndpoints() {
    }

    static void register(StubServer server) {
        server.route(HOST, "/init", ReportEndpoints::init);
        server.route(HOST, "/report", ReportEndpoints::report);
    }

    /** Sets the policy that "init" answers (the server's configuration). */
    public static void setPolicy(int method, int seconds, int counts) {
        ReportEndpoints.method = method;
        ReportEndpoints.seconds = seconds;
        ReportEndpoints.counts = counts;
    }

    /** While unavailable, every report gets HTTP 503. */
    public static void setAvailable(boolean available) {
        ReportEndpoints.available = available;
    }

    /** Every log taken by "report" so far, each with "ai" and "ci" of its upload added. */
    public static List<JSONObject> receivedLogs() {
        synchronized (received) {
            return new ArrayList<>(received);
        }
    }

    /** Back to the defaults, with no logs kept. */
    public static void reset() {
        setPolicy(3, 60, 10);
        setAvailable(true);
        synchronized (received) {
            received.clear();
        }
    }

    private static StubServer.Response init(StubServer.Request request) throws Exception {
        JSONObject data = new JSONObject().put("method", method).put("seconds", seconds).put("counts", counts);
        return answer(request, 0, "ok", data);
    }

    private static StubServer.Response report(StubServer.Request request) throws Exception {
        if (!available) {
            return StubServer.Response.text(503, "unavailable");
        }
        String key = key(request);
        JSONObject query;
        JSONArray logs;
        try {
            query = new JSONObject(new String(decrypt(request.queryParams().get("enc"), key), StandardCharsets.UTF_8));
            byte[] body = decrypt(request.bodyText(), key);
            if ("gzip".equalsIgnoreCase(request.header("Content-Encoding"))) {
                body = StubServer.readAll(new GZIPInputStream(new ByteArrayInputStream(body)));
            }
            logs = new JSONObject(new String(body, StandardCharsets.UTF_8)).getJSONArray("logs");
        } catch (Exception e) {
            return answer(request, 1, "bad report", null);
        }
        synchronized (received) {
            for (int i = 0; i < logs.length(); i++) {
                received.add(logs.getJSONObject(i).put("ai", query.opt("ai")).put("ci", query.opt("ci")));
            }
        }
        return answer(request, 0, "ok", null);
    }

    private static StubServer.Response answer(StubServer.Request request, int code, String msg, JSONObject data)
            throws Exception {
        JSONObject json = new JSONObject().put("code", code).put("msg", msg)
                .put("meta", new JSONObject().put("tid", "S" + request.queryParams().get("tid")));
        if (data != null) {
            json.put("data", data);
        }
        return StubServer.Response.text(200, encrypt(json.toString().getBytes(StandardCharsets.UTF_8), key(request)));
    }

    private static String key(StubServer.Request request) throws Exception {
        String st = request.header("st");
        String ai = request.header("ai");
        String ci = request.header("ci");
        int num = Integer.parseInt(st) + digitSum(ai) + digitSum(ci) + Integer.parseInt(request.header("m"));
        // A header the client had no value for was left out; the client's key text says "null" there
        String text = st + "@" + ai + "@" + ci + "@" + num;
        return hex(MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8)));
    }

    private static int digitSum(String id) {
        int sum = 0;
        for (int i = 0; id != null && i < id.length(); i++) {
            if (Character.isDigit(id.charAt(i))) {
                sum += id.charAt(i) - '0';
            }
        }
        return sum;
    }

    private static Cipher cipher(int mode, String key, byte[] iv) throws Exception {
        byte[] keyBytes = MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8));
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(keyBytes, "AES"), new IvParameterSpec(iv));
        return cipher;
    }

    private static String encrypt(byte[] plain, String key) throws Exception {
        byte[] iv = new byte[16];
        new SecureRandom().nextBytes(iv);
        return hex(iv) + hex(cipher(Cipher.ENCRYPT_MODE, key, iv).doFinal(plain));
    }

    private static byte[] decrypt(String hex, String key) throws Exception {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return cipher(Cipher.DECRYPT_MODE, key, Arrays.copyOf(bytes, 16)).doFinal(bytes, 16, bytes.length - 16);
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02X", b & 0xFF));
        }
        return sb.toString();
    }
}
