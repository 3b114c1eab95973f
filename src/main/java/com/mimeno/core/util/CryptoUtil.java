/*
 * Encrypts and decrypts message bodies with AES. Both directions derive the same key from the key
 * text, so decrypting needs the same key string that was used to encrypt.
 */
package com.mimeno.core.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The protocol's body cipher: AES/ECB/PKCS5Padding under the MD5 digest of the key text, the
 * cipher text in Base64.
 */
public class CryptoUtil {

    private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";

    public static String encrypt(String plain, String key) throws Exception {
        // A new Cipher is made per call because Cipher objects are not thread-safe, which keeps
        // these static methods usable from several threads.
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, secretKey(key));
        return Base64.encodeToString(cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
    }

    public static String decrypt(String cipherText, String key) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, secretKey(key));
        // The input is trimmed before Base64 decoding, so a trailing newline or surrounding spaces
        // in a reply do not break decryption. A wrong key or damaged text makes doFinal throw.
        return new String(cipher.doFinal(Base64.decode(cipherText.trim(), Base64.NO_WRAP)), StandardCharsets.UTF_8);
    }

    private static SecretKeySpec secretKey(String key) throws Exception {
        // An MD5 digest is always 16 bytes, so key text of any length yields a 128-bit AES key.
        return new SecretKeySpec(MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8)), "AES");
    }
}
