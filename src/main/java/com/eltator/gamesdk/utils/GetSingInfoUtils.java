/*
 * Hashes the app's signing certificate with MessageDigest and formats the hash as lowercase hex.
 * All three public methods pass their algorithm name to digest.
 */
package com.eltator.gamesdk.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.security.MessageDigest;

/**
 * 应用签名证书的摘要（小写十六进制），取不到签名时返回 ""。
 */
public class GetSingInfoUtils {

    public static String signatureMD5(Context context) {
        return digest(context, "MD5");
    }

    public static String signatureSHA1(Context context) {
        return digest(context, "SHA-1");
    }

    public static String signatureSHA256(Context context) {
        return digest(context, "SHA-256");
    }

    /**
     * GET_SIGNATURES and PackageInfo.signatures are deprecated in the platform, hence the
     * suppression.
     */
    @SuppressWarnings("deprecation")
    private static String digest(Context context, String algorithm) {
        try {
            PackageInfo info = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            Signature[] signatures = info.signatures;
            if (signatures == null || signatures.length == 0) {
                return "";
            }
            // Only the first certificate is hashed; any failure, including an unknown algorithm,
            // is logged and gives an empty string.
            byte[] hash = MessageDigest.getInstance(algorithm).digest(signatures[0].toByteArray());
            StringBuilder sb = new StringBuilder(hash.length * 2);
            for (byte b : hash) {
                // Masking with 0xff stops sign extension: byte -1 gives ff and byte 10 gives 0a,
                // so MD5 yields 32 characters and SHA-256 yields 64.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            LogUtil.e("signature " + algorithm + ": " + e.getMessage());
            return "";
        }
    }
}
