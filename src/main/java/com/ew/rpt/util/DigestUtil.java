/*
 * Hashes the UTF-8 bytes of a text with MD5 and renders the digest as hex.
 */
package com.ew.rpt.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * MD5 of a text as 32 hex digits.
 */
public class DigestUtil {

    public static String digest(String text) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            return StringUtils.bytesToHex(md.digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            // Any failure, including a null text, gives an empty string instead of an exception.
            return "";
        }
    }
}
