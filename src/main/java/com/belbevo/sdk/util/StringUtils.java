/*
 * Holds string helpers that accept null: emptiness checks, trimming and normalising, random text
 * from a SecureRandom, URL and Base64 encoding, masking, span highlighting and copying to the
 * clipboard. Most methods return an empty string for null input instead of throwing.
 */
package com.belbevo.sdk.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Base64;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Random;

/**
 * 字符串工具
 */
public final class StringUtils {

    private static final String LETTERS = "abcdefghijklmnopqrstuvwxyz";
    private static final String ALPHANUMERIC = LETTERS + "0123456789";
    /**
     * A single SecureRandom instance serves all random helpers and gives unpredictable output.
     */
    private static final Random RANDOM = new SecureRandom();

    private StringUtils() {
    }

    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }

    /**
     * A null array counts as empty. A zero-length array has no empty element and gives false.
     */
    public static boolean isAnyEmpty(String... strs) {
        if (strs == null) {
            return true;
        }
        for (String s : strs) {
            if (isEmpty(s)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Null, or an empty string, counts as an empty value; any other object does not.
     */
    public static boolean isEmptyValue(Object value) {
        return value == null || (value instanceof CharSequence && ((CharSequence) value).length() == 0);
    }

    public static boolean containsAny(String str, String[] parts) {
        if (isEmpty(str) || parts == null) {
            return false;
        }
        for (String part : parts) {
            // Empty parts are skipped, because every string contains the empty string and they
            // would always match.
            if (!isEmpty(part) && str.contains(part)) {
                return true;
            }
        }
        return false;
    }

    public static String nullToEmpty(String str) {
        return str == null ? "" : str;
    }

    public static String safeString(String str) {
        return nullToEmpty(str);
    }

    /**
     * Trimmed text, "" for null.
     */
    public static String sanitize(String str) {
        return nullToEmpty(str).trim();
    }

    /**
     * Lower case with all white space removed, "" for null.
     */
    public static String normalize(String str) {
        // The regex \s strips spaces, tabs and line breaks, and toLowerCase uses the default
        // locale.
        return nullToEmpty(str).replaceAll("\\s", "").toLowerCase();
    }

    /**
     * The text shown for a server tip; null shows as "".
     */
    public static String maskText(String str) {
        return sanitize(str);
    }

    /**
     * Each character is drawn from the 36 lower-case letters and digits. Length 0 gives "", and a
     * negative length makes the StringBuilder constructor throw.
     */
    public static String randomString(int length) {
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            sb.append(ALPHANUMERIC.charAt(RANDOM.nextInt(ALPHANUMERIC.length())));
        }
        return sb.toString();
    }

    public static String randomChar() {
        return String.valueOf(LETTERS.charAt(RANDOM.nextInt(LETTERS.length())));
    }

    public static String urlEncode(String str) {
        if (isEmpty(str)) {
            return "";
        }
        try {
            // URLEncoder uses form encoding, so a space becomes '+'. The catch only covers an
            // unsupported charset.
            return URLEncoder.encode(str, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * URL-decodes the text; null gives "".
     */
    public static String decode(String str) {
        if (isEmpty(str)) {
            return "";
        }
        try {
            return URLDecoder.decode(str, "UTF-8");
        } catch (Exception e) {
            // Malformed input such as a lone '%' makes decode throw, and the text then comes back
            // unchanged. A '+' decodes to a space.
            return str;
        }
    }

    public static String encodeBase64(String str) {
        if (isEmpty(str)) {
            return "";
        }
        // NO_WRAP keeps the Base64 output on one line with no trailing newline.
        return Base64.encodeToString(str.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    /**
     * Colours the first occurrence of target inside text.
     */
    public static Spannable highlight(String text, String target, int color) {
        SpannableString span = new SpannableString(nullToEmpty(text));
        // -1 means nothing to colour, so null or empty text or target leaves the span plain.
        int start = isEmpty(text) || isEmpty(target) ? -1 : text.indexOf(target);
        if (start >= 0) {
            span.setSpan(new ForegroundColorSpan(color), start, start + target.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return span;
    }

    /**
     * Keeps head and tail characters and puts stars in between, e.g. 13812345678 with 4, 4 gives
     * 1381***5678. Text too short to hide anything is returned as is.
     */
    public static String mask(String str, int keepHead, int keepTail) {
        // For example, "abcdef" with 2 and 2 gives "ab**ef", while "abcd" with 2 and 2 comes back
        // unchanged because nothing would be hidden.
        if (isEmpty(str) || str.length() <= keepHead + keepTail) {
            return nullToEmpty(str);
        }
        StringBuilder sb = new StringBuilder(str.substring(0, keepHead));
        for (int i = keepHead; i < str.length() - keepTail; i++) {
            sb.append('*');
        }
        return sb.append(str.substring(str.length() - keepTail)).toString();
    }

    public static String maskMiddle(String str, int keepHead, int keepTail) {
        return mask(str, keepHead, keepTail);
    }

    public static void putClipText(Context context, String label, String text) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // getSystemService can return null, and then nothing is copied.
        if (cm != null) {
            cm.setPrimaryClip(ClipData.newPlainText(label, text));
        }
    }

    public static void saveString(Context context, String label, String text) {
        putClipText(context, label, text);
    }
}
