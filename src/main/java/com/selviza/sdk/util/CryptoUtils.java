/*
 * Encrypts and decrypts protocol text with one symmetric cipher keyed from an app key string. Both
 * directions build the key through secretKey(), so a text decrypts only under the key string that
 * encrypted it.
 */
package com.selviza.sdk.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The protocol's text cipher: AES/ECB/PKCS5Padding under the MD5 of the app key, as URL-safe Base64
 * (it goes into the query string as it is).
 */
public class CryptoUtils {
    private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";

    private static SecretKeySpec secretKey(String key) throws Exception {
        // MD5 yields 16 bytes for a key string of any length, which is exactly an AES-128 key, so
        // no key length is rejected here.
        byte[] digest = MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8));
        return new SecretKeySpec(digest, "AES");
    }

    public static String encrypt(String plain, String key) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, secretKey(key));
        byte[] data = cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8));
        return Base64.encodeToString(data, Base64.URL_SAFE | Base64.NO_WRAP);
    }

    public static String decrypt(String cipherText, String key) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, secretKey(key));
        // Surrounding white space is trimmed before decoding; a wrong key or altered text usually
        // fails the padding check in doFinal and throws.
        byte[] data = cipher.doFinal(Base64.decode(cipherText.trim(), Base64.URL_SAFE));
        return new String(data, StandardCharsets.UTF_8);
    }
}
