/*
 * Symmetric string encryption: the text is turned into UTF-8 bytes, encrypted, and returned as
 * hex, and decryption reverses each step. Each call builds a fresh Cipher with a key derived by
 * hashing the key text, so a key of any length works, and both sides must use the same text.
 */
package com.ew.rpt.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES (ECB, PKCS5 padding) with the 256-bit SHA-256 of the key text; cipher text travels as hex.
 */
public class CryptoUtil {

    private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";

    public static String encrypt(String text, String key) throws Exception {
        return encryptBytes(text.getBytes(StandardCharsets.UTF_8), key);
    }

    public static String encryptBytes(byte[] bytes, String key) throws Exception {
        return StringUtils.bytesToHex(cipher(Cipher.ENCRYPT_MODE, key).doFinal(bytes));
    }

    public static String decrypt(String hex, String key) throws Exception {
        return decryptBytes(hexToBytes(hex), key);
    }

    public static String decryptBytes(byte[] bytes, String key) throws Exception {
        return new String(cipher(Cipher.DECRYPT_MODE, key).doFinal(bytes), StandardCharsets.UTF_8);
    }

    private static Cipher cipher(int mode, String key) throws Exception {
        // The 32-byte digest always fits AES-256, whatever the length of the key text.
        byte[] keyBytes = MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8));
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(mode, new SecretKeySpec(keyBytes, "AES"));
        return cipher;
    }

    private static byte[] hexToBytes(String hex) {
        // Two hex digits make one byte. An odd trailing digit is dropped, and a pair that is not
        // hex throws NumberFormatException. Example: "0aff" gives 0x0a and 0xff, which is -1 as a
        // byte.
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }
}
