// Stand-in for the report-bus library (com.eltator.reportbus): device and app fields.
package com.eltator.reportbus;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

public class DeviceParam {
    public static String getOs() {
        return "android " + Build.VERSION.RELEASE;
    }

    public static String getAppVersionName() {
        PackageInfo info = packageInfo();
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static String getAppVersionCode() {
        PackageInfo info = packageInfo();
        return info == null ? "" : String.valueOf(info.versionCode);
    }

    private static PackageInfo packageInfo() {
        Context app = Inspector.getInspector().getApplication();
        try {
            return app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }
}
