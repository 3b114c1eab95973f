/*
 * Small string helpers: random alphanumeric tokens, emptiness checks, trimming and UTF-8 URL
 * encoding.
 */
package com.selviza.sdk.util;

import java.net.URLEncoder;
import java.security.SecureRandom;

public class StringUtils {
    private static final String CHARS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
    /**
     * One shared SecureRandom; each character is drawn uniformly from the 62 in CHARS.
     */
    private static final SecureRandom RANDOM = new SecureRandom();

    public static String randomString(int length) {
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            sb.append(CHARS.charAt(RANDOM.nextInt(CHARS.length())));
        }
        return sb.toString();
    }

    public static boolean isEmpty(String s) {
        // Text of only white space is not empty here, unlike after normalize().
        return s == null || s.length() == 0;
    }

    /**
     * "" for null, else the text without surrounding white space.
     */
    public static String normalize(String s) {
        return s == null ? "" : s.trim();
    }

    /**
     * URL encoding (UTF-8) of cipher text for transport.
     */
    public static String encode(String s) {
        try {
            // URLEncoder writes spaces as + and escapes every character except letters, digits and
            // .-*_; null input comes out as an empty string.
            return URLEncoder.encode(normalize(s), "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
