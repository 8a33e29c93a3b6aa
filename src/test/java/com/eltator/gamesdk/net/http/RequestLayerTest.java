/*
 * Checks the SDK's HTTP request layer against an HttpServer on a free loopback port that records
 * every request and answers with a status, body and optional v1 encryption chosen per test.
 * Requests are built through TwHttpUtils (postV2, post, get), AccessRepository and both OkHttp
 * managers; callbacks append strings to results, and tests wait for those strings and then compare
 * them with what the server recorded. The encrypt and decrypt helpers implement the v1 body
 * format, so the test can read encrypted requests and send encrypted replies. setUp points
 * TwBaseInfo at the Robolectric application and app key and clears the backup domain; tearDown
 * stops the server and clears the business-error listener and backup domain again, since
 * TwHttpUtils is a shared instance and the backup domain is set through a static setter.
 */
package com.eltator.gamesdk.net.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.eltator.example.TestGame;
import com.eltator.gamesdk.data.source.access.AccessRepository;
import com.eltator.gamesdk.data.source.access.Contract;
import com.eltator.gamesdk.net.model.BackupDomainUrlBean;
import com.eltator.gamesdk.net.model.BaseData;
import com.eltator.gamesdk.net.model.BaseDataV2;
import com.eltator.gamesdk.net.model.SwitchPlatformBean;
import com.eltator.gamesdk.net.service.BaseService;
import com.eltator.gamesdk.okhttp3.OkHttpEncryptManger;
import com.eltator.gamesdk.okhttp3.OkHttpManger;
import com.eltator.gamesdk.status.TwBaseInfo;
import com.eltator.gamesdk.utils.SPUtils;
import com.eltator.stub.server.StubServer;
import com.google.gson.Gson;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.Call;
import okhttp3.Response;

/**
 * The request layer against a loopback server made here: what a V2 request sends, protocol v1
 * both ways, the backup-domain rewrite, the callbacks' success and error paths, the transport
 * error codes, GET requests of both managers.
 */
@RunWith(RobolectricTestRunner.class)
public class RequestLayerTest {

    /**
     * Used both as TwBaseInfo.gAppKey and as the source of the AES key and the sign suffix, so the
     * three must stay the same value.
     */
    private static final String APP_KEY = "example-app-key-1001";
    /**
     * Header that marks a body as protocol v1, read on requests and set on encrypted replies.
     */
    private static final String MARK = "HTTP-TRANSCODE-VERSION";

