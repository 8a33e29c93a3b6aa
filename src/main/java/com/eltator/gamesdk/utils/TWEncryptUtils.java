/*
 * Hashes a string to MD5 by delegating to MD5.getMD5String.
 */
package com.eltator.gamesdk.utils;

import com.eltator.gamesdk.internal.MD5;

/**
 * 签名摘要。
 */
public class TWEncryptUtils {

    /** MD5，32 位十六进制 */
    public static String md5(String s) {
        return MD5.getMD5String(s);
    }
}
