/*
 * Keeps values in one app-private SharedPreferences file behind a single lazily created instance.
 * Strings saved with putEncryptedString are passed through the Base64 helper, and getString
 * decodes them as UTF-8, falling back to a default or to the raw text when decoding fails.
 * Serializable objects are written with Java serialization and stored as an uppercase hex string
 * made by bytesToHex; getObject reverses this through hexToBytes. The boolean, int, long and
 * string setters use commit and finish before returning, while putObject uses apply. The first
 * Context passed to getInstance decides the file for the whole process.
 */
package com.elnodex.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.ad.channel.connection.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * SharedPreferences 工具操作类
 */
public class SpUtils {

    /**
     * The single preferences file that every accessor reads and writes.
     */
    private SharedPreferences prefs;
    private static final String CHARSET_NAME = "UTF-8";

    private static final String TAG = AdLog.buildTag("SPUtil");

    private static final String PREFS_NAME = "elnodex";

    /**
     * The application context is used so that the long-lived singleton keeps no reference to the
     * caller's Activity or other short-lived Context.
     */
    private SpUtils(Context context) {
        this.prefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    private static SpUtils instance = null;

    /**
     * After the first call, the context argument is ignored and the existing instance is returned.
     */
    public static SpUtils getInstance(Context context) {
        if (instance == null) {
            synchronized (SpUtils.class) {
                if (instance == null) {
                    instance = new SpUtils(context);
                }
            }
        }
        return instance;
    }

    /**
     * Each byte is masked with 0xFF to get a value from 0 to 255 and is written as two uppercase
     * digits, so n bytes give 2n characters; byte -1 becomes "FF" and byte 10 becomes "0A". A null
     * array gives null and an empty array gives "".
     */
    public static String bytesToHex(byte[] bArray) {
        if (bArray == null) {
            return null;
        }
        if (bArray.length == 0) {
            return "";
        }
        StringBuffer sb = new StringBuffer(bArray.length);
        String sTemp;
        for (int i = 0; i < bArray.length; i++) {
            sTemp = Integer.toHexString(bArray[i] & 0xFF);
            if (sTemp.length() < 2)
                sb.append(0);
            sb.append(sTemp.toUpperCase());
        }
        return sb.toString();
    }

    /**
     * Accepts upper or lower case because the input is uppercased and trimmed first; an odd length
     * or any non-hex character returns null. '0'..'9' minus 48 gives 0..9 and 'A'..'F' minus 55
     * gives 10..15, so "7F" gives 7*16+15 = 127, and "FF" gives 255, which is cast to byte -1.
     */
    public static byte[] hexToBytes(String data) {
        String hexString = data.toUpperCase().trim();
        if (hexString.length() % 2 != 0) {
            return null;
        }
        byte[] retData = new byte[hexString.length() / 2];
        for (int i = 0; i < hexString.length(); i++) {
            int int_ch;
            char hex_char1 = hexString.charAt(i);
            int int_ch1;
            if (hex_char1 >= '0' && hex_char1 <= '9') {
                int_ch1 = (hex_char1 - 48) * 16;
            } else if (hex_char1 >= 'A' && hex_char1 <= 'F') {
                int_ch1 = (hex_char1 - 55) * 16;
            } else {
                return null;
            }
            // The index is advanced inside the loop so that each pass uses two characters; the
            // byte slot is then i/2 from the odd index, so i=1 fills slot 0 and i=3 fills slot 1.
            i++;
            char hex_char2;
            hex_char2 = hexString.charAt(i);
            int int_ch2;
            if (hex_char2 >= '0' && hex_char2 <= '9') {
                int_ch2 = (hex_char2 - 48);
            } else if (hex_char2 >= 'A' && hex_char2 <= 'F') {
                int_ch2 = (hex_char2 - 55);
            } else {
                return null;
            }

            int_ch = int_ch1 + int_ch2;
            retData[i / 2] = (byte) int_ch;
        }
        return retData;
    }

    /**
     * A null or empty value is stored unchanged. Otherwise the value's bytes in the default
     * charset are encoded; this matches getString's UTF-8 decoding on Android, where the default
     * charset is UTF-8.
     */
    public void putEncryptedString(String key, String value) {
        String s = !StringUtils.isEmpty(value) ? String.valueOf(Base64.encode(value.getBytes())) : value;
        this.prefs.edit().putString(key, s).commit();
    }


    /**
     * Only the first default is used. With a default, a missing, empty or default-equal stored
     * value returns the default without decoding, and a decode failure also returns the default.
     * Without a default, a missing or empty value gives "", and a decode failure returns the
     * stored text as it is.
     */
    public String getString(String key, String... defValue) {
        if (defValue.length > 0) {

            String value = this.prefs.getString(key, defValue[0]);

            if (!StringUtils.isEmpty(value) && !value.equals(defValue[0])) {

                try {


                    return new String(Base64.decode(value.toCharArray()), CHARSET_NAME);
                } catch (Exception e) {

                    return defValue[0];

                }
            }

            return defValue[0];

        } else {


            String value = this.prefs.getString(key, "");

            if (!StringUtils.isEmpty(value)) {

                try {


                    return new String(Base64.decode(value.toCharArray()), CHARSET_NAME);
                } catch (Exception e) {

                    return value;

                }

            }

            return "";
        }
    }


    /**
     * The Boolean is unboxed, so a null value throws NullPointerException before anything is
     * written.
     */
    public void putBoolean(String key, Boolean value) {
        this.prefs.edit().putBoolean(key, value.booleanValue()).commit();
    }


    /**
     * Falls back to false when no default is given; extra defaults after the first are ignored.
     */
    public Boolean getBoolean(String key, Boolean... defValue) {
        if (defValue.length > 0) {
            return Boolean.valueOf(this.prefs.getBoolean(key, defValue[0].booleanValue()));
        }

        return Boolean.valueOf(this.prefs.getBoolean(key, false));
    }


    public void putInt(String key, Integer value) {
        this.prefs.edit().putInt(key, value.intValue()).commit();
    }


    /**
     * Falls back to 0 when no default is given; the same applies to getLong.
     */
    public Integer getInt(String key, Integer... defValue) {
        if (defValue.length > 0) {
            return Integer.valueOf(this.prefs.getInt(key, defValue[0].intValue()));
        }

        return Integer.valueOf(this.prefs.getInt(key, 0));
    }


    public void putLong(String key, Long value) {
        this.prefs.edit().putLong(key, value.longValue()).commit();
    }


    public Long getLong(String key, Long... defValue) {
        if (defValue.length > 0) {
            return Long.valueOf(this.prefs.getLong(key, defValue[0].longValue()));
        }

        return Long.valueOf(this.prefs.getLong(key, 0));
    }


    public boolean contains(String key) {
        return this.prefs.contains(key);
    }

    /**
     * Stored with apply, so the write to disk happens asynchronously, unlike the other setters. If
     * serialization throws an IOException, such as when a field is not serializable, the failure
     * is logged and nothing is stored for the key.
     */
    public void putObject(String key, Serializable obj) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        ObjectOutputStream os = null;
        try {
            os = new ObjectOutputStream(bos);
            os.writeObject(obj);
            String saveStr = bytesToHex(bos.toByteArray());
            prefs.edit().putString(key, saveStr).apply();
        } catch (IOException e) {
            e.printStackTrace();
            AdLog.error(TAG,"Save Obj Failed");
        } finally {
            try {
                bos.close();
                if (os != null) {
                    os.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A missing key returns null. Exceptions thrown while reading the object are logged and also
     * give null, so callers must check for null before casting the result to the expected type.
     */
    public Object getObject(String key) {
        if (prefs.contains(key)) {
            String value = prefs.getString(key, "");
            byte[] stringToBytes = hexToBytes(value);
            ByteArrayInputStream bis = new ByteArrayInputStream(stringToBytes);
            ObjectInputStream is = null;
            Object obj = null;
            try {
                is = new ObjectInputStream(bis);
                obj = is.readObject();
            } catch (Exception e) {
                AdLog.error(TAG,"readObject Failed");
            } finally {
                try {
                    bis.close();
                    if (is != null) {
                        is.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return obj;
        }
        return null;
    }


}
