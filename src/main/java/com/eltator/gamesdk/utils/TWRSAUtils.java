/*
 * Encrypts a UTF-8 string with an RSA public key built into the class and returns the ciphertext
 * as one Base64 line. The key is decoded and parsed on each call. The plaintext is cut into pieces
 * that each fit one PKCS#1 block, and each piece's ciphertext is appended in order. Any failure is
 * logged and turned into null.
 */
package com.eltator.gamesdk.utils;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA 公钥加密（RSA/ECB/PKCS1Padding，2048 位），超长内容分段加密后拼接，结果 Base64。
 * 私钥只在服务端。
 */
public class TWRSAUtils {
    private static final String DEFAULT_PUBLIC_KEY =
            "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAtnUMm0IBVoJAA9R91YfKIpqrUw1TbZbHZ70B5v8HouDt/+5I5/45RUgkm8BoqUck/+pIJAL934vg1l/mLi9MpqVOlvdZmIVlINjchTVTZ8TJHvSLCXFbNg3sUROxt7k0aLNqY47XtXFLRDe5/r26SKCVrr0QsovIhsl/K7Vrm7ftnekDg7lNFzMkvbN4fOYtlA5j7bvk0zkuhO/hMNZbeSbeUd5oJbUD+9+FbmxoPKRBL6OnVAUT6yjsbMCkOpZy2c0cnFKEAh5gjVDvh+IzI4yyqPa7lnFeCovJz3VVloUO7Qm/JvK1ClMkfm2STwD34AAuRQcWbz4NtfCrzPnM3wIDAQAB";
    private static final String TRANSFORMATION = "RSA/ECB/PKCS1Padding";
    // 2048 位密钥，PKCS1 填充每段最多 256 - 11 字节
    private static final int MAX_ENCRYPT_BLOCK = 245;

    /**
     * 用内置公钥加密 UTF-8 文本，失败时返回 null。
     */
    public static String encryptWithDefault(String data) {
        try {
            // The key is parsed as an X.509 SubjectPublicKeyInfo, and nothing is cached, so every
            // call repeats this work.
            byte[] keyBytes = Base64.decode(DEFAULT_PUBLIC_KEY, Base64.DEFAULT);
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(keyBytes));
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, key);
            byte[] plain = data.getBytes("UTF-8");
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // For example, 600 bytes give pieces of 245, 245 and 110, and doFinal encrypts each
            // one on its own before they are concatenated. Empty input skips the loop and encodes
            // an empty array.
            for (int offset = 0; offset < plain.length; offset += MAX_ENCRYPT_BLOCK) {
                out.write(cipher.doFinal(plain, offset, Math.min(MAX_ENCRYPT_BLOCK, plain.length - offset)));
            }
            return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
        } catch (Exception e) {
            LogUtil.e("encryptWithDefault: " + e.getMessage());
            return null;
        }
    }
}
