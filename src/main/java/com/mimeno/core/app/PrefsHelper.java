/*
 * Wraps one private SharedPreferences file as a process-wide singleton; from, get and getPrefs all
 * just return getInstance. Every put goes through commit, so each write finishes on disk before
 * returning. putObject serialises an object to bytes and stores them as uppercase hex text, two
 * digits per byte, and getObject reverses that, giving null for anything it cannot read back.
 */
package com.mimeno.core.app;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * The SDK's one preference file, on the application context. Objects are stored as hex-encoded
 * Java serialisation. {@code helper.PrefsHelper} is this class under that package's name.
 */
public class PrefsHelper {

    /**
     * Changing this name starts a new, empty file and leaves every saved value behind.
     */
    private static final String PREFS_NAME = "mimeno";

    private static PrefsHelper instance;

    private final SharedPreferences prefs;

    /**
     * The application context is taken so the singleton holds no activity.
     */
    protected PrefsHelper(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * The first caller's context builds the instance, and later contexts are ignored.
     */
    public static synchronized PrefsHelper getInstance(Context context) {
        if (instance == null) {
            instance = new PrefsHelper(context);
        }
        return instance;
    }

    public static PrefsHelper from(Context context) {
        return getInstance(context);
    }

    public static PrefsHelper get(Context context) {
        return getInstance(context);
    }

    public static PrefsHelper getPrefs(Context context) {
        return getInstance(context);
    }

    public void putString(String key, String value) {
        prefs.edit().putString(key, value).commit();
    }

    /**
     * The value, or the first default ("" without one) when the key is missing.
     */
    public String getString(String key, String... defValue) {
        // With no default given, a missing key reads as an empty string rather than null, and any
        // defaults after the first are ignored.
        return prefs.getString(key, defValue.length > 0 ? defValue[0] : "");
    }

    public String getValue(String key, String defValue) {
        return getString(key, defValue);
    }

    public void putInt(String key, int value) {
        prefs.edit().putInt(key, value).commit();
    }

    public int getInt(String key, int defValue) {
        return prefs.getInt(key, defValue);
    }

    public void putValue(String key, int value) {
        putInt(key, value);
    }

    public int getValue(String key, int defValue) {
        return getInt(key, defValue);
    }

    /**
     * An Integer is kept as an int, anything else as its text.
     */
    public void put(String key, Object value) {
        // An Integer goes to putInt so getInt can read it back; any other type, Long included,
        // becomes text and must be read with getString.
        if (value instanceof Integer) {
            putInt(key, (Integer) value);
        } else {
            // A null value is passed on as a null string, which Android treats as removing the
            // key.
            putString(key, value == null ? null : String.valueOf(value));
        }
    }

    public void putObject(String key, Serializable obj) {
        // Any failure in serialising skips the write and leaves the key as it was.
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ObjectOutputStream os = new ObjectOutputStream(bos);
            os.writeObject(obj);
            os.close();
            StringBuilder sb = new StringBuilder();
            // Each byte is masked to 0..255 and written as two digits, so -1 becomes FF and the
            // text is always twice the byte count.
            for (byte b : bos.toByteArray()) {
                sb.append(String.format("%02X", b & 0xff));
            }
            putString(key, sb.toString());
        } catch (Exception ignored) {
        }
    }

    /**
     * Null for a missing or blank value, or one that does not read back.
     */
    public Object getObject(String key) {
        String hex = prefs.getString(key, "");
        if (hex == null || hex.isEmpty()) {
            return null;
        }
        try {
            // The text is read in pairs, and integer halving drops an odd trailing digit: 7
            // characters give 3 bytes.
            byte[] bytes = new byte[hex.length() / 2];
            for (int i = 0; i < bytes.length; i++) {
                // parseInt gives 0..255, and the byte cast folds values over 127 back to
                // negatives, so FF returns to -1.
                bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
            }
            ObjectInputStream is = new ObjectInputStream(new ByteArrayInputStream(bytes));
            try {
                return is.readObject();
            } finally {
                // The stream is closed whether or not the read succeeds.
                is.close();
            }
        } catch (Exception e) {
            // Bad hex, a truncated stream or an unknown class all end here as null.
            return null;
        }
    }
}
