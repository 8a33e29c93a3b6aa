package com.eltator.gamesdk.okhttp3;

import android.util.Base64;

import com.eltator.gamesdk.status.TwBaseInfo;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;

/**
 * Transcoding protocol v1 (the server implements the other side): a request carrying the header
 * HTTP-TRANSCODE-VERSION: v1 has its body replaced by Base64.NO_WRAP(iv || AES/CBC/PKCS5Padding
 * (body bytes)), where the key is the 16 raw bytes of MD5(appKey in UTF-8), appKey being
 * String.valueOf(TwBaseInfo.gAppKey), and iv is 16 random bytes; the header stays on the request.
 * A response carrying the same header has a body in the same form with the same key, which
 * DecryptInterceptor turns back into the plain text. Unmarked requests and responses pass
 * unchanged.
 */
public class EncryptInterceptor implements Interceptor {

    static final String HEADER = "HTTP-TRANSCODE-VERSION";
    static final String VERSION = "v1";
    static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        RequestBody body = request.body();
        // A bodiless request such as a GET, or any header other than exactly "v1", is sent
        // unchanged.
        if (!VERSION.equals(request.header(HEADER)) || body == null) {
            return chain.proceed(request);
        }
        Buffer buffer = new Buffer();
        // The whole body is read into memory here, so it is consumed once before encryption.
        body.writeTo(buffer);
        try {
            byte[] iv = new byte[16];
            // A fresh random IV for every request, so equal bodies do not give equal ciphertext.
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, key(), new IvParameterSpec(iv));
            byte[] sealed = cipher.doFinal(buffer.readByteArray());
            // Layout is iv then ciphertext. For example, a 20-byte body pads to 32 bytes, giving
            // 48 bytes and 64 Base64 characters.
            byte[] out = new byte[iv.length + sealed.length];
            System.arraycopy(iv, 0, out, 0, iv.length);
            System.arraycopy(sealed, 0, out, iv.length, sealed.length);
            // The original content type is kept although the body is now Base64 text.
            // DecryptInterceptor relies on this exact layout.
            RequestBody encrypted = RequestBody.create(body.contentType(), Base64.encodeToString(out, Base64.NO_WRAP));
            return chain.proceed(request.newBuilder().method(request.method(), encrypted).build());
        } catch (GeneralSecurityException e) {
            throw new IOException("encrypt failed", e);
        }
    }

    static SecretKeySpec key() throws GeneralSecurityException {
        // Derived on every call, so a changed gAppKey takes effect at once. MD5 gives exactly 16
        // bytes, an AES-128 key.
        byte[] md5 = MessageDigest.getInstance("MD5").digest(String.valueOf(TwBaseInfo.gAppKey).getBytes(StandardCharsets.UTF_8));
        return new SecretKeySpec(md5, "AES");
    }
}
