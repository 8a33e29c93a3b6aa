// Stand-in for the SDK vendor's server (it cannot be had here): start, listeners, protocol v1, log.
package com.eltator.stub.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the vendor's SDK server (the hosts the SDK names: sdkapi.*, sdklogapi.*, the old
 * passport.php / sdk_passport.php hosts, the ip lookups, the report and heartbeat hosts, the pay
 * pages and the update download). One JDK com.sun.net.httpserver program: http on 127.0.0.1:80,
 * https on 127.0.0.1:443 with stubs/server/stub-keystore.p12; runs reach it through stubs/hosts
 * (-Djdk.net.hosts.file=stubs/hosts). State (accounts, sessions, SMS codes, orders, role log,
 * notice read marks, claimed gift codes, QR tokens) lives in memory for the run; the init data,
 * notices, gifts, VIP levels and pay pages' texts come from stubs/server/stub-data.json, read again
 * whenever the file changes; the web pages and images it points to are files under
 * stubs/server/pages/<host>/ (a path ending in / is its index.html), and a QR payment's code
 * (http://pay.sdk.example/qr/<order>) is a PNG made of the order's pay page address. V2 endpoints answer errorCode/errorMessage/data, old ones
 * ret/msg/error/data; requests marked HTTP-TRANSCODE-VERSION: v1 are decrypted and answered
 * encrypted (protocol v1). The sign of V2 requests is checked with the game's app key. Every
 * request answered, every refusal and every SMS code goes to System.out as "[stub-server] ...".
 *
 * It binds the address the hosts file gives sdkapi.gamesdk.example (127.0.0.1; a copy of the tree
 * whose stubs/hosts says 127.0.0.N runs beside another run). Run on its own (as root, for ports
 * 80/443), from the project root (-Dstub.server.dir=... names the folder of the data file and key
 * store when started elsewhere):
 *   mvn -o -q test-compile
 *   java -cp target/test-classes com.eltator.stub.server.StubServer
 *
 * Answers worth knowing: a wrong V2 sign 10001, unknown appid or undecryptable body 10002, an
 * unknown/expired session 30060009 (the old API: error -7), an unpaid order's state query
 * errorCode 0 with a message and data.success=false; once_login a token that a test registered
 * with acceptCarrierToken (used once), any other 30010009. SMS codes are logged as "SMS code NNNNNN for phone P".
 * Password: plain, or its MD5 (login type 2). Real-name: 18-character id with a valid check
 * character (e.g. 11010519491231002X) and a name of 2+ characters.
 *
 * Helpers for tests (all static; state is shared by every test of the JVM, so use own names):
 *   start() / stop()                     start once (idempotent) / stop the server
 *   lastSmsCode(phone)                   the last SMS code made for a phone (null if none)
 *   markOrderPaid(orderId)               marks an order paid (orders stay unpaid otherwise)
 *   lastOrderId()                        the id of the last order created
 *   expireSession(uname)                 expires the user's live sessions (answered 30060009)
 *   setUpdateType(type)                  force_update: "1" silent, "2" optional, "3" forced,
 *                                        null for no update
 *   setHeartbeatReply(playero)           the next heartbeat answers with this playero
 *                                        ("user_logout", "app_logout", "dialog", ...)
 *   addNotice(title, url)                adds a notice (unread by everyone); returns notice_id
 *   addGift(name, content, count)        adds a gift bag with count codes; returns its hd
 *   roleLog()                            the role log (user_game_log requests), oldest first
 *   newQrToken()                         a QR login token (as a PC would show it)
 *   qrTokenDone(token)                   true once a player has confirmed the token
 *   acceptCarrierToken(token, phone)     once_login accepts this carrier token (once) for
 *                                        the phone (set the same on OneKeyClient.setToken)
 *   setData(path, value)                 overrides one value of the data file, path dotted
 *                                        ("init_before.userOnceDetail.winSwitch", 0)
 *   resetData()                          drops the overrides and the added notices/gifts
 */
public final class StubServer {

    static final String KEYSTORE_PASSWORD = "stub-server";

    private static StubServer running;

    private final HttpServer http;
    private final HttpsServer https;
    private final ExecutorService executor;

    private StubServer(HttpServer http, HttpsServer https, ExecutorService executor) {
        this.http = http;
        this.https = https;
        this.executor = executor;
    }

    public static void main(String[] args) {
        start();
        log("running; stop with Ctrl-C");
    }

    /** Starts the server once; later calls return the running one. */
    public static synchronized StubServer start() {
        if (running != null) {
            return running;
        }
        HttpServer http = null;
        try {
            Api.load();
            ExecutorService executor = Executors.newFixedThreadPool(8);
            String address = bindAddress();
            http = HttpServer.create(new InetSocketAddress(address, 80), 50);
            HttpsServer https = HttpsServer.create(new InetSocketAddress(address, 443), 50);
            https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
            http.createContext("/", StubServer::serve);
            https.createContext("/", StubServer::serve);
            http.setExecutor(executor);
            https.setExecutor(executor);
            http.start();
            https.start();
            running = new StubServer(http, https, executor);
            log("listening on http://" + address + ":80 and https://" + address + ":443, data " + Api.dataFile());
            return running;
        } catch (Exception e) {
            if (http != null) {
                http.stop(0);
            }
            throw new IllegalStateException("stand-in server did not start: " + e, e);
        }
    }

    /** Stops the server if it runs (the state is kept for a later start). */
    public static synchronized void stop() {
        if (running == null) {
            return;
        }
        running.http.stop(0);
        running.https.stop(0);
        running.executor.shutdownNow();
        running = null;
        log("stopped");
    }

    // ---- helpers for tests (see the list at the top) ----

    public static String lastSmsCode(String phone) {
        return Api.lastSmsCode(phone);
    }

    public static boolean markOrderPaid(String orderId) {
        return Api.markOrderPaid(orderId);
    }

    public static String lastOrderId() {
        return Api.lastOrderId();
    }

    public static int expireSession(String uname) {
        return Api.expireSession(uname);
    }

    public static void setUpdateType(String updateType) {
        Api.setUpdateType(updateType);
    }

    public static void setHeartbeatReply(String playero) {
        Api.setHeartbeatReply(playero);
    }

    public static String addNotice(String title, String url) {
        return Api.addNotice(title, url);
    }

    public static String addGift(String name, String content, int count) {
        return Api.addGift(name, content, count);
    }

    public static List<Map<String, String>> roleLog() {
        return Api.roleLog();
    }

    public static String newQrToken() {
        return Api.newQrToken();
    }

    public static boolean qrTokenDone(String token) {
        return Api.qrTokenDone(token);
    }

    public static void acceptCarrierToken(String token, String phone) {
        Api.acceptCarrierToken(token, phone);
    }

    public static void setData(String path, Object value) {
        Api.setData(path, value);
    }

    public static void resetData() {
        Api.resetData();
    }

    // ---- plumbing ----

    static void log(String line) {
        System.out.println("[stub-server] " + line);
    }

    /**
     * The address the hosts file gives the SDK's hosts (127.0.0.1 in stubs/hosts); a copy of the
     * tree may map them to another loopback address so that two runs do not share the ports.
     */
    private static String bindAddress() throws IOException {
        String file = System.getProperty("jdk.net.hosts.file", "stubs/hosts");
        if (new java.io.File(file).isFile()) {
            for (String line : java.nio.file.Files.readAllLines(java.nio.file.Paths.get(file))) {
                String[] f = line.trim().split("\\s+");
                if (f.length > 1 && f[1].equals("sdkapi.gamesdk.example")) {
                    return f[0];
                }
            }
        }
        return "127.0.0.1";
    }

    private static SSLContext sslContext() throws Exception {
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(Api.baseDir() + "/stub-keystore.p12")) {
            ks.load(in, KEYSTORE_PASSWORD.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, KEYSTORE_PASSWORD.toCharArray());
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        return ctx;
    }

    /** One request as the endpoints see it: form and query fields, decrypted when marked v1. */
    static final class Req {
        String method;
        String scheme;
        String host;
        String path;
        String remote;
        /** The v1 key that opened the body (answers are encrypted with it), or null. */
        byte[] key;
        /** Form and query fields in the order sent; a repeated name keeps its last value in p. */
        final List<String[]> pairs = new ArrayList<>();
        final Map<String, String> p = new LinkedHashMap<>();

        String get(String name) {
            String v = p.get(name);
            return v == null ? "" : v;
        }

        String where() {
            return method + " " + scheme + "://" + host + path;
        }
    }

    /** An answer: status, content type and body, plus the short text the log shows. */
    static final class Reply {
        int status = 200;
        String type = "application/json;charset=utf-8";
        byte[] body;
        String summary;

        static Reply text(int status, String type, String body, String summary) {
            Reply r = bytes(type, body.getBytes(StandardCharsets.UTF_8), summary);
            r.status = status;
            return r;
        }

        static Reply bytes(String type, byte[] body, String summary) {
            Reply r = new Reply();
            r.type = type;
            r.body = body;
            r.summary = summary;
            return r;
        }
    }

    private static void serve(HttpExchange ex) throws IOException {
        Req req = new Req();
        Reply reply;
        try {
            req.method = ex.getRequestMethod();
            req.scheme = ex instanceof com.sun.net.httpserver.HttpsExchange ? "https" : "http";
            String host = ex.getRequestHeaders().getFirst("Host");
            req.host = host == null ? "" : host.replaceFirst(":\\d+$", "");
            req.path = ex.getRequestURI().getRawPath();
            req.remote = ex.getRemoteAddress().getAddress().getHostAddress();
            byte[] raw = readAll(ex.getRequestBody());
            if (ex.getRequestURI().getRawQuery() != null) {
                parseForm(ex.getRequestURI().getRawQuery(), req);
            }
            String body = new String(raw, StandardCharsets.UTF_8);
            if ("v1".equalsIgnoreCase(ex.getRequestHeaders().getFirst("HTTP-TRANSCODE-VERSION"))) {
                body = decrypt(body.trim(), req);
            }
            if (body == null) {
                reply = Api.refuse(req, "body marked v1 does not decrypt with any known app key");
            } else {
                parseForm(body, req);
                reply = Api.handle(req);
            }
        } catch (Exception e) {
            e.printStackTrace(System.out);
            reply = Reply.text(500, "text/plain;charset=utf-8", "stand-in server error: " + e, "error " + e);
        }
        byte[] out = reply.body;
        if (req.key != null && reply.status == 200) {
            out = encrypt(reply.body, req.key).getBytes(StandardCharsets.US_ASCII);
            ex.getResponseHeaders().set("HTTP-TRANSCODE-VERSION", "v1");
        }
        log(req.where() + (req.key != null ? " [v1]" : "") + " -> " + reply.status + " " + reply.summary);
        ex.getResponseHeaders().set("Content-Type", reply.type);
        if ("HEAD".equals(req.method)) {
            ex.sendResponseHeaders(reply.status, -1);
        } else {
            ex.sendResponseHeaders(reply.status, out.length == 0 ? -1 : out.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(out);
            }
        }
        ex.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            bos.write(buf, 0, n);
        }
        return bos.toByteArray();
    }

    private static void parseForm(String form, Req req) throws UnsupportedEncodingException {
        if (form.isEmpty()) {
            return;
        }
        for (String part : form.split("&")) {
            int eq = part.indexOf('=');
            String k = decode(eq < 0 ? part : part.substring(0, eq));
            String v = eq < 0 ? "" : decode(part.substring(eq + 1));
            req.pairs.add(new String[]{k, v});
            req.p.put(k, v);
        }
    }

    /** URL-decoded, or as sent when it is not URL-encoded (report bodies may be plain JSON). */
    private static String decode(String s) throws UnsupportedEncodingException {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (IllegalArgumentException notEncoded) {
            return s;
        }
    }

    /** Protocol v1 key: the 16 raw bytes of MD5(appKey UTF-8). */
    static byte[] v1Key(String appKey) {
        try {
            return MessageDigest.getInstance("MD5").digest(appKey.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Tries the app keys the server knows, then "null", until the padding checks out. */
    private static String decrypt(String body, Req req) {
        byte[] all;
        try {
            all = Base64.getMimeDecoder().decode(body);
        } catch (IllegalArgumentException e) {
            return null;
        }
        if (all.length < 32 || all.length % 16 != 0) {
            return null;
        }
        List<String> keys = new ArrayList<>(Api.appKeys());
        keys.add("null");
        for (String appKey : keys) {
            byte[] key = v1Key(appKey);
            try {
                Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
                c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(all, 0, 16));
                byte[] plain = c.doFinal(all, 16, all.length - 16);
                if (!isFormText(plain)) {
                    continue; // the padding checked out by chance: a form body is plain ASCII
                }
                req.key = key;
                return new String(plain, StandardCharsets.UTF_8);
            } catch (Exception wrongKey) {
                // next key
            }
        }
        return null;
    }

    private static boolean isFormText(byte[] b) {
        for (byte x : b) {
            if (x < 0x20 || x > 0x7e) {
                return false;
            }
        }
        return true;
    }

    private static String encrypt(byte[] plain, byte[] key) {
        try {
            byte[] iv = new byte[16];
            new SecureRandom().nextBytes(iv);
            Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
            c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
            byte[] ct = c.doFinal(plain);
            byte[] all = new byte[16 + ct.length];
            System.arraycopy(iv, 0, all, 0, 16);
            System.arraycopy(ct, 0, all, 16, ct.length);
            return Base64.getEncoder().encodeToString(all);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
