/*
 * Turns text into a lower-case hex digest by encoding it as UTF-8 and running the MessageDigest
 * named by algorithm. hash uses MD5 and hashKey uses SHA-256.
 */
package com.belbevo.sdk.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Hex digests.
 */
public class HashUtils {

    /**
     * Lower-case MD5 hex of the text, "" for null or on failure.
     */
    public static String hash(String text) {
        return digest("MD5", text);
    }

    private static String digest(String algorithm, String text) {
        if (text == null) {
            return "";
        }
        try {
            byte[] digest = MessageDigest.getInstance(algorithm).digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            // Each byte becomes two hex digits, so MD5 yields 32 characters and SHA-256 yields 64.
            // The mask turns a signed byte such as -1 into 255, which prints as "ff".
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * The request key derived from "appId|packetId|signKey": the lower-case SHA-256 hex of it.
     */
    public static String hashKey(String text) {
        return digest("SHA-256", text);
    }
}
