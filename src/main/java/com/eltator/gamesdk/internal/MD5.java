/*
 * Hashes a string's UTF-8 bytes with MessageDigest MD5 and writes the 16-byte digest as 32
 * lowercase hex characters. getNativeMD5String simply delegates to it.
 */
package com.eltator.gamesdk.internal;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 摘要，结果为 32 位小写十六进制。
 */
public class MD5 {
    private static final char[] HEX = "0123456789abcdef".toCharArray();

    public static String getMD5String(String s) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] digest = md.digest(s.getBytes("UTF-8"));
            char[] out = new char[digest.length * 2];
            for (int i = 0; i < digest.length; i++) {
                // Each byte yields two characters, high nibble first. The mask undoes sign
                // extension, so the byte 0xA5 (-91) becomes "a5".
                out[i * 2] = HEX[(digest[i] >> 4) & 0x0f];
                out[i * 2 + 1] = HEX[digest[i] & 0x0f];
            }
            return new String(out);
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            // Both checked exceptions are rethrown unchecked, because Java requires every platform
            // to support MD5 and UTF-8; a null argument instead fails with NullPointerException
            // from getBytes.
            throw new IllegalStateException(e);
        }
    }

    /**
     * 请求签名用的 MD5，与 getMD5String 相同。
     */
    public static String getNativeMD5String(String s) {
        return getMD5String(s);
    }
}
