/*
 * Hashes the app key into a 32-character lower-case hex string.
 */
package com.mimeno.core.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * The key of the activation and init requests, made from the app key: its MD5 in lower-case hex.
 */
public class KeyUtil {

    public static String deriveKey(String appKey) {
        try {
            // A null app key is hashed as the empty string rather than throwing.
            byte[] digest = MessageDigest.getInstance("MD5").digest(
                    (appKey == null ? "" : appKey).getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // b & 0xff gives 0 to 255, each printed as two hex digits, so the 16 digest bytes
                // make 32 characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            // Any failure returns an empty string instead of throwing.
            return "";
        }
    }
}