    private HttpServer server;
    private String base;
    private Application app;
    /** Requests the loopback server got: path, the mark header (or null), the raw body, the method and query. */
    private final List<String[]> got = Collections.synchronizedList(new ArrayList<String[]>());
    /**
     * The reply settings are volatile because the server handler reads them on its own threads
     * while tests change them between requests.
     */
    private volatile int replyStatus = 200;
    private volatile String replyBody = "{}";
    private volatile boolean replyEncrypted;
    /**
     * Callback strings such as "next:0:7" or "error:555:..." in arrival order; synchronized
     * because callbacks may run off the test thread.
     */
    private final List<String> results = Collections.synchronizedList(new ArrayList<String>());

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        TwBaseInfo.gContext = app;
        TwBaseInfo.gAppKey = APP_KEY;
        // Clears any backup domain left by another test, so hosts are not rewritten unexpectedly.
        BaseService.setBackupDomainUrlBean(null, null);
        // Port 0 lets the OS choose a free port, so runs never clash over a fixed one.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", ex -> {
            String body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
            // Records [path, mark header or null, raw body, method + " " + raw query]; a request
            // with no query gives a fourth entry such as "POST null".
            got.add(new String[]{ex.getRequestURI().getPath(), ex.getRequestHeaders().getFirst(MARK), body,
                    ex.getRequestMethod() + " " + ex.getRequestURI().getRawQuery()});
            byte[] out;
            try {
                // An encrypted reply carries the v1 mark and a Base64 body sealed with the same
                // app key the client holds.
                if (replyEncrypted) {
                    ex.getResponseHeaders().set(MARK, "v1");
                    out = encrypt(replyBody, APP_KEY).getBytes(StandardCharsets.UTF_8);
                } else {
                    out = replyBody.getBytes(StandardCharsets.UTF_8);
                }
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            ex.sendResponseHeaders(replyStatus, out.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(out);
            }
        });
        server.start();
        // Uses the literal loopback address, which the backup-domain and 502 tests rely on.
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void tearDown() {
        server.stop(0);
        TwHttpUtils.getInstance().setOnBusinessErrorCodeListener(null);
        BaseService.setBackupDomainUrlBean(null, null);
    }

    /** postV2 sends the SDK's common fields and signs the sorted non-empty fields with the app key. */
    @Test
    public void v2RequestCarriesCommonFieldsAndSortedSign() throws Exception {
        // Only errorCode is returned, so the callback reports "next:0:-".
        replyBody = "{\"errorCode\":0}";
        TwHttpUtils.getInstance().postV2().url(base + "/v2022/probe")
                .addParams("zeta", "last one").addParams("alpha", "1").addParams("empty", "")
                .build().execute(v2Callback());
        awaitResults(1);
        Map<String, String> form = parseForm(got.get(0)[2]);
        // Checks only that these common fields exist, since their values depend on the device and
        // the moment.
        for (String key : new String[]{"placeid", "agent_id", "time", "appid", "mtype", "sdk_version",
                "request_id", "trace_id", "uuid", "devicebrand", "model", "media_site_id"}) {
            assertTrue("common field " + key + " missing: " + form.keySet(), form.containsKey(key));
        }
        assertEquals("android", form.get("os"));
        assertEquals("1", form.get("json"));
        assertEquals("com.eltator.example", form.get("package_name"));
        assertEquals("last one", form.get("zeta"));
        // An empty field is still sent, but the sign recomputed below skips it.
        assertEquals("", form.get("empty"));
        assertNull("the plain client sends no mark", got.get(0)[1]);

        // Recomputes the sign over decoded values: keys sorted by TreeMap, sign and empty values
        // skipped, pairs joined as key=value with &, app key appended, then MD5 hex; for example
        // alpha=1 and zeta=last one become "alpha=1&...&zeta=last one" followed by the key.
        StringBuilder signed = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<>(form).entrySet()) {
            if (!e.getKey().equals("sign") && !e.getValue().isEmpty()) {
                signed.append(signed.length() > 0 ? "&" : "").append(e.getKey()).append('=').append(e.getValue());
            }
        }
        assertEquals(md5Hex(signed + APP_KEY), form.get("sign"));

        // postV2(false) leaves the device fields out
        TwHttpUtils.getInstance().postV2(false).url(base + "/v2022/probe").build().execute(v2Callback());
        awaitResults(2);
        Map<String, String> bare = parseForm(got.get(1)[2]);
        assertTrue(bare.containsKey("appid"));
        assertFalse(bare.containsKey("uuid"));
    }

    /** An encrypted request leaves as protocol v1 and a v1 reply reaches the callback as plain JSON. */
    @Test
    public void encryptionBothWays() throws Exception {
        // The reply is encrypted, so the callback's platform 7 shows that it was decrypted before
        // parsing.
        replyEncrypted = true;
        replyBody = "{\"errorCode\":0,\"errorMessage\":\"ok\",\"data\":{\"platform\":7}}";
        TwHttpUtils.getInstance().postV2(false).setEncrypt(true).url(base + "/v2022/ly/login_switch")
                .addParams("channel_id", "67").build().execute(v2Callback());
        awaitResults(1);
        // The request body is v1 too: it decrypts to a form with channel_id 67 and a sign.
        assertEquals("v1", got.get(0)[1]);
        String form = decrypt(got.get(0)[2], APP_KEY);
        assertEquals("67", parseForm(form).get("channel_id"));
        assertTrue(parseForm(form).containsKey("sign"));
        assertEquals("next:0:7", results.get(0));

        // an unmarked reply to an encrypted request passes unchanged
        replyEncrypted = false;
        replyBody = "{\"errorCode\":0,\"data\":{\"platform\":3}}";
        TwHttpUtils.getInstance().postV2(false).setEncrypt(true).url(base + "/v2022/ly/login_switch")
                .build().execute(v2Callback());
        awaitResults(2);
        assertEquals("next:0:3", results.get(1));
    }

    /** A held backup domain takes the request of its service; a failed refresh restores the cached one. */
    @Test
    public void backupDomainRewritesHost() throws Exception {
        replyBody = "{\"errorCode\":0,\"data\":{\"platform\":1}}";
        // The backup entry maps the sdkapi service to host:port without a scheme, so a request to
        // the vendor host lands here, as request() then shows.
        BaseService.setBackupDomainUrlBean(app, new Gson().fromJson(
                "{\"data\":[{\"sdkapi\":\"127.0.0.1:" + server.getAddress().getPort() + "\"}]}", BackupDomainUrlBean.class));
        TwHttpUtils.getInstance().postV2(false).setEncrypt(true).url("http://sdkapi.vendor.example/v2022/init_probe")
                .build().execute(v2Callback());
        awaitResults(1);
        assertEquals("next:0:1", results.get(0));
        assertNotNull(request("/v2022/init_probe"));

        // Stores a domain list under localDomaintag, then passes a null bean so that cached list
        // is expected to route the sdklogapi request to this server.
        SPUtils.put(app, "localDomaintag", "{\"errorCode\":0,\"data\":[{\"sdklogapi\":\"" + base + "\"}]}");
        BaseService.setBackupDomainUrlBean(app, null);
        TwHttpUtils.getInstance().postV2(false).url("https://sdklogapi.vendor.example/v2022/log_probe")
                .build().execute(v2Callback());
        awaitResults(2);
        assertNotNull(request("/v2022/log_probe"));
    }

    /** errorCode 0 succeeds; any other code, 30060009 (login expired) too, goes to the business listener. */
    @Test
    public void baseCallbackSuccessErrorAndExpiredLogin() throws Exception {
        final List<String> notices = Collections.synchronizedList(new ArrayList<String>());
        // The listener records code:msg; it is cleared in tearDown so it does not stay with
        // TwHttpUtils.
        TwHttpUtils.getInstance().setOnBusinessErrorCodeListener(
                (code, msg) -> notices.add(code + ":" + msg));
        // AccessRepository's logout uses its own sdkapi URL, so the backup entry routes it to this
        // server.
        BaseService.setBackupDomainUrlBean(app, new Gson().fromJson(
                "{\"data\":[{\"sdkapi\":\"" + base + "\"}]}", BackupDomainUrlBean.class));
        Contract.OnCommonCallback logout = new Contract.OnCommonCallback() {
            @Override
            public void onRequestSuccess(BaseDataV2 bean) {
                results.add("success:" + bean.getErrorCode());
            }

            @Override
            public void onDataNotAvailable(int code, String msg) {
                results.add("error:" + code + ":" + msg);
            }
        };
        replyBody = "{\"errorCode\":0,\"errorMessage\":\"all fine\"}";
        // errorCode 0 reaches onRequestSuccess; 20001 and 30060009 reach onDataNotAvailable with
        // the server's message.
        AccessRepository.provide().sdkLogout("s-1", logout);
        awaitResults(1);
        assertEquals("success:0", results.get(0));

        replyBody = "{\"errorCode\":20001,\"errorMessage\":\"bad session\"}";
        AccessRepository.provide().sdkLogout("s-1", logout);
        awaitResults(2);
        assertEquals("error:20001:bad session", results.get(1));

        replyBody = "{\"errorCode\":30060009,\"errorMessage\":\"login expired\"}";
        AccessRepository.provide().sdkLogout("s-1", logout);
        awaitResults(3);
        assertEquals("error:30060009:login expired", results.get(2));
        // the listener hears every V2 reply of the app (startup reports too): keep this test's own
        List<String> own = new ArrayList<>();
        for (String notice : notices) {
            if (notice.endsWith("all fine") || notice.endsWith("bad session") || notice.endsWith("login expired")) {
                own.add(notice);
            }
        }
        assertEquals(Arrays.asList("20001:bad session", "30060009:login expired"), own);
        // The logout body is encrypted, and once decrypted it carries the session id passed to
        // sdkLogout.
        assertEquals("s-1", parseForm(decrypt(request("/v2022/log_out")[2], APP_KEY)).get("sessionid"));
    }

    /** Old API: ret 1 succeeds, another ret fails with msg, error -7 logs in again with the saved account. */
    @Test
    public void callbackRetAndRelogin() throws Exception {
        StubServer.start();
        replyBody = "{\"ret\":1,\"msg\":\"\"}";
        TwHttpUtils.getInstance().post(false).url(base + "/passport.php").addDo("probe").build().execute(oldCallback());
        awaitResults(1);
        assertEquals("next:1", results.get(0));
        assertEquals("probe", parseForm(got.get(0)[2]).get("do"));

        replyBody = "{\"ret\":0,\"msg\":\"no such game\"}";
        TwHttpUtils.getInstance().post(false).url(base + "/passport.php").addDo("probe").build().execute(oldCallback());
        awaitResults(2);
        assertEquals("error:0:no such game", results.get(1));

        // Saves the account and password that the -7 reply is expected to use for logging in
        // again, which the toast awaited below confirms.
        SPUtils.put(app, "eltator_account", "relogin_user");
        SPUtils.put(app, "eltator_password", "secret1");
        replyBody = "{\"ret\":0,\"error\":-7,\"msg\":\"session gone\"}";
        TwHttpUtils.getInstance().post(false).url(base + "/passport.php").addDo("probe").build().execute(oldCallback());
        awaitResults(3);
        assertEquals("error:0:session gone", results.get(2));
        assertTrue("no re-login answered",
                TestGame.waitFor(() -> "已重新登录链接".equals(ShadowToast.getTextOfLatestToast()), 15000));
    }

    /** 555 offline (nothing sent), -306 unreadable reply, otherwise the HTTP status with the server address. */
    @Test
    public void transportErrorCodes() throws Exception {
        // With no active network the request fails with 555 before anything is sent, so got stays
        // empty; the saved network info is restored for the next steps.
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        TwHttpUtils.getInstance().postV2(false).url(base + "/v2022/probe").build().execute(v2Callback());
        awaitResults(1);
        assertTrue(results.get(0), results.get(0).startsWith("error:555:"));
        assertTrue(got.isEmpty());
        shadowOf(cm).setActiveNetworkInfo(online);

        // A 200 reply that is not JSON fails with -306.
        replyBody = "<html>busy</html>";
        TwHttpUtils.getInstance().postV2(false).url(base + "/v2022/probe").build().execute(v2Callback());
        awaitResults(2);
        assertTrue(results.get(1), results.get(1).startsWith("error:-306:"));

        // A 502 status is reported with its code and a message starting with the server's host
        // address.
        replyStatus = 502;
        TwHttpUtils.getInstance().postV2(false).url(base + "/v2022/probe").build().execute(v2Callback());
        awaitResults(3);
        assertTrue(results.get(2), results.get(2).startsWith("error:502:HostAddress:127.0.0.1"));
    }

    /** A GET builder's request leaves as a GET with its fields in the query and reaches the callback. */
    @Test
    public void getBuilderSendsAGet() throws Exception {
        replyBody = "{\"errorCode\":0}";
        TwHttpUtils.getInstance().get().url(base + "/probe").addParams("k", "v").build().execute(v2Callback());
        awaitResults(1);
        assertEquals("next:0:-", results.get(0));
        // The query holds the added field, so the fourth entry reads "GET ...k=v...".
        assertTrue(got.get(0)[3], got.get(0)[3].startsWith("GET ") && got.get(0)[3].contains("k=v"));
    }

    /** The encrypting manager sends an asynchronous GET with its fields in the query. */
    @Test
    public void encryptedAsyncGet() throws Exception {
        // GetMethod puts "k=v" in the query; the callback receives the raw default body "{}".
        OkHttpEncryptManger.getInstance().postAsynBackString(base + "/probe", OkHttpEncryptManger.GetMethod, "k=v", new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                results.add("fail:" + e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                results.add(response.body().string());
            }
        });
        awaitResults(1);
        assertEquals("{}", results.get(0));
        assertEquals("GET k=v", got.get(0)[3]);
    }

    /** The plain manager's synchronous GET carries its fields and the request id in the query. */
    @Test
    public void plainSyncGet() throws Exception {
        assertEquals("{}", OkHttpManger.getInstance().syncExecute(base + "/probe", OkHttpManger.GetMethod, "k=v"));
        // The plain manager puts requestid first and appends the caller's fields after &.
        assertTrue(got.get(0)[3], got.get(0)[3].startsWith("GET requestid=") && got.get(0)[3].endsWith("&k=v"));
    }

    /** The encrypting manager's synchronous GET carries its fields in the query. */
    @Test
    public void encryptedSyncGet() throws Exception {
        assertEquals("{}", OkHttpEncryptManger.getInstance().syncExecute(base + "/probe", OkHttpEncryptManger.GetMethod, "k=v"));
        assertEquals("GET k=v", got.get(0)[3]);
    }

    /**
     * Reports "next:errorCode:platform", with "-" when data is null, or "error:code:tips".
     */
    private BaseCallback<SwitchPlatformBean> v2Callback() {
        return new BaseCallback<SwitchPlatformBean>(SwitchPlatformBean.class) {
            @Override
            protected void onNext(SwitchPlatformBean data) {
                results.add("next:" + data.getErrorCode() + ":" + (data.getData() == null ? "-" : data.getData().getPlatform()));
            }

            @Override
            protected void onError(int code, String tips, String url, String parameters) {
                results.add("error:" + code + ":" + tips);
            }
        };
    }

    /**
     * Reports "next:ret" on success or "error:code:msg" on failure.
     */
    private Callback<BaseData> oldCallback() {
        return new Callback<BaseData>(BaseData.class) {
            @Override
            protected void onNext(BaseData data) {
                results.add("next:" + data.getRet());
            }

            @Override
            protected void onError(int code, String errorMsg) {
                results.add("error:" + code + ":" + errorMsg);
            }
        };
    }

    /** The last request the loopback server got for this path, or null. */
    private String[] request(String path) {
        String[] found = null;
        synchronized (got) {
            for (String[] r : got) {
                if (r[0].equals(path)) {
                    found = r;
                }
            }
        }
        return found;
    }

    /**
     * Counts are cumulative, so each step passes the running total, such as 1, then 2, then 3, and
     * waits at most 15 s.
     */
    private void awaitResults(int n) {
        assertTrue("waiting for " + n + " results, have " + results,
                TestGame.waitFor(() -> results.size() >= n, 15000));
    }

    /**
     * Splits on &, skips pairs whose = is missing or first, and URL-decodes only values;
     * "a=1&empty=&b=x%20y" gives {a=1, b=x y, empty=""}, and a repeated key keeps its last value.
     */
    private static Map<String, String> parseForm(String body) throws Exception {
        Map<String, String> form = new TreeMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }

    private static String md5Hex(String s) throws Exception {
        // Two lowercase hex digits per digest byte give a 32-character string.
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    /** Protocol v1, written from the shared decision: Base64(iv || AES/CBC/PKCS5(body)), key MD5(appKey). */
    private static String encrypt(String plain, String appKey) throws Exception {
        // A random 16-byte IV goes before the ciphertext; the key is the 16-byte MD5 of the app
        // key, so AES-128: a 60-byte body becomes 64 cipher bytes plus 16, 80 bytes, 108 Base64
        // characters.
        byte[] iv = new byte[16];
        new SecureRandom().nextBytes(iv);
        Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
        c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(MessageDigest.getInstance("MD5")
                .digest(appKey.getBytes(StandardCharsets.UTF_8)), "AES"), new IvParameterSpec(iv));
        byte[] sealed = c.doFinal(plain.getBytes(StandardCharsets.UTF_8));
        byte[] all = Arrays.copyOf(iv, 16 + sealed.length);
        System.arraycopy(sealed, 0, all, 16, sealed.length);
        return Base64.getEncoder().encodeToString(all);
    }

    private static String decrypt(String text, String appKey) throws Exception {
        // Reverses encrypt: the first 16 bytes are the IV and the rest is ciphertext; a wrong key
        // usually fails on padding and throws.
        byte[] all = Base64.getDecoder().decode(text);
        Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
        c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(MessageDigest.getInstance("MD5")
                .digest(appKey.getBytes(StandardCharsets.UTF_8)), "AES"), new IvParameterSpec(Arrays.copyOf(all, 16)));
        return new String(c.doFinal(all, 16, all.length - 16), StandardCharsets.UTF_8);
    }

    private static byte[] readAll(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        // Reads 4 KB at a time until read returns -1 at end of stream.
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
