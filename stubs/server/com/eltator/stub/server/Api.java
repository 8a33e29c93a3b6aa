// Stand-in for the SDK vendor's server: every endpoint the SDK calls, with in-memory state.
package com.eltator.stub.server;

import com.eltator.stub.server.StubServer.Reply;
import com.eltator.stub.server.StubServer.Req;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

import static com.eltator.stub.server.Json.obj;

/**
 * Part of the stand-in for the vendor's SDK server: the endpoints and the state they keep for
 * the run (see StubServer for the whole).
 */
final class Api {

    static final int EXPIRED = 30060009;
    static final String EXPIRED_MSG = "登录已过期，请重新登录";
    private static final long QR_LIFETIME_MS = 120000;

    /** Endpoints that create a session: a stale or expired sessionid sent along does not stop them. */
    private static final Set<String> LOGIN_PATHS = new HashSet<>(Arrays.asList("/v2022/login", "/v2022/register",
            "/v2022/fast_register", "/v2022/check_login_phone_code", "/v2022/once_login", "/v2022/ly/sy_auth",
            "/v2022/log_out"));

    private static final SecureRandom RANDOM = new SecureRandom();

    static final class Account {
        int uid;
        String uname;
        String pwd;
        String phone = "";
        String idCard = "";
        String realName = "";
        /** Made by fast_register: may be upgraded to a chosen name. */
        boolean guest;
    }

    static final class Session {
        String sid;
        int uid;
        boolean expired;
    }

    static final class Order {
        String orderId;
        int uid;
        String uname;
        double money;
        String productName;
        Map<String, String> fields;
        String payType = "";
        boolean paid;
        long created;
        long paidAt;
    }

    /** A business refusal: answered with its code and message. */
    static final class Fail extends RuntimeException {
        final int code;
        /** data sent along with the refusal, if any */
        final Object payload;

        Fail(int code, String msg) {
            this(code, msg, null);
        }

        Fail(int code, String msg, Object payload) {
            super(msg);
            this.code = code;
            this.payload = payload;
        }
    }

    // ---- state of the run ----
    private static final Map<String, Account> accounts = new HashMap<>();
    private static final Map<Integer, Account> byUid = new HashMap<>();
    private static int nextUid = 100001;
    private static final Map<String, Session> sessions = new HashMap<>();
    /** login_confirm tokens to session ids. */
    private static final Map<String, String> tokens = new HashMap<>();
    /** phone -> the code not yet used; lastCodes keeps the last one made. */
    private static final Map<String, String> smsCodes = new HashMap<>();
    private static final Map<String, String> lastCodes = new HashMap<>();
    /** Phones whose SMS code has been checked (bind and password change wait for this). */
    private static final Set<String> verifiedPhones = new HashSet<>();
    /** Password-reset session ids to the account uid; verified ones are in verifiedResets. */
    private static final Map<String, Integer> resets = new HashMap<>();
    private static final Set<String> verifiedResets = new HashSet<>();
    /** Device uuid -> accounts that logged in on it (old getuuid). */
    private static final Map<String, Set<Integer>> devices = new HashMap<>();
    private static final Map<String, Order> orders = new LinkedHashMap<>();
    private static String lastOrderId;
    private static int orderSeq;
    private static final List<Map<String, String>> roleLog = new ArrayList<>();
    /** uname -> notice ids read. */
    private static final Map<String, Set<String>> noticeReads = new HashMap<>();
    /** gift hd -> (uid -> code). */
    private static final Map<String, Map<Integer, String>> giftCodes = new HashMap<>();
    private static final Map<String, Object[]> qrTokens = new HashMap<>();
    /** One-key login tokens a test registered for a phone (the carrier cannot be asked here); each is used once. */
    private static final Map<String, String> carrierTokens = new HashMap<>();
    private static String heartbeatReply;

    // ---- the data file ----
    private static Map<String, Object> data;
    private static long dataStamp;
    private static final Map<String, Object> overrides = new LinkedHashMap<>();
    private static final List<Map<String, Object>> addedNotices = new ArrayList<>();
    private static final List<Map<String, Object>> addedGifts = new ArrayList<>();

    private Api() {
    }

    static String baseDir() {
        return System.getProperty("stub.server.dir", "stubs/server");
    }

    static File dataFile() {
        return new File(baseDir(), "stub-data.json");
    }

    static synchronized void load() {
        data();
    }

