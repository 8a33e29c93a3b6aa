/*
 * Resolves agent and site ids in three layers: a static in-memory value, then the copy saved by
 * FileManagerUtils, then the assets properties file, whose value is saved for next time. A missing
 * file, a read error or an empty key falls back to "0". cleanAgentIdAndSiteId clears only the
 * memory copies, so the next call re-reads the saved local copy rather than the assets. Also wraps
 * package version lookup, connectivity and installed-app checks.
 */
package com.eltator.gamesdk.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.eltator.gamesdk.statistics.util.Util;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * 广告位 / 渠道位、版本号、网络和已安装应用的查询。
 * 分包写在 assets/eltator_developer_config.properties 的 agent_id、site_id 中；首次读到后保存到
 * 外部存储（FileManagerUtils），之后以本地保存的为准。
 */
public class CommonFunctionUtils {
    private static final String ASSETS_CONFIG = "eltator_developer_config.properties";
    private static final String DEFAULT_ID = "0";

    private static String agentId;
    private static String siteId;

    public static String getAgentId(Context context) {
        if (TextUtils.isEmpty(agentId)) {
            String local = FileManagerUtils.getLocalAgentId(context);
            if (TextUtils.isEmpty(local)) {
                local = getAssetsAgentId(context);
                // The assets value is saved even when it is the "0" fallback, so later runs take
                // it from local storage even if the assets file changes.
                FileManagerUtils.saveLocalAgentId(context, local);
            }
            // readAssetsId already trims its result, so this trim matters for a value read back
            // from local storage.
            agentId = local.trim();
        }
        return agentId;
    }

    public static String getSiteId(Context context) {
        if (TextUtils.isEmpty(siteId)) {
            String local = FileManagerUtils.getLocalSiteId(context);
            if (TextUtils.isEmpty(local)) {
                local = getAssetsSiteId(context);
                FileManagerUtils.saveLocalSiteId(context, local);
            }
            // As with the agent id, the trim is for a value read back from local storage.
            siteId = local.trim();
        }
        return siteId;
    }

    public static String getAssetsAgentId(Context context) {
        return readAssetsId(context, "agent_id");
    }

    public static String getAssetsSiteId(Context context) {
        return readAssetsId(context, "site_id");
    }

    /** 清除内存中的广告位 / 渠道位，下次读取时重新从本地和 assets 读 */
    public static void cleanAgentIdAndSiteId() {
        agentId = null;
        siteId = null;
    }

    private static String readAssetsId(Context context, String key) {
        InputStream in = null;
        try {
            in = context.getAssets().open(ASSETS_CONFIG);
            Properties properties = new Properties();
            properties.load(in);
            String value = properties.getProperty(key);
            // For example, "site_id=  123 " yields "123", while "site_id=" or a missing key yields
            // "0".
            return TextUtils.isEmpty(value) ? DEFAULT_ID : value.trim();
        } catch (IOException e) {
            return DEFAULT_ID;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    public static String getVersion(Context context) {
        PackageInfo info = packageInfo(context);
        // Gives an empty string, or 0 in getVersionCode, when the app's own package info cannot be
        // found.
        return info == null ? "" : info.versionName;
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static boolean isNetWorkAvailable(Context context) {
        return Util.isNetworkConnected(context);
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            // Any package that getPackageInfo can find counts as installed; NameNotFoundException
            // means it is not.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
