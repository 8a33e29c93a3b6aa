/*
 * Holds one shared OkHttp client and a default header set for requests that pass through
 * DomainInterceptor, EncryptInterceptor and DecryptInterceptor, in that order. postAsynBackString
 * queues a request and reports back through an OkHttp Callback such as EltatorCallBack. execute
 * blocks and returns the Response, and syncExecute wraps execute and returns the body text. GET
 * parameters go into the URL through OkHttpManger.withQuery, while POST sends them as a form body.
 * Unlike OkHttpManger, this class adds no requestid parameter and sends an extra
 * HTTP-TRANSCODE-VERSION header.
 */
package com.eltator.gamesdk.okhttp3;

import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebSettings;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.ConnectionPool;
import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import com.eltator.gamesdk.status.TwBaseInfo;
import com.eltator.gamesdk.utils.LogUtil;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

public class OkHttpEncryptManger {

    public static int PostMethod = 1;
    public static int GetMethod = 2;
    private final String url = "";
    private final String encode = "utf-8";
    private static volatile OkHttpEncryptManger instance;
    private final int readTimeout = 10000;
    private final int connectTimeout = 8000;
    private final int writeTimeout = 10000;
    private final Headers.Builder headers;

    /**
     * Static, so every construction rebuilds it and replaces the client used by all instances.
     */
    private static OkHttpClient okHttpClient;

    public OkHttpEncryptManger() {

        OkHttpClient.Builder okBuilder = new OkHttpClient.Builder()
                .connectTimeout(10000, TimeUnit.MILLISECONDS)  //连接超时时间10s
                .readTimeout(8000, TimeUnit.MILLISECONDS)  // 设置读取超时时间8s
                .writeTimeout(writeTimeout, TimeUnit.MILLISECONDS) //设置写入超时时间
                .connectionPool(new ConnectionPool(10, 10, TimeUnit.SECONDS)) //连接池  10个连接,每个链接保持10秒
                .sslSocketFactory(new SSLSocketClient().getSSLSocketFactory())
                .hostnameVerifier(new SSLSocketClient().getHostnameVerifier())
                .addNetworkInterceptor(new Interceptor() {
                    // As a network interceptor it runs once a connection exists, so it can copy
                    // the remote IP into a HostAddress response header; EltatorCallBack puts that
                    // header into its error text. If the lookup throws, the unmodified response is
                    // returned.
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        Request request = chain.request();
                        Response response = chain.proceed(request);
                        if (null == chain) {
                            return response;
                        }
                        try {
                            if (null != chain.connection() && null != chain.connection().socket() && null != chain.connection().socket().getInetAddress() && !TextUtils.isEmpty(chain.connection().socket().getInetAddress().getHostAddress())) {
                                return response.newBuilder().addHeader("HostAddress", chain.connection().socket().getInetAddress().getHostAddress()).build();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        return response;
                    }
                })
                .addInterceptor(new DomainInterceptor())
                .addInterceptor(new EncryptInterceptor())
                .addInterceptor(new DecryptInterceptor())   //获取请求后的解密拦截器
                .followRedirects(true);
        okHttpClient = okBuilder.build();

        // Kept as a builder; each request calls build() to take its own snapshot of these headers.
        headers = new Headers.Builder()
                .add("Accept-Charset", encode)
                .add("Accept-Encoding", encode)
                .add("Accept", encode)
                .add("Content-Type", "application/x-www-form-urlencoded")
                .add("HTTP-TRANSCODE-VERSION","v1")
                .add("Cache-Control", "no-cache")
                .add("Pragma", "no-cache")
        ;
        // WebSettings.getDefaultUserAgent needs API 17. Older devices, or a failure here, fall
        // back to the http.agent system property.
        if (Build.VERSION.SDK_INT >= 17) {
            try {
                headers.add("User-Agent", WebSettings.getDefaultUserAgent(TwBaseInfo.gContext) + "; JXTW");
            } catch (Exception e) {
                setSystemUserAgent();
            }
        } else {
            setSystemUserAgent();
        }
    }

    private void setSystemUserAgent() {
        if (headers != null) {
            try {
                // set replaces any User-Agent already present. If the property is absent, string
                // concatenation yields the text null followed by the suffix. A failure here is
                // swallowed and leaves no User-Agent.
                headers.set("User-Agent", System.getProperty("http.agent") + "; JXTW");
            } catch (Exception e) {
            }
        }
    }

    //双重检查
    public static OkHttpEncryptManger getInstance() {
        // Double-checked locking on the volatile field: the outer check skips the lock once the
        // instance exists, and the inner one stops two threads from both constructing it.
        if (instance == null) {
            synchronized (OkHttpEncryptManger.class) {
                if (instance == null) {
                    instance = new OkHttpEncryptManger();
                }
            }
        }
        return instance;
    }

    /**
     * 异步请求,通过接口回调数据
     *
     * @param methodUrl
     * @param Method
     * @param params
     * @param callback
     * @return 可返回空
     */
    public String postAsynBackString(String methodUrl, int Method, String params, Callback callback) {
        String method;
        // Any value other than PostMethod, for example 2 or 0, is sent as a GET.
        if (PostMethod == Method) {
            method = "POST";
        } else {
            method = "GET";
            methodUrl = OkHttpManger.withQuery(methodUrl, params);
        }
        LogUtil.i("addRequestId:" + methodUrl);
        Request.Builder build = new Request.Builder().url(methodUrl);
        build.headers(headers.build());
        RequestBody requestBody = PostMethod == Method ? RequestBody.create(MediaType.parse("application/x-www-form-urlencoded"),
                params) : null;
        // For GET no body is set, so the builder keeps its default GET method.
        if (requestBody != null) build.method(method, requestBody);
        // enqueue returns at once, and the callback later runs on an OkHttp thread; the method
        // itself always returns null.
        okHttpClient.newCall(build.build()).enqueue(callback);
        return null;
    }

    /**
     * 同步请求,直接返回Response
     *
     * @param methodUrl
     * @param Method
     * @param params
     * @return 响应
     * @throws IOException
     */
    public Response execute(String methodUrl, int Method, String params) throws IOException {
        String method;
        if (PostMethod == Method) {
            method = "POST";
        } else {
            method = "GET";
            methodUrl = OkHttpManger.withQuery(methodUrl, params);
        }
        Request.Builder build = new Request.Builder().url(methodUrl);
        build.headers(headers.build());
        RequestBody requestBody = PostMethod == Method ? RequestBody.create(MediaType.parse("application/x-www-form-urlencoded"), params) : null;
        // method accepts a null body for GET and needs the form body for POST.
        build.method(method, requestBody);
        Call call = okHttpClient.newCall(build.build());
        // Blocks the calling thread until the response arrives, so Android does not allow it on
        // the main thread.
        return call.execute();
    }

    /**
     * 同步请求,直接返回数据
     *
     * @param methodUrl
     * @param Method
     * @param params
     * @return 可返回空
     * @throws IOException
     */
    public String syncExecute(String methodUrl, int Method, String params) throws IOException {
        Response execute = execute(methodUrl, Method, params);
        // string() reads the whole body and closes the response.
        return execute.body().string();
    }
}