    /** The data file as last read (read again when it changed), with the run's overrides. */
    @SuppressWarnings("unchecked")
    private static synchronized Map<String, Object> data() {
        File f = dataFile();
        if (data == null || f.lastModified() != dataStamp) {
            try {
                data = (Map<String, Object>) Json.parse(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new IllegalStateException("cannot read " + f.getAbsolutePath() + ": " + e.getMessage(), e);
            }
            dataStamp = f.lastModified();
            for (Map.Entry<String, Object> e : overrides.entrySet()) {
                put(data, e.getKey(), e.getValue());
            }
            ((List<Object>) data.get("notices")).addAll(addedNotices);
            ((List<Object>) data.get("gifts")).addAll(addedGifts);
        }
        return data;
    }

    @SuppressWarnings("unchecked")
    private static void put(Map<String, Object> root, String path, Object value) {
        String[] parts = path.split("\\.");
        Map<String, Object> m = root;
        for (int k = 0; k < parts.length - 1; k++) {
            Object next = m.get(parts[k]);
            if (!(next instanceof Map)) {
                next = new LinkedHashMap<String, Object>();
                m.put(parts[k], next);
            }
            m = (Map<String, Object>) next;
        }
        m.put(parts[parts.length - 1], value);
    }

    /** A copy of one part of the data file, safe to change and answer. */
    private static Object section(String name) {
        return Json.copy(data().get(name));
    }

    /** popup_before answers the item shown before login (bfItem), popup_after the one after (afItem). */
    @SuppressWarnings("unchecked")
    private static Object popup(String name) {
        Map<String, Object> popup = (Map<String, Object>) section("popup");
        popup.remove(name.equals("popup_before") ? "afItem" : "bfItem");
        return popup;
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> list(String name) {
        return (List<Map<String, Object>>) section(name);
    }

    @SuppressWarnings("unchecked")
    static synchronized List<String> appKeys() {
        List<String> keys = new ArrayList<>();
        for (Map<String, Object> g : (List<Map<String, Object>>) data().get("games")) {
            keys.add(String.valueOf(g.get("appKey")));
        }
        return keys;
    }

    @SuppressWarnings("unchecked")
    private static String appKeyOf(String appid) {
        for (Map<String, Object> g : (List<Map<String, Object>>) data().get("games")) {
            if (String.valueOf(g.get("appid")).equals(appid)) {
                return String.valueOf(g.get("appKey"));
            }
        }
        return null;
    }

    // ---- answers ----

    private static Reply v2(int code, String msg, Object payload) {
        Map<String, Object> body = obj("errorCode", code, "errorMessage", msg, "data", payload);
        return Reply.text(200, "application/json;charset=utf-8", Json.write(body),
                "errorCode=" + code + (msg.isEmpty() ? "" : " " + msg));
    }

    private static Reply ok(Object payload) {
        return v2(0, "", payload);
    }

    /** Old API: ret 1 is success; extra top-level fields go after data. */
    private static Reply old(int ret, String msg, int error, Object payload, Object... extra) {
        Map<String, Object> body = obj("ret", ret, "msg", msg, "error", error, "data", payload);
        body.putAll(obj(extra));
        return Reply.text(200, "application/json;charset=utf-8", Json.write(body),
                "ret=" + ret + (msg.isEmpty() ? "" : " " + msg) + (error != 0 ? " error=" + error : ""));
    }

    static Reply refuse(Req req, String why) {
        StubServer.log("refused " + req.where() + ": " + why);
        return why.contains("sign") ? v2(10001, "签名错误", null) : v2(10002, "请求被拒绝", null);
    }

    static Reply handle(Req req) throws Exception {
        String path = req.path.endsWith("/") && req.path.length() > 1 ? req.path.substring(0, req.path.length() - 1) : req.path;
        if (req.host.startsWith("ip.") || req.host.startsWith("ipv6.")) {
            return Reply.text(200, "text/plain;charset=utf-8", req.remote, "address " + req.remote);
        }
        if (path.startsWith("/download/")) {
            return download(path);
        }
        if (path.startsWith("/wap/")) {
            return payPage(path.substring("/wap/".length()));
        }
        if (path.startsWith("/qr/")) {
            return qrImage(path.substring("/qr/".length()));
        }
        if (path.equals("/sdk/heart")) {
            return heart();
        }
        if (path.equals("/v2022/event_trace")) {
            return ok(null);
        }
        synchronized (Api.class) {
            try {
                if (path.startsWith("/v2022/")) {
                    String why = checkSign(req);
                    if (why != null) {
                        return refuse(req, why);
                    }
                    Session stale = req.p.containsKey("sessionid") ? sessions.get(req.get("sessionid")) : null;
                    if (stale != null && stale.expired && !LOGIN_PATHS.contains(path)) {
                        StubServer.log("session " + stale.sid + " has expired");
                        return v2(EXPIRED, EXPIRED_MSG, null);
                    }
                    return ok(v2Endpoint(path.substring("/v2022/".length()), req));
                }
                if (path.equals("/user/getToken")) {
                    return ok(getToken(req));
                }
                if (path.equals("/passport.php") || path.equals("/api/mobile/sdk_passport.php")) {
                    return oldEndpoint(req.get("do"), req);
                }
                if (path.equals("/androidLog.php") || path.equals("/sdk/simulator")) {
                    return old(1, "", 0, null);
                }
            } catch (Fail f) {
                if (path.startsWith("/v2022/") || path.equals("/user/getToken")) {
                    return v2(f.code, f.getMessage(), f.payload);
                }
                return old(0, f.getMessage(), f.code, null);
            }
        }
        File page = new File(baseDir(), "pages/" + req.host + (req.path.endsWith("/") ? req.path + "index.html" : req.path));
        if (page.isFile()) {
            return page(page);
        }
        StubServer.log("refused " + req.where() + ": no such endpoint");
        return Reply.text(404, "application/json;charset=utf-8", Json.write(obj("errorCode", 404, "errorMessage",
                "no such endpoint", "ret", 0, "msg", "no such endpoint")), "no such endpoint");
    }

    /** lower(MD5(sorted non-empty "k=v&..." + appKey)), as PostFormV2Builder signs. */
    private static String checkSign(Req req) {
        String appKey = appKeyOf(req.get("appid"));
        if (appKey == null) {
            return "unknown appid '" + req.get("appid") + "'";
        }
        String sign = req.get("sign");
        if (sign.isEmpty()) {
            return "no sign";
        }
        List<String[]> pairs = new ArrayList<>();
        for (String[] kv : req.pairs) {
            if (!kv[0].equals("sign") && !kv[1].isEmpty() && !kv[0].equals("requestid") && !kv[0].equals("requestrole")) {
                pairs.add(kv);
            }
        }
        // stable: fields sent twice under one name keep the order they were sent in
        pairs.sort(Comparator.comparing((String[] kv) -> kv[0]));
        StringBuilder sb = new StringBuilder();
        for (String[] kv : pairs) {
            sb.append(sb.length() == 0 ? "" : "&").append(kv[0]).append('=').append(kv[1]);
        }
        String expected = md5(sb + appKey);
        if (!expected.equals(sign.toLowerCase(Locale.ROOT))) {
            return "wrong sign " + sign + " (expected " + expected + " for app " + req.get("appid") + ")";
        }
        return null;
    }

    // ---- V2 ----

    private static Object v2Endpoint(String name, Req req) {
        switch (name) {
            case "backup_domain": return section("backup_domain");
            case "init_before": return section("init_before");
            case "init": return section("init");
            case "ly/login_switch": return section("login_switch");
            case "ly/pay_switch": return section("pay_switch");
            case "navigation_config": return section("navigation_config");
            case "force_update": return section("force_update");
            case "vip_desc": return section("vip_rights");
            case "popup_before": case "popup_after": return popup(name);
            case "simulator": case "install": case "cloud/init": return null;
            case "game_notice": return gameNotice(req);
            case "fast_register": return fastRegister();
            case "register": return register(req);
            case "login": return loginData(login(req.get("uname"), req.get("pwd"), req.get("type"), req));
            case "check_login_phone_code": return phoneLogin(req);
            case "once_login": return onceLogin(req);
            case "login_confirm": return loginConfirm(req.get("user_name"), req.get("sessionid"));
            case "ly/sy_auth": return channelAuth(req);
            case "log_out": return logOut(req);
            case "user_info": return loginData(session(req));
            case "user_fcm": return realName(req);
            case "bind_phone": return bindPhone(req);
            case "change_password": return changePassword(req);
            case "user/account_up": return upgrade(req);
            case "check_phone": return checkPhone(req);
            case "get_reset_password_code": return resetSendCode(req.get("username"), null);
            case "reset_password_code_check": return resetCheck(req.get("sessionid"), req.get("code"));
            case "reset_password": return resetPassword(req);
            case "user/cancel_submit": return deleteAccount(req, false);
            case "user/cancel_submit_v2": return deleteAccount(req, true);
            case "search_account": return searchAccount(req);
            case "get_sms_code": return sendCode(req);
            case "check_sms_code": return checkCode(req);
            case "user_game_log": return roleReport(req);
            case "vip_info": return vipInfo(req);
            case "pop_bind_phone": return popBindPhone(req);
            case "order/get_user_record": return payRecord(req);
            case "pay/create": case "ly/sy_make_order": return createOrder(req);
            case "pay/update_channel": return payChannel(req);
            case "order/get_order_state": return orderState(req);
            case "scan_qr_login": return qrLogin(req);
            default: throw new Fail(404, "no such endpoint");
        }
    }

    private static Account account(String uname) {
        Account a = accounts.get(uname);
        if (a == null) {
            throw new Fail(30010001, "账号不存在");
        }
        return a;
    }

    /** The live session the request names; unknown or expired ones are answered 30060009. */
    private static Session session(Req req) {
        Session s = sessions.get(req.get("sessionid"));
        if (s == null || s.expired || byUid.get(s.uid) == null) {
            throw new Fail(EXPIRED, EXPIRED_MSG);
        }
        return s;
    }

    private static Account user(Req req) {
        return byUid.get(session(req).uid);
    }

    private static Account newAccount(String uname, String pwd, boolean guest) {
        Account a = new Account();
        a.uid = nextUid++;
        a.uname = uname;
        a.pwd = pwd;
        a.guest = guest;
        accounts.put(uname, a);
        byUid.put(a.uid, a);
        return a;
    }

    private static Session newSession(Account a, Req req) {
        Session s = new Session();
        s.sid = randomHex(16);
        s.uid = a.uid;
        sessions.put(s.sid, s);
        if (!req.get("uuid").isEmpty()) {
            devices.computeIfAbsent(req.get("uuid"), k -> new HashSet<>()).add(a.uid);
        }
        return s;
    }

    /** LoginInfoBean.data of a session. */
    private static Map<String, Object> loginData(Session s) {
        Account a = byUid.get(s.uid);
        return obj("sessionid", s.sid, "uid", String.valueOf(a.uid), "uname", a.uname, "phone", a.phone,
                "bindPhone", a.phone.isEmpty() ? 0 : 1, "fcm", a.idCard.isEmpty() ? "0" : "1",
                "age", age(a.idCard), "upgrade", !a.guest, "cancelResetLogin", 0, "cancelResetMsg", "");
    }

    private static void checkName(String uname) {
        if (!uname.matches("[A-Za-z0-9_]{4,20}")) {
            throw new Fail(30010003, "账号需为4-20位字母、数字或下划线");
        }
    }

    private static void checkPassword(String pwd) {
        if (pwd.length() < 6 || pwd.length() > 20) {
            throw new Fail(30010004, "密码需为6-20位");
        }
    }

    private static Object fastRegister() {
        String uname;
        do {
            uname = "tw" + (10000000 + RANDOM.nextInt(90000000));
        } while (accounts.containsKey(uname));
        String pwd = randomHex(4);
        newAccount(uname, pwd, true);
        return obj("uname", uname, "pwd", pwd);
    }

    private static Object register(Req req) {
        String uname = req.get("uname");
        checkName(uname);
        checkPassword(req.get("pwd"));
        if (accounts.containsKey(uname)) {
            throw new Fail(30010005, "该账号已被注册");
        }
        Account a = newAccount(uname, req.get("pwd"), false);
        return obj("uid", String.valueOf(a.uid), "uname", a.uname);
    }

    /** type 2: pwd is the MD5 of the password; otherwise the password itself. */
    private static boolean passwordMatches(Account a, String pwd, String type) {
        return "2".equals(type) || pwd.length() == 32 ? md5(a.pwd).equalsIgnoreCase(pwd) : a.pwd.equals(pwd);
    }

    private static Session login(String uname, String pwd, String type, Req req) {
        Account a = account(uname);
        if (!passwordMatches(a, pwd, type)) {
            throw new Fail(30010002, "密码错误");
        }
        return newSession(a, req);
    }

    private static Object phoneLogin(Req req) {
        String phone = req.get("phone");
        useCode(phone, req.get("code"));
        return loginData(newSession(phoneAccount(phone), req));
    }

    /** The account bound to this phone, or a new one named after it. */
    private static Account phoneAccount(String phone) {
        Account a = null;
        for (Account x : accounts.values()) {
            if (x.phone.equals(phone)) {
                a = x;
            }
        }
        if (a == null) {
            a = newAccount("p" + phone, randomHex(4), false);
            a.phone = phone;
        }
        return a;
    }

    /** One-key login: the carrier's token stands for its phone, which logs in as an SMS code would. */
    private static Object onceLogin(Req req) {
        String phone = carrierTokens.remove(req.get("token"));
        if (phone == null) {
            throw new Fail(30010009, "运营商校验失败，请使用其他方式登录");
        }
        return loginData(newSession(phoneAccount(phone), req));
    }

    private static Object loginConfirm(String uname, String sid) {
        Session s = sessions.get(sid);
        if (s == null || s.expired || byUid.get(s.uid) == null) {
            throw new Fail(EXPIRED, EXPIRED_MSG);
        }
        Account a = byUid.get(s.uid);
        if (!a.uname.equals(uname)) {
            throw new Fail(30010006, "账号与登录会话不符");
        }
        String token = randomHex(16);
        tokens.put(token, s.sid);
        return obj("userInfo", obj("userID", a.uid, "username", a.uname, "token", token, "sdkUserID",
                String.valueOf(a.uid), "sdkUserName", a.uname, "extension", "", "suc", true));
    }

    /** Channel login: the channel's own token cannot be checked here, only that one is given. */
    private static Object channelAuth(Req req) {
        String openid = req.get("openid");
        if (openid.isEmpty() || req.get("access_token").isEmpty()) {
            throw new Fail(30010007, "渠道登录参数不全");
        }
        String uname = "ch_" + openid;
        Account a = accounts.containsKey(uname) ? accounts.get(uname) : newAccount(uname, randomHex(4), false);
        Session s = newSession(a, req);
        return loginConfirm(uname, s.sid);
    }

    private static Object getToken(Req req) {
        String appKey = appKeyOf(req.get("appID"));
        String expected = md5("appID=" + req.get("appID") + "channelID=" + req.get("channelID") + "extension="
                + req.get("extension") + appKey);
        if (appKey == null || !expected.equalsIgnoreCase(req.get("sign"))) {
            StubServer.log("refused " + req.where() + ": wrong sign (expected " + expected + ")");
            throw new Fail(10001, "签名错误");
        }
        Map<?, ?> ext = (Map<?, ?>) Json.parse(req.get("extension"));
        return loginConfirm(String.valueOf(ext.get("openid")), String.valueOf(ext.get("sessionid")));
    }

    private static Object logOut(Req req) {
        Session s = sessions.remove(req.get("sessionid"));
        tokens.values().removeIf(sid -> sid.equals(req.get("sessionid")));
        return s == null ? null : obj("sessionid", s.sid);
    }

    private static int age(String idCard) {
        if (idCard.length() != 18) {
            return 0;
        }
        String today = new SimpleDateFormat("yyyyMMdd", Locale.ROOT).format(new Date());
        int years = Integer.parseInt(today.substring(0, 4)) - Integer.parseInt(idCard.substring(6, 10));
        return today.substring(4).compareTo(idCard.substring(10, 14)) < 0 ? years - 1 : years;
    }

    /** An 18-character resident id: 17 digits, a real birth date, and its check character. */
    private static void checkIdentity(String idCard, String name) {
        if (name.trim().length() < 2) {
            throw new Fail(30040001, "请填写真实姓名");
        }
        String id = idCard.toUpperCase(Locale.ROOT);
        if (!id.matches("\\d{17}[\\dX]")) {
            throw new Fail(30040002, "身份证号码格式错误");
        }
        SimpleDateFormat f = new SimpleDateFormat("yyyyMMdd", Locale.ROOT);
        f.setLenient(false);
        try {
            if (f.parse(id.substring(6, 14)).after(new Date())) {
                throw new Fail(30040002, "身份证号码格式错误");
            }
        } catch (java.text.ParseException e) {
            throw new Fail(30040002, "身份证号码格式错误");
        }
        int[] w = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int k = 0; k < 17; k++) {
            sum += (id.charAt(k) - '0') * w[k];
        }
        if ("10X98765432".charAt(sum % 11) != id.charAt(17)) {
            throw new Fail(30040002, "身份证号码校验失败");
        }
    }

    private static Object realName(Req req) {
        Account a = user(req);
        checkIdentity(req.get("id_card"), req.get("truename"));
        a.idCard = req.get("id_card").toUpperCase(Locale.ROOT);
        a.realName = req.get("truename").trim();
        return obj("passportId", a.uid, "isAdult", age(a.idCard) >= 18 ? 1 : 0);
    }

    private static Object bindPhone(Req req) {
        Account a = user(req);
        String phone = req.get("phone");
        if (!a.uname.equals(req.get("username"))) {
            throw new Fail(30010006, "账号与登录会话不符");
        }
        if (!verifiedPhones.remove(phone)) {
            throw new Fail(30030003, "请先验证手机号");
        }
        a.phone = phone;
        return obj("phone", phone);
    }

    private static Object changePassword(Req req) {
        Account a = user(req);
        if (!a.uname.equals(req.get("username"))) {
            throw new Fail(30010006, "账号与登录会话不符");
        }
        String old = req.get("password");
        if (old.isEmpty() ? !verifiedPhones.remove(a.phone) || a.phone.isEmpty() : !passwordMatches(a, old, "")) {
            throw new Fail(30010008, old.isEmpty() ? "请输入旧密码或先验证手机" : "旧密码错误");
        }
        checkPassword(req.get("new_password"));
        a.pwd = req.get("new_password");
        return null;
    }

    private static Object upgrade(Req req) {
        Account a = user(req);
        if (!String.valueOf(a.uid).equals(req.get("uid")) && !a.uname.equals(req.get("user_name"))) {
            throw new Fail(30010006, "账号与登录会话不符");
        }
        if (!a.guest) {
            throw new Fail(30010010, "该账号无需升级");
        }
        String name = req.get("new_uname");
        checkName(name);
        checkPassword(req.get("new_password"));
        if (accounts.containsKey(name)) {
            throw new Fail(30010005, "该账号已被注册");
        }
        accounts.remove(a.uname);
        a.uname = name;
        a.pwd = req.get("new_password");
        a.guest = false;
        accounts.put(name, a);
        return obj("uname", name);
    }

    private static Object checkPhone(Req req) {
        Account a = account(req.get("user_name"));
        return obj("phone", mask(a.phone));
    }

    /** Starts a password reset: a code to the account's phone, and a reset session id. */
    private static Object resetSendCode(String uname, String phone) {
        Account a = account(uname);
        if (a.phone.isEmpty() || (phone != null && !phone.equals(a.phone))) {
            throw new Fail(30030004, "该账号未绑定此手机");
        }
        makeCode(a.phone, "reset");
        String sid = randomHex(16);
        resets.put(sid, a.uid);
        return obj("sessionid", sid, "phone", mask(a.phone));
    }

    private static Object resetCheck(String sid, String code) {
        Integer uid = resets.get(sid);
        if (uid == null || byUid.get(uid) == null) {
            throw new Fail(30030005, "请先获取验证码");
        }
        useCode(byUid.get(uid).phone, code);
        verifiedResets.add(sid);
        return null;
    }

    private static Object resetPassword(Req req) {
        String sid = req.get("sessionid");
        if (!verifiedResets.contains(sid)) {
            throw new Fail(30030005, "请先验证手机验证码");
        }
        checkPassword(req.get("new_password"));
        Account a = byUid.get(resets.get(sid));
        a.pwd = req.get("new_password");
        resets.remove(sid);
        verifiedResets.remove(sid);
        return null;
    }

    private static Object deleteAccount(Req req, boolean checkIdentity) {
        Account a = user(req);
        if (!String.valueOf(a.uid).equals(req.get("uid"))) {
            throw new Fail(30010006, "账号与登录会话不符");
        }
        if (checkIdentity) {
            String id = req.get("id_card").toUpperCase(Locale.ROOT);
            String name = req.get("truename").trim();
            if (a.idCard.isEmpty()) {
                checkIdentity(id, name);
            } else if (!a.idCard.equals(id) || !a.realName.equals(name)) {
                throw new Fail(30040003, "身份信息与实名认证不符");
            }
        }
        accounts.remove(a.uname);
        byUid.remove(a.uid);
        sessions.values().removeIf(s -> s.uid == a.uid);
        StubServer.log("account " + a.uname + " (" + a.uid + ") deleted");
        return null;
    }

    private static Object searchAccount(Req req) {
        List<Object> found = new ArrayList<>();
        Object parsed = Json.parse(req.get("userList").isEmpty() ? "[]" : req.get("userList"));
        for (Object o : (List<?>) parsed) {
            Map<?, ?> m = (Map<?, ?>) o;
            String uname = String.valueOf(m.get("uname"));
            if (accounts.containsKey(uname)) {
                Object pwd = m.get("pwd");
                found.add(obj("u", uname, "p", pwd == null ? "" : pwd, "s", false, "is_yyb", 0));
            }
        }
        return found;
    }

    // ---- SMS ----

    private static boolean isPhone(String s) {
        return s.matches("1\\d{10}");
    }

    private static String mask(String phone) {
        return phone.length() == 11 ? phone.substring(0, 3) + "****" + phone.substring(7) : phone;
    }

    /** The phone a code request is about: given, the username itself, or the account's bound phone. */
    private static String phoneOf(Req req) {
        if (!req.get("phone").isEmpty()) {
            return req.get("phone");
        }
        String uname = req.get("username").isEmpty() ? req.get("user_name") : req.get("username");
        if (isPhone(uname) && !accounts.containsKey(uname)) {
            return uname;
        }
        Account a = accounts.get(uname);
        if (a == null && sessions.get(req.get("sessionid")) != null) {
            a = byUid.get(sessions.get(req.get("sessionid")).uid);
        }
        if (a == null || a.phone.isEmpty()) {
            throw new Fail(30030001, "请先绑定手机号");
        }
        return a.phone;
    }

    private static void makeCode(String phone, String type) {
        if (!isPhone(phone)) {
            throw new Fail(30030002, "手机号格式错误");
        }
        String code = String.valueOf(100000 + RANDOM.nextInt(900000));
        smsCodes.put(phone, code);
        lastCodes.put(phone, code);
        StubServer.log("SMS code " + code + " for phone " + phone + " (type " + type + ")");
    }

    private static void useCode(String phone, String code) {
        String sent = smsCodes.get(phone);
        if (sent == null || !sent.equals(code)) {
            throw new Fail(30030006, "验证码错误");
        }
        smsCodes.remove(phone);
        verifiedPhones.add(phone);
    }

    private static Object sendCode(Req req) {
        String phone = phoneOf(req);
        makeCode(phone, req.get("type"));
        return obj("phone", mask(phone));
    }

    private static Object checkCode(Req req) {
        useCode(phoneOf(req), req.get("code"));
        return null;
    }

    // ---- business ----

    private static Object gameNotice(Req req) {
        List<Map<String, Object>> all = list("announcements");
        int size = Math.max(1, parseInt(req.get("page_size"), 10));
        int page = Math.max(1, parseInt(req.get("page"), 1));
        int from = Math.min(all.size(), (page - 1) * size);
        return obj("list", new ArrayList<Object>(all.subList(from, Math.min(all.size(), from + size))),
                "total", all.size(), "page", page);
    }

    private static Object roleReport(Req req) {
        session(req);
        Map<String, String> entry = new LinkedHashMap<>();
        for (String k : new String[]{"data_type", "server_id", "server_name", "role_id", "role_name", "role_career",
                "role_sex", "role_level", "role_create_time", "fight", "vip_level", "money_num", "user_id", "user_name",
                "additional_parameters"}) {
            entry.put(k, req.get(k));
        }
        roleLog.add(entry);
        StubServer.log("role log: " + entry);
        return null;
    }

    @SuppressWarnings("unchecked")
    private static Object vipInfo(Req req) {
        Account a = user(req);
        double paid = 0;
        for (Order o : orders.values()) {
            if (o.paid && o.uid == a.uid) {
                paid += o.money;
            }
        }
        int points = (int) paid;
        List<Map<String, Object>> levels = list("vip_levels");
        int at = 0;
        for (int k = 0; k < levels.size(); k++) {
            if (points >= parseInt(String.valueOf(levels.get(k).get("points")), 0)) {
                at = k;
            }
        }
        Map<String, Object> cur = levels.get(at);
        Map<String, Object> next = at + 1 < levels.size() ? levels.get(at + 1) : null;
        int curPoints = parseInt(String.valueOf(cur.get("points")), 0);
        int nextPoints = next == null ? curPoints : parseInt(String.valueOf(next.get("points")), 0);
        return obj("vipName", cur.get("name"), "vipDesc", data().get("vip_desc"), "points", points,
                "pointsDesc", data().get("points_desc"),
                "bar", next == null ? 1.0 : (double) (points - curPoints) / (nextPoints - curPoints),
                "vipUpNeed", next == null ? 0 : nextPoints - points, "vipNextLevel", next == null ? "" : next.get("name"));
    }

    private static Object popBindPhone(Req req) {
        Session s = sessions.get(req.get("sessionid"));
        Account a = s == null ? null : byUid.get(s.uid);
        boolean ask = a != null && a.phone.isEmpty() && data().get("bind_phone_tip") != null;
        return obj("playero", ask ? "dialog" : "", "dataTips", ask ? section("bind_phone_tip") : null);
    }

    private static Object payRecord(Req req) {
        Account a = user(req);
        long from = parseLong(req.get("start_time")) * 1000;
        long to = parseLong(req.get("end_time")) * 1000;
        List<Object> records = new ArrayList<>();
        double total = 0;
        List<Order> mine = new ArrayList<>(orders.values());
        Collections.reverse(mine);
        for (Order o : mine) {
            if (o.paid && o.uid == a.uid && o.paidAt >= from && o.paidAt <= to + 999) {
                records.add(obj("productName", o.productName, "payTime", time(o.paidAt), "money", money(o.money)));
                total += o.money;
            }
        }
        return obj("recordList", records, "payTotal", money(total));
    }

    // ---- orders ----

    private static Object createOrder(Req req) {
        Account a = user(req);
        String openid = req.get("openid");
        if (!openid.equals(String.valueOf(a.uid)) && !openid.equals(a.uname)
                && !req.get("user_id").equals(String.valueOf(a.uid))) {
            throw new Fail(30020003, "下单用户与登录用户不符");
        }
        double money;
        try {
            money = Double.parseDouble(req.get("money"));
        } catch (NumberFormatException e) {
            money = 0;
        }
        if (money <= 0) {
            throw new Fail(30020004, "订单金额错误");
        }
        // anti-addiction: a minor (by the real-name id card) may pay at most pay_limit_minor at once
        Object limit = data().get("pay_limit_minor");
        if (limit != null && !a.idCard.isEmpty() && age(a.idCard) < 18 && money > Double.parseDouble(String.valueOf(limit))) {
            String msg = "根据防沉迷规定，未成年人单次充值不能超过" + limit + "元";
            throw new Fail(30020005, msg, obj("dialogData", obj("playero", "dialog", "data", obj("msge", msg, "button", obj()))));
        }
        Order o = new Order();
        o.orderId = "TW" + new SimpleDateFormat("yyyyMMddHHmmss", Locale.ROOT).format(new Date()) + String.format("%04d", ++orderSeq);
        o.uid = a.uid;
        o.uname = a.uname;
        o.money = money;
        o.productName = req.get("product_name");
        o.created = System.currentTimeMillis();
        o.fields = new LinkedHashMap<>(req.p);
        orders.put(o.orderId, o);
        lastOrderId = o.orderId;
        StubServer.log("order " + o.orderId + " created: " + money(money) + " " + o.productName + " for " + a.uname);
        return obj("orderId", o.orderId, "voucher", new ArrayList<Object>(),
                "lySwitch", parseInt(String.valueOf(((Map<?, ?>) data().get("pay_switch")).get("lySwitch")), 0),
                "dialogData", null);
    }

    private static Object payChannel(Req req) {
        user(req);
        Order o = orders.get(req.get("order_id"));
        if (o == null) {
            throw new Fail(30020002, "订单不存在");
        }
        if (o.paid) {
            throw new Fail(30020005, "订单已支付");
        }
        String type = req.get("pay_type");
        o.payType = type;
        switch (type) {
            case "wxQr": case "aliQr":
                // http: the image loader does not trust the stand-in's certificate
                return obj("qrCode", "http://pay.sdk.example/qr/" + o.orderId, "payUrl", "", "appInfo", "");
            case "wxWap": case "aliWap":
                return obj("qrCode", "", "payUrl", payPageUrl(o.orderId), "appInfo", "");
            case "aliApp":
                return obj("qrCode", "", "payUrl", "", "appInfo", "out_trade_no=" + o.orderId + "&total_amount="
                        + money(o.money) + "&subject=" + o.productName);
            default:
                throw new Fail(30020006, "不支持的支付方式");
        }
    }

    private static Object orderState(Req req) {
        Order o = orders.get(req.get("order_id"));
        if (o == null) {
            throw new Fail(30020002, "订单不存在");
        }
        // a found order is answered 0; whether it is paid is data.success (an unpaid one says so in the message)
        if (!o.paid) {
            throw new Fail(0, "订单尚未支付", obj("success", false));
        }
        return obj("success", true);
    }

    private static String payPageUrl(String orderId) {
        return "https://pay.sdk.example/wap/" + orderId;
    }

    /** The QR code of an order's QR payment: a PNG of its pay page address, for the player to scan. */
    private static Reply qrImage(String orderId) throws Exception {
        synchronized (Api.class) {
            if (!orders.containsKey(orderId)) {
                return payPage(orderId);
            }
        }
        BitMatrix m = new QRCodeWriter().encode(payPageUrl(orderId), BarcodeFormat.QR_CODE, 240, 240);
        BufferedImage img = new BufferedImage(m.getWidth(), m.getHeight(), BufferedImage.TYPE_BYTE_BINARY);
        for (int y = 0; y < m.getHeight(); y++) {
            for (int x = 0; x < m.getWidth(); x++) {
                img.setRGB(x, y, m.get(x, y) ? 0x000000 : 0xffffff);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(img, "png", png);
        return Reply.bytes("image/png", png.toByteArray(), "QR code of " + payPageUrl(orderId));
    }

    /** A file of stubs/server/pages/<host>/: the web pages and images the data file points to. */
    private static Reply page(File f) throws Exception {
        return Reply.bytes(f.getName().endsWith(".png") ? "image/png" : "text/html;charset=utf-8",
                Files.readAllBytes(f.toPath()), "page " + f.getPath());
    }

    private static Reply payPage(String orderId) {
        Order o;
        synchronized (Api.class) {
            o = orders.get(orderId);
        }
        if (o == null) {
            return Reply.text(404, "text/html;charset=utf-8", "<html><body>订单不存在</body></html>", "pay page: no order " + orderId);
        }
        String state = o.paid ? "已支付" : "待支付";
        return Reply.text(200, "text/html;charset=utf-8", "<html><body><h3>" + o.productName + "</h3><p>订单 " + o.orderId
                + "</p><p>金额 " + money(o.money) + " 元</p><p>" + state + "</p></body></html>", "pay page " + orderId + " " + state);
    }

    // ---- QR login ----

    private static Object qrLogin(Req req) {
        Account a = user(req);
        Object[] t = qrTokens.get(req.get("token"));
        if (t == null) {
            throw new Fail(30070001, "二维码无效");
        }
        if (t[1] == null && System.currentTimeMillis() - (Long) t[0] > QR_LIFETIME_MS) {
            throw new Fail(30070002, "二维码已过期，请重新扫码登录");
        }
        if ("affirm".equals(req.get("step"))) {
            t[1] = a.uname;
            StubServer.log("QR token " + req.get("token") + " confirmed by " + a.uname);
        }
        return obj("scanStatus", t[1] != null ? 100 : 101);
    }

    // ---- old API ----

    @SuppressWarnings("unchecked")
    private static Reply oldEndpoint(String op, Req req) {
        switch (op) {
            case "login": {
                Session s = login(req.get("uname"), req.get("pwd"), req.get("type"), req);
                return old(1, "登录成功", 0, loginData(s), "cancel_reset_login", 0, "cancel_reset_msg", "");
            }
            case "getuuid": {
                List<Object> list = new ArrayList<>();
                for (Integer uid : devices.getOrDefault(req.get("uuid"), Collections.<Integer>emptySet())) {
                    if (byUid.containsKey(uid)) {
                        list.add(obj("u", byUid.get(uid).uname, "p", "", "s", false, "is_yyb", 0));
                    }
                }
                return old(1, "", 0, list);
            }
            case "loginVerifyImeiCode": {
                Account a = oldSession(req.get("phpsessid"));
                useCode(a.phone, req.get("code"));
                devices.computeIfAbsent(req.get("imei"), k -> new HashSet<>()).add(a.uid);
                return old(1, "验证成功", 0, null);
            }
            case "getGameCss": {
                String sid = tokens.get(req.get("phpsessid"));
                oldSession(sid == null ? "" : sid);
                Map<String, Object> init = (Map<String, Object>) data().get("init");
                Map<String, Object> customer = (Map<String, Object>) init.get("customer");
                Map<String, Object> ui = (Map<String, Object>) init.get("uiConfig");
                return old(1, "", 0, obj("onkf_unread", customer.get("onkf_unread"), "scanSwitch", ui.get("scanSwitch"),
                        "download_url", customer.get("download_url"), "game_url", customer.get("game_url")));
            }
            case "getpwd_mobile_code": {
                Map<String, Object> r = (Map<String, Object>) resetSendCode(req.get("uname"), req.get("phone"));
                return old(1, "验证码已发送", 0, null, "sessionid", r.get("sessionid"));
            }
            case "getpwd_mobile_check":
                resetCheck(req.get("phpsessid"), req.get("code"));
                return old(1, "验证成功", 0, null);
            case "retPayType":
                return old(1, "", 0, section("pay_types"));
            case "gamecode":
                return old(1, "", 0, gifts(oldSession(req.get("phpsessid"))));
            case "get_gamecode":
                return old(1, "领取成功", 0, null, "code", claimGift(oldSession(req.get("phpsessid")), req.get("hd")));
            case "get_gg":
                return old(1, "", 0, notices(req.get("uname")));
            case "notice_read": {
                boolean known = false;
                for (Map<String, Object> n : list("notices")) {
                    known |= String.valueOf(n.get("notice_id")).equals(req.get("notice_id"));
                }
                if (!known) {
                    throw new Fail(0, "公告不存在");
                }
                noticeReads.computeIfAbsent(req.get("uname"), k -> new HashSet<>()).add(req.get("notice_id"));
                return old(1, "", 0, null);
            }
            default:
                StubServer.log("refused " + req.where() + ": no such do=" + op);
                return old(0, "no such do=" + op, 0, null);
        }
    }

    /** Old API session check: a dead session asks the SDK to log in again (error -7). */
    private static Account oldSession(String sid) {
        Session s = sessions.get(sid);
        if (s == null || s.expired || byUid.get(s.uid) == null) {
            throw new Fail(-7, EXPIRED_MSG);
        }
        return byUid.get(s.uid);
    }

    private static List<Map<String, Object>> gifts(Account a) {
        List<Map<String, Object>> gifts = list("gifts");
        for (Map<String, Object> g : gifts) {
            Map<Integer, String> claimed = giftCodes.getOrDefault(String.valueOf(g.get("hd")), Collections.<Integer, String>emptyMap());
            int left = parseInt(String.valueOf(g.get("num")), 0) - claimed.size();
            g.put("num", String.valueOf(Math.max(0, left)));
            g.put("had", claimed.containsKey(a.uid) ? 1 : 0);
            g.put("code", claimed.containsKey(a.uid) ? claimed.get(a.uid) : "");
        }
        return gifts;
    }

    private static String claimGift(Account a, String hd) {
        for (Map<String, Object> g : gifts(a)) {
            if (String.valueOf(g.get("hd")).equals(hd)) {
                if (!String.valueOf(g.get("code")).isEmpty()) {
                    return String.valueOf(g.get("code"));
                }
                if ("0".equals(g.get("num"))) {
                    throw new Fail(0, "礼包已领完");
                }
                String code = hd.toUpperCase(Locale.ROOT) + "-" + randomHex(4).toUpperCase(Locale.ROOT);
                giftCodes.computeIfAbsent(hd, k -> new LinkedHashMap<>()).put(a.uid, code);
                StubServer.log("gift " + hd + " code " + code + " claimed by " + a.uname);
                return code;
            }
        }
        throw new Fail(0, "礼包不存在");
    }

    private static List<Map<String, Object>> notices(String uname) {
        List<Map<String, Object>> list = list("notices");
        Set<String> read = noticeReads.getOrDefault(uname, Collections.<String>emptySet());
        for (Map<String, Object> n : list) {
            n.put("read", read.contains(String.valueOf(n.get("notice_id"))) ? 1 : 0);
        }
        return list;
    }

    // ---- heartbeat and download ----

    private static synchronized Reply heart() {
        String playero = heartbeatReply == null ? "" : heartbeatReply;
        heartbeatReply = null;
        Object wrapper = "dialog".equals(playero) ? section("heartbeat_dialog") : null;
        return Reply.text(200, "application/json;charset=utf-8",
                Json.write(obj("skipSession", 0, "playero", playero, "wrapper", wrapper)),
                "heartbeat" + (playero.isEmpty() ? "" : " playero=" + playero));
    }

    /** The update package: a small file made from its name. */
    private static Reply download(String path) {
        // The body is 32 KiB of bytes derived from the MD5 of the file name. It is not an
        // installable Android package, though it is labelled as one, so a test can check the
        // transfer but not an install.
        String name = path.substring("/download/".length());
        byte[] seed = md5Bytes(name);
        byte[] body = new byte[32 * 1024];
        for (int k = 0; k < body.length; k++) {
            body[k] = (byte) (seed[k % 16] + k / 16);
        }
        return Reply.bytes("application/vnd.android.package-archive", body, "download " + name + " (" + body.length + " bytes)");
    }

    // ---- helpers for tests ----

    static synchronized String lastSmsCode(String phone) {
        return lastCodes.get(phone);
    }

    /**
     * Nothing but this call marks an order paid. payChannel, the pay page and the QR image only
     * show the order, and no payment provider's notice reaches this server, so an order stays
     * unpaid until a test calls this.
     */
    static synchronized boolean markOrderPaid(String orderId) {
        Order o = orders.get(orderId);
        if (o == null || o.paid) {
            return false;
        }
        o.paid = true;
        o.paidAt = System.currentTimeMillis();
        StubServer.log("order " + orderId + " marked paid");
        return true;
    }

    static synchronized String lastOrderId() {
        return lastOrderId;
    }

    static synchronized int expireSession(String uname) {
        Account a = accounts.get(uname);
        int n = 0;
        for (Session s : sessions.values()) {
            if (a != null && s.uid == a.uid && !s.expired) {
                s.expired = true;
                n++;
            }
        }
        StubServer.log(n + " session(s) of " + uname + " expired");
        return n;
    }

    static synchronized void setUpdateType(String updateType) {
        setData("force_update.isUpdate", updateType == null ? 0 : 1);
        if (updateType != null) {
            setData("force_update.updateType", updateType);
        }
    }

    static synchronized void setHeartbeatReply(String playero) {
        heartbeatReply = playero;
    }

    static synchronized String addNotice(String title, String url) {
        String id = "n" + (1000 + addedNotices.size());
        addedNotices.add(obj("notice_id", id, "title", title, "tdate",
                new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(new Date()), "URL", url));
        data = null;
        return id;
    }

    static synchronized String addGift(String name, String content, int count) {
        String hd = "g" + (1000 + addedGifts.size());
        addedGifts.add(obj("hd", hd, "name", name, "content", content, "num", count, "e_date", "2099-12-31",
                "img", "", "usage", "进入游戏后在兑换界面输入礼包码"));
        data = null;
        return hd;
    }

    static synchronized List<Map<String, String>> roleLog() {
        List<Map<String, String>> copy = new ArrayList<>();
        for (Map<String, String> m : roleLog) {
            copy.add(new LinkedHashMap<>(m));
        }
        return copy;
    }

    static synchronized String newQrToken() {
        String token = randomHex(16);
        qrTokens.put(token, new Object[]{System.currentTimeMillis(), null});
        return token;
    }

    static synchronized void acceptCarrierToken(String token, String phone) {
        carrierTokens.put(token, phone);
    }

    static synchronized boolean qrTokenDone(String token) {
        Object[] t = qrTokens.get(token);
        return t != null && t[1] != null;
    }

    static synchronized void setData(String path, Object value) {
        overrides.put(path, value);
        data = null;
        StubServer.log("data " + path + " = " + value);
    }

    static synchronized void resetData() {
        overrides.clear();
        addedNotices.clear();
        addedGifts.clear();
        data = null;
    }

    // ---- small things ----

    private static int parseInt(String s, int dflt) {
        try {
            return (int) Double.parseDouble(s);
        } catch (RuntimeException e) {
            return dflt;
        }
    }

    private static long parseLong(String s) {
        try {
            return Long.parseLong(s.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static String money(double m) {
        return String.format(Locale.ROOT, "%.2f", m);
    }

    private static String time(long ms) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date(ms));
    }

    private static String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        return String.format("%0" + bytes * 2 + "x", new BigInteger(1, b));
    }

    private static byte[] md5Bytes(String s) {
        try {
            return MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String md5(String s) {
        return String.format("%032x", new BigInteger(1, md5Bytes(s)));
    }
}
