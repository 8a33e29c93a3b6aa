/*
 * Holds the shared OkHttp client for requests that pass only through DomainInterceptor, with
 * default headers and a network interceptor that records the server IP. It builds requests the
 * same way as OkHttpEncryptManger, including the GET query helper withQuery that both classes use.
 * postAsynBackString and syncExecute also run the URL through addRequestId, which appends
 * requestid and requestrole parameters; execute called on its own does not.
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
import com.eltator.gamesdk.internal.MD5;
import com.eltator.gamesdk.status.TwBaseInfo;
import com.eltator.gamesdk.utils.LogUtil;

import java.io.IOException;
import java.util.Random;
import java.util.concurrent.TimeUnit;

public class OkHttpManger {

    public static int PostMethod = 1;
    public static int GetMethod = 2;
    private final String url = "";
    private final String encode = "utf-8";
    private static volatile OkHttpManger instance;
    private final int readTimeout = 10000;
    private final int connectTimeout = 8000;
    private final int writeTimeout = 10000;
    private final Headers.Builder headers;

    /**
     * Static and replaced by every construction, so the latest instance's client serves all
     * instances.
     */
    private static OkHttpClient okHttpClient;

    public OkHttpManger() {

        OkHttpClient.Builder okBuilder = new OkHttpClient.Builder()
                .connectTimeout(10000, TimeUnit.MILLISECONDS)  //连接超时时间10s
                .readTimeout(8000, TimeUnit.MILLISECONDS)  // 设置读取超时时间8s
                .writeTimeout(writeTimeout, TimeUnit.MILLISECONDS) //设置写入超时时间
                .connectionPool(new ConnectionPool(10, 10, TimeUnit.SECONDS)) //连接池  10个连接,每个链接保持10秒
                .sslSocketFactory(new SSLSocketClient().getSSLSocketFactory())
                .hostnameVerifier(new SSLSocketClient().getHostnameVerifier())
                .addNetworkInterceptor(new Interceptor() {
                    // Copies the connected socket's remote IP into a HostAddress response header
                    // for EltatorCallBack's error text; on any exception the response is passed
                    // through unchanged.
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
                .followRedirects(true);
        okHttpClient = okBuilder.build();

        // Each request takes a snapshot of this builder with build().
        headers = new Headers.Builder()
                .add("Accept-Charset", encode)
                .add("Accept-Encoding", encode)
                .add("Accept", encode)
                .add("Content-Type", "application/x-www-form-urlencoded")
                .add("Cache-Control", "no-cache")
                .add("Pragma", "no-cache")
        ;
        // getDefaultUserAgent needs API 17; older devices, or a thrown exception, use the
        // http.agent property instead.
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
                // Replaces any existing User-Agent. If the property is absent, concatenation gives
                // the text null plus the suffix. An exception is swallowed and leaves the header
                // unset.
                headers.set("User-Agent", System.getProperty("http.agent") + "; JXTW");
            } catch (Exception e) {
            }
        }
    }

    //双重检查
    public static OkHttpManger getInstance() {
        // The volatile field plus the second check inside the lock ensures two racing threads
        // build only one instance.
        if (instance == null) {
            synchronized (OkHttpManger.class) {
                if (instance == null) {
                    instance = new OkHttpManger();
                }
            }
        }
        return instance;
    }

    /**
     * GET不能带请求体,参数放在url上
     */
    static String withQuery(String url, String params) {
        // Chooses the separator by whether a query already exists: "/pay" with "a=1" gives
        // "/pay?a=1", "/pay?x=2" gives "/pay?x=2&a=1", and empty or null params return the URL
        // unchanged.
        return TextUtils.isEmpty(params) ? url : url + (url.contains("?") ? "&" : "?") + params;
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
        if (PostMethod == Method) {
            method = "POST";
        } else {
            method = "GET";
            methodUrl = withQuery(methodUrl, params);
        }
        // Runs after withQuery, so for a GET with parameters the URL already has "?" and the id is
        // joined with "&".
        methodUrl = addRequestId(methodUrl);
        LogUtil.i("addRequestId:" + methodUrl);
        Request.Builder build = new Request.Builder().url(methodUrl);
        build.headers(headers.build());
        RequestBody requestBody = PostMethod == Method ? RequestBody.create(MediaType.parse("application/x-www-form-urlencoded"),
                params) : null;
        if (requestBody != null) build.method(method, requestBody);
        // Returns at once; the callback runs on an OkHttp thread, and the method always returns
        // null.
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
            methodUrl = withQuery(methodUrl, params);
        }
        Request.Builder build = new Request.Builder().url(methodUrl);
        build.headers(headers.build());
        RequestBody requestBody = PostMethod == Method ? RequestBody.create(MediaType.parse("application/x-www-form-urlencoded"), params) : null;
        // Any Method other than PostMethod becomes a GET with a null body, which method accepts.
        build.method(method, requestBody);
        Call call = okHttpClient.newCall(build.build());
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
        // The id is added before execute, so for a GET, withQuery sees "?" and appends the
        // parameters with "&": "/pay" becomes "/pay?requestid=…&requestrole=…&a=1".
        methodUrl = addRequestId(methodUrl);
        Response execute = execute(methodUrl, Method, params);
        return execute.body().string();
    }


    /**
     * 添加请求参数
     *
     * @param mainUrl
     * @return
     */
    public String addRequestId(String mainUrl) {
        // A null or empty URL is returned unchanged.
        if (!TextUtils.isEmpty(mainUrl)) {
            long time = System.currentTimeMillis();
            StringBuilder stringBuilder = new StringBuilder(mainUrl);
            // Hashes the app key, the current millis and a random number from 0 to 65534 with MD5.
            String request_Id = MD5.getMD5String(TwBaseInfo.gAppKey + time + new Random().nextInt(0xFFFF));
            // A plain substring test, so a URL that already contains "requestid" anywhere gets
            // neither parameter, and repeat calls do not add them twice.
            if (!mainUrl.contains("requestid")) {
                if (mainUrl.contains("?")) {
                    stringBuilder.append("&requestid=").append(request_Id).append("&requestrole=").append(TwBaseInfo.requestrole);
                } else {
                    stringBuilder.append("?requestid=").append(request_Id).append("&requestrole=").append(TwBaseInfo.requestrole);
                }
            }
            // Rebuilt even when nothing was appended, in which case the text is unchanged.
            mainUrl = stringBuilder.toString();
        }
        return mainUrl;
    }

}
