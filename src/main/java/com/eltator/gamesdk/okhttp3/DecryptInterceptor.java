/*
 * Runs after the network call. When the response carries the transcoding header with value v1 and
 * has a body, it reads the whole body as Base64 and takes the first 16 bytes as the IV. It
 * decrypts the rest with the key from EncryptInterceptor and returns a copy of the response with
 * the plain bytes as its body.
 */
package com.eltator.gamesdk.okhttp3;

import android.util.Base64;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;

import okhttp3.Interceptor;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Turns a response the server marked as encrypted back into plain text (protocol v1, see
 * EncryptInterceptor); other responses pass unchanged.
 */
public class DecryptInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Response response = chain.proceed(chain.request());
        ResponseBody body = response.body();
        // equals is called on the constant, so a missing header (null) just passes the response
        // through.
        if (!EncryptInterceptor.VERSION.equals(response.header(EncryptInterceptor.HEADER)) || body == null) {
            return response;
        }
        try {
            // body.string() consumes the body; from here on only the rebuilt response has a
            // readable body.
            byte[] in = Base64.decode(body.string(), Base64.NO_WRAP);
            Cipher cipher = Cipher.getInstance(EncryptInterceptor.TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, EncryptInterceptor.key(), new IvParameterSpec(Arrays.copyOf(in, 16)));
            // Input shorter than 16 bytes gives doFinal a negative length and throws
            // IllegalArgumentException, which the catch turns into an IOException.
            byte[] plain = cipher.doFinal(in, 16, in.length - 16);
            return response.newBuilder().body(ResponseBody.create(body.contentType(), plain)).build();
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            // Callers see the call fail like a network error.
            throw new IOException("decrypt failed", e);
        }
    }
}
