/*
 * Encrypts text with an RSA public key given as Base64 X.509 data and returns the ciphertext as
 * Base64 without line breaks.
 */
package com.elnodex.utils;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA公钥加密: key 为Base64的X.509公钥, 明文按块加密, 密文为Base64文本
 */
public class RsaUtils {

    public static String encrypt(String plain, String key) throws Exception {
        RSAPublicKey publicKey = (RSAPublicKey) KeyFactory.getInstance("RSA")
                .generatePublic(new X509EncodedKeySpec(Base64.decode(key, Base64.NO_WRAP)));
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, publicKey);
        byte[] data = plain.getBytes(StandardCharsets.UTF_8);
        // PKCS#1 v1.5 padding uses 11 bytes of every block, so a 2048-bit key takes at most 256 -
        // 11 = 245 plaintext bytes per block.
        int block = publicKey.getModulus().bitLength() / 8 - 11;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // An empty text runs no blocks and yields an empty string.
        for (int i = 0; i < data.length; i += block) {
            // Each block encrypts to a full modulus-sized output, so 300 bytes under a 2048-bit
            // key become two 256-byte blocks, 512 bytes before Base64.
            out.write(cipher.doFinal(data, i, Math.min(block, data.length - i)));
        }
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }
}
