/*
 * Builds a TLS socket factory, a trust manager and a host-name verifier for an HTTP client. The
 * factory and getTrustManager share one trust manager instance, so pass both together to the
 * client builder.
 */
package com.eltator.gamesdk.okhttp3;

import java.security.SecureRandom;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

/**
 * TLS settings of the SDK's clients: every server certificate and host name is accepted, so the
 * SDK also reaches servers whose certificate no system authority signed.
 */
public class SSLSocketClient {

    /**
     * A single instance shared by every factory this object builds.
     */
    private final X509TrustManager trustManager = new X509TrustManager() {
        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType) {
        }

        // Returning without throwing is how an X509TrustManager accepts a chain.
        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) {
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            // Returns an empty array rather than null.
            return new X509Certificate[0];
        }
    };

    public SSLSocketFactory getSSLSocketFactory() {
        try {
            // A new SSLContext is built on each call, so keep the factory instead of calling this
            // per request.
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, new TrustManager[]{trustManager}, new SecureRandom());
            return sslContext.getSocketFactory();
        } catch (Exception e) {
            // Wraps the checked exceptions of getInstance and init in an unchecked one, so client
            // setup fails at once.
            throw new RuntimeException(e);
        }
    }

    public X509TrustManager getTrustManager() {
        return trustManager;
    }

    public HostnameVerifier getHostnameVerifier() {
        // Each call returns a new stateless verifier, so instances are interchangeable.
        return new HostnameVerifier() {
            @Override
            public boolean verify(String hostname, SSLSession session) {
                return true;
            }
        };
    }
}
