/*
 * Encrypts and decrypts request text with AES in CBC mode. The key text is hashed with MD5, which
 * always yields 16 bytes and so AES-128. encrypt draws a fresh IV on every call, so the same
 * plaintext gives different output each time, and decrypt reads that IV back from the first 16
 * decoded bytes. Both sides must use the same key text and the same Base64 flags.
 */
package com.belbevo.sdk.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The request cipher: AES/CBC/PKCS5Padding under the MD5 of the key text, a random 16-byte IV put
 * before the cipher bytes, the whole as URL-safe Base64 without padding or line breaks.
 */
public class CryptoUtils {

    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static final int FLAGS = Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING;

    private static SecretKeySpec keySpec(String key) throws Exception {
        // Key text of any length maps to exactly 16 key bytes.
        byte[] digest = MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8));
        return new SecretKeySpec(digest, "AES");
    }

    /**
     * "" for empty input; a cipher failure is thrown unchecked.
     */
    public static String encrypt(String plain, String key) {
        // Null and empty input both return an empty string without touching the cipher.
        if (StringUtils.isEmpty(plain)) {
            return "";
        }
        try {
            return Base64.encodeToString(encryptBytes(plain, key), FLAGS);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] encryptBytes(String plain, String key) throws Exception {
        byte[] iv = new byte[16];
        new SecureRandom().nextBytes(iv);
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, keySpec(key), new IvParameterSpec(iv));
        byte[] body = cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8));
        // The layout is IV then cipher body: e.g. 5 plaintext bytes pad to 16, giving 32 bytes and
        // 43 Base64 characters without padding.
        byte[] out = new byte[iv.length + body.length];
        System.arraycopy(iv, 0, out, 0, iv.length);
        System.arraycopy(body, 0, out, iv.length, body.length);
        return out;
    }

    public static String decrypt(String cipherText, String key) throws Exception {
        // trim removes surrounding whitespace, such as a trailing newline in a response body,
        // before decoding.
        byte[] in = Base64.decode(cipherText.trim(), FLAGS);
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        // Decoded data shorter than 16 bytes cannot supply an IV and throws; a wrong key usually
        // fails on the padding check in doFinal.
        cipher.init(Cipher.DECRYPT_MODE, keySpec(key), new IvParameterSpec(in, 0, 16));
        return new String(cipher.doFinal(in, 16, in.length - 16), StandardCharsets.UTF_8);
    }

    /**
     * Decrypts a text/plain response body; throws when it is not cipher text of this key.
     */
    public static String decryptText(String body, String key) throws Exception {
        return decrypt(body, key);
    }
}
