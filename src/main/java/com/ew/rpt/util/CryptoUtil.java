/*
 * Encrypts text or raw bytes into one hex string and decrypts such a string back to text. Each
 * output is 32 hex characters of IV followed by the cipher bytes in hex. Both directions build
 * their Cipher through the private cipher method, which derives the key from the key text on every
 * call.
 */
package com.ew.rpt.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES (CBC, PKCS5 padding) with the 256-bit SHA-256 of the key text and a random 16-byte IV put
 * before the cipher bytes; cipher text travels as hex.
 */
public class CryptoUtil {

    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";

    public static String encrypt(String text, String key) throws Exception {
        return encryptBytes(text.getBytes(StandardCharsets.UTF_8), key);
    }

    public static String encryptBytes(byte[] bytes, String key) throws Exception {
        byte[] iv = new byte[16];
        new SecureRandom().nextBytes(iv);
        // A 5-byte input pads to one 16-byte block, so the result is 32 hex characters of IV plus
        // 32 of cipher text, 64 in all.
        return StringUtils.bytesToHex(iv) + StringUtils.bytesToHex(cipher(Cipher.ENCRYPT_MODE, key, iv).doFinal(bytes));
    }

    public static String decrypt(String hex, String key) throws Exception {
        return decryptBytes(hexToBytes(hex), key);
    }

    public static String decryptBytes(byte[] bytes, String key) throws Exception {
        // The first 16 bytes are read back as the IV. Input shorter than 16 bytes makes the length
        // negative, so doFinal throws.
        return new String(cipher(Cipher.DECRYPT_MODE, key, Arrays.copyOf(bytes, 16)).doFinal(bytes, 16, bytes.length - 16),
                StandardCharsets.UTF_8);
    }

    private static Cipher cipher(int mode, String key, byte[] iv) throws Exception {
        // The same key text always hashes to the same 32-byte key, so encrypt and decrypt only
        // need to share the text.
        byte[] keyBytes = MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8));
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(mode, new SecretKeySpec(keyBytes, "AES"), new IvParameterSpec(iv));
        return cipher;
    }

    private static byte[] hexToBytes(String hex) {
        // An odd-length string loses its last character: "abc" gives one byte, from "ab". A
        // non-hex pair throws NumberFormatException.
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }
}
