/*
 * Produces lowercase hex MD5 digests of UTF-8 text and derives a 16-character key from one.
 */
package com.elnodex.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * 摘要工具类: 签名与通信密钥
 */
public class HashUtils {

    /**
     * 小写32位MD5
     */
    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xFF turns the signed byte into 0..255 and %02x pads it, so each
                // byte gives exactly two hex digits, 32 in all.
                sb.append(String.format("%02x", b & 0xFF));
            }
            return sb.toString();
        } catch (Exception e) {
            // Turns the checked lookup exception into an unchecked one.
            throw new IllegalStateException(e);
        }
    }

    /**
     * 签名: appId + "|" + appSecret 的MD5
     */
    public static String hashString(String text) {
        return md5(text);
    }

    public static String hash(String text) {
        // Gives the same result as hashString and md5.
        return hashString(text);
    }

    /**
     * 由 appSecret 得到激活与初始化接口的AES密钥 (16位)
     */
    public static String hashKey(String appSecret) {
        // Takes hex characters 8 through 23 of the 32-character digest, a 16-character string that
        // AesUtils accepts as a 128-bit key.
        return md5(appSecret).substring(8, 24);
    }
}
