/*
 * Keeps two JSON lists of LoginInfo: one as a string in SPUtils under login_info_list, one in
 * accounts.json in the folder from getSdkDir. Each change reads a list, edits it and writes the
 * whole list back. parse turns missing or broken JSON into an empty list, so readers never return
 * null.
 */
package com.eltator.gamesdk.utils;

import android.content.Context;
import android.text.TextUtils;

import com.eltator.gamesdk.net.model.LoginInfo;
import com.google.gson.reflect.TypeToken;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 保存过的登录帐号。每个帐号同时记在应用内（SharedPreferences）和外部存储（各游戏共用）两份列表中，
 * 列表按登录先后排列，最近登录的在最后；再次登录的帐号移到最后。
 */
public class LoginInfoUtils {
    private static final String SD_FILE = "accounts.json";
    private static final String INNER_KEY = "login_info_list";

    /** 外部存储上的帐号列表 */
    public static List<LoginInfo> getLoginInfoFormSDCard(Context context) {
        // Returns an empty list when the file is missing, empty or not valid JSON.
        return parse(FileManagerUtils.readText(sdFile()));
    }

    /** 应用内的帐号列表 */
    public static List<LoginInfo> getInnerLoginInfo(Context context) {
        return parse((String) SPUtils.get(context, INNER_KEY, ""));
    }

    /**
     * 记下一次登录：两份列表中去掉同名帐号后加到最后；不记住密码时只保存帐号。
     */
    public static void addLoginInfoToSDCard(Context context, String u, String p, boolean savePassword) {
        // When savePassword is false, p is replaced with an empty string; a null info skips both
        // writes.
        LoginInfo info = newLoginInfo(u, savePassword ? p : "", savePassword);
        if (info == null) {
            return;
        }
        List<LoginInfo> inner = getInnerLoginInfo(context);
        // Removing before appending moves a repeated entry to the end: [A, B, C] with B added
        // again becomes [A, C, B].
        remove(inner, u);
        inner.add(info);
        SPUtils.put(context, INNER_KEY, JsonUtils.toJson(inner));

        List<LoginInfo> sd = getLoginInfoFormSDCard(context);
        remove(sd, u);
        sd.add(info);
        FileManagerUtils.writeText(sdFile(), JsonUtils.toJson(sd));
    }

    /** 从两份列表中删除帐号 */
    public static void delAccountFormSDCard(Context context, String u) {
        List<LoginInfo> inner = getInnerLoginInfo(context);
        // Each list is rewritten only if something was actually removed from it.
        if (remove(inner, u)) {
            SPUtils.put(context, INNER_KEY, JsonUtils.toJson(inner));
        }
        List<LoginInfo> sd = getLoginInfoFormSDCard(context);
        if (remove(sd, u)) {
            FileManagerUtils.writeText(sdFile(), JsonUtils.toJson(sd));
        }
    }

    /**
     * Checks only the external storage list, comparing each getU() with u.
     */
    public static boolean isHaveAccountFormSDCard(Context context, String u) {
        for (LoginInfo info : getLoginInfoFormSDCard(context)) {
            if (TextUtils.equals(info.getU(), u)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 列表中最后登录的帐号（保存的 eltator_account）；不在列表中时取列表第一个，列表为空时返回 null。
     */
    public static LoginInfo getLastLoginInfo(Context context, List<LoginInfo> list) {
        if (list == null || list.isEmpty()) {
            return null;
        }
        // Reads the saved value for key eltator_account through TwUtils.getStringKeyForValue.
        String last = TwUtils.getStringKeyForValue(context, "eltator_account");
        for (LoginInfo info : list) {
            if (!TextUtils.isEmpty(last) && last.equals(info.getU())) {
                return info;
            }
        }
        // Falls back to the first entry: for [A, B] a saved value B returns B, and no match
        // returns A.
        return list.get(0);
    }

    private static File sdFile() {
        return new File(FileManagerUtils.getSdkDir(), SD_FILE);
    }

    private static List<LoginInfo> parse(String json) {
        List<LoginInfo> list = null;
        if (!TextUtils.isEmpty(json)) {
            try {
                // Gson throws on malformed JSON; the catch logs it and the empty list below is
                // returned.
                list = JsonUtils.fromJson(json, new TypeToken<List<LoginInfo>>() {
                }.getType());
            } catch (Exception e) {
                LogUtil.e("LoginInfoUtils parse: " + e.getMessage());
            }
        }
        return list == null ? new ArrayList<LoginInfo>() : list;
    }

    /**
     * Removes every entry whose getU() equals u, not just the first, so duplicates go too;
     * TextUtils.equals treats two nulls as equal.
     */
    private static boolean remove(List<LoginInfo> list, String u) {
        boolean removed = false;
        for (Iterator<LoginInfo> it = list.iterator(); it.hasNext(); ) {
            if (TextUtils.equals(it.next().getU(), u)) {
                it.remove();
                removed = true;
            }
        }
        return removed;
    }

    private static LoginInfo newLoginInfo(String u, String p, boolean s) {
        try {
            JSONObject json = new JSONObject();
            json.put("u", u);
            json.put("p", p);
            json.put("s", s);
            // Gson maps the keys u, p and s onto LoginInfo fields with the same serialized names.
            return JsonUtils.fromJson(json.toString(), LoginInfo.class);
        } catch (JSONException e) {
            LogUtil.e("LoginInfoUtils: " + e.getMessage());
            return null;
        }
    }
}
