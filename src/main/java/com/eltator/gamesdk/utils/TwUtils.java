/*
 * Static helpers shared across the SDK: resource-id lookup by name, screen size and density
 * conversion, phone-number checks and masking, and string storage in the SharedPreferences file
 * that SPUtils names. The context-free lookup falls back from ContextHolder to
 * TwBaseInfo.gContext. A missing context or a missing resource yields id 0 and logs an error.
 */
package com.eltator.gamesdk.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.eltator.gamesdk.net.model.LoginInfo;
import com.eltator.gamesdk.status.TwBaseInfo;
import com.google.gson.reflect.TypeToken;

import java.util.List;
import java.util.regex.Pattern;

/**
 * 资源 id（按名字在应用包内查找）、屏幕尺寸、账号密码等存储的工具方法。
 */
public class TwUtils {
    /**
     * A match needs eleven digits, starting with 1 with a second digit from 3 to 9. 13812345678
     * matches, while 12812345678 and 1381234567 do not.
     */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    /**
     * 按名字查找资源 id，Context 取 ContextHolder 中的应用，未初始化时取 TwBaseInfo.gContext。
     */
    public static int addRInfo(String type, String name) {
        Context context = ContextHolder.getContext();
        if (context == null) {
            context = TwBaseInfo.gContext;
        }
        if (context == null) {
            LogUtil.e("addRInfo: no context for " + type + "/" + name);
            // This returns 0, the same value the lookup gives for a missing resource, so callers
            // can't tell the two cases apart.
            return 0;
        }
        return addRInfo(context, type, name);
    }

    /**
     * 按名字在应用自身的包中查找资源 id，找不到时返回 0。
     */
    public static int addRInfo(Context context, String type, String name) {
        // Only the package of the given context is searched, and getIdentifier gives 0 when no
        // resource of that type and name exists.
        int id = context.getResources().getIdentifier(name, type, context.getPackageName());
        if (id == 0) {
            LogUtil.e("addRInfo: resource not found " + type + "/" + name);
        }
        return id;
    }

    public static int getScreenWidth(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        // getMetrics reports the area available to the app, which can be smaller than the real
        // screen that getRealMetrics measures.
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    public static int getScreenHeight(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.heightPixels;
    }

    /**
     * 屏幕真实宽度（含系统栏）。
     */
    public static int getRealScreenWidth(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(dm);
        return dm.widthPixels;
    }

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds positive values to the nearest pixel: 10 dp at
        // density 2.75 is 27.5 + 0.5 = 28.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 隐藏手机号中间四位：13812345678 -> 138****5678
     */
    public static String hideNumberForPhone(String phone) {
        // Strings shorter than 7 characters come back unchanged. A string of exactly 7 characters
        // such as 1381234 becomes 138**** because substring(7) is empty.
        if (phone == null || phone.length() < 7) {
            return phone;
        }
        return phone.substring(0, 3) + "****" + phone.substring(7);
    }

    public static boolean isMobileNumber(String mobile) {
        return mobile != null && MOBILE.matcher(mobile).matches();
    }

    /**
     * 读取保存的字符串（如 eltator_account、eltator_password），没有时返回 ""。
     */
    public static String getStringKeyForValue(Context context, String key) {
        return prefs(context).getString(key, "");
    }

    /**
     * 保存字符串，value 为 null 时删除该项。
     */
    public static void setSharePreferences(Context context, String key, String value) {
        SharedPreferences.Editor editor = prefs(context).edit();
        if (value == null) {
            editor.remove(key);
        } else {
            editor.putString(key, value);
        }
        // apply writes to disk asynchronously, but readers see the in-memory value at once.
        editor.apply();
    }

    /**
     * 解析旧版本保存的帐号列表（LoginInfo 的 JSON 数组）。
     */
    public static List<LoginInfo> getLoginInfo(Context context, String json) {
        // Null or empty text and a parse failure all yield null.
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return JsonUtils.fromJson(json, new TypeToken<List<LoginInfo>>() {
            }.getType());
        } catch (Exception e) {
            LogUtil.e("getLoginInfo: " + e.getMessage());
            return null;
        }
    }

    // 与 SPUtils 同一个文件：Callback 用 SPUtils 读 eltator_account / eltator_password
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(SPUtils.FILE_NAME, Context.MODE_PRIVATE);
    }
}
