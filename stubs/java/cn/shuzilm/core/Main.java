/*
 * Stand-in for the device-fingerprint SDK's entry (cn.shuzilm.core, not part of the project's own code): only the
 * members the project calls. The id it answers with is this device's Android id under the app's key, hashed.
 */
package cn.shuzilm.core;

import android.content.Context;
import android.provider.Settings;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public final class Main {

    private static String key = "";

    private Main() {
    }

    public static void init(Context context, String appKey) {
        key = appKey == null ? "" : appKey;
    }

    /**
     * Answers on a thread of its own, as the SDK does.
     */
    public static void getQueryID(final Context context, String channel, String message, int mode, final Listener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                listener.handler(hash(key + "|" + androidId));
            }
        }, "shuzilm-query").start();
    }

    private static String hash(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.substring(0, 32);
        } catch (Exception e) {
            return "";
        }
    }
}
