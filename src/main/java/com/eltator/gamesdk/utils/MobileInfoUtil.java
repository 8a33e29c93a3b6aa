/*
 * Gathers device figures from /proc and /sys files, StatFs, ActivityManager and WindowManager, and
 * returns most numbers as decimal strings. The file helpers return null on any IO error, and
 * callers turn that into "0" or a Build value instead of throwing.
 */
package com.eltator.gamesdk.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

/**
 * 设备硬件信息：内存、存储单位为字节，CPU 频率单位为 kHz。
 */
public class MobileInfoUtil {

    /** 总内存（/proc/meminfo 的 MemTotal） */
    public static String getRamTotalMemory() {
        String line = findLine("/proc/meminfo", "MemTotal");
        if (line != null) {
            String[] parts = line.split("\\s+");
            if (parts.length >= 2) {
                try {
                    // The value is in kB: "MemTotal:  4000000 kB" splits into MemTotal:, 4000000
                    // and kB, giving 4000000 × 1024 = 4096000000 bytes.
                    return String.valueOf(Long.parseLong(parts[1]) * 1024);
                } catch (NumberFormatException ignored) {
                }
            }
        }
        // A missing file, a missing line or a non-numeric field all end here.
        return "0";
    }

    /** 可用内存 */
    public static String getRamAvailableMemory(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        // getMemoryInfo fills availMem, which is in bytes.
        am.getMemoryInfo(info);
        return String.valueOf(info.availMem);
    }

    /** CPU 型号（/proc/cpuinfo 的 Hardware，没有时取 Build.HARDWARE） */
    public static String getCpuHardWare() {
        String line = findLine("/proc/cpuinfo", "Hardware");
        // indexOf > 0 requires a colon after some text: "Hardware : abc" gives abc.
        if (line != null && line.indexOf(':') > 0) {
            return line.substring(line.indexOf(':') + 1).trim();
        }
        return Build.HARDWARE;
    }

    /** CPU 最高频率 */
    public static String getCpuMaxFrep() {
        // Reads only cpu0's maximum; the file holds one number in kHz, which trim strips of its
        // newline.
        String line = readFirstLine("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq");
        return line == null ? "0" : line.trim();
    }

    public static int getCpuCores() {
        return Runtime.getRuntime().availableProcessors();
    }

    /** 内部存储总空间 */
    public static String getRomTotalMemory() {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        // Total bytes are block count × block size: 1000 blocks of 4096 bytes give 4096000.
        return String.valueOf(stat.getBlockCountLong() * stat.getBlockSizeLong());
    }

    /** 内部存储可用空间 */
    public static String getRomAvailableMemory() {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        // Counts only the blocks available to apps, not all free blocks.
        return String.valueOf(stat.getAvailableBlocksLong() * stat.getBlockSizeLong());
    }

    /** 屏幕真实分辨率，如 1080x2340 */
    public static String getScreenResolution(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        // getRealMetrics includes system bar areas, and width and height follow the current
        // rotation.
        wm.getDefaultDisplay().getRealMetrics(dm);
        return dm.widthPixels + "x" + dm.heightPixels;
    }

    /** 是否为刘海屏（API 28 起按窗口的 DisplayCutout 判断） */
    public static boolean isBangScreen(Activity activity) {
        if (Build.VERSION.SDK_INT < 28 || activity == null) {
            return false;
        }
        View decor = activity.getWindow().getDecorView();
        // getRootWindowInsets is null until the view is attached to a window, so calls made
        // earlier return false.
        WindowInsets insets = decor.getRootWindowInsets();
        return insets != null && insets.getDisplayCutout() != null;
    }

    /**
     * Returns the first line starting with prefix, or null when none matches or reading fails.
     */
    private static String findLine(String path, String prefix) {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(new File(path)));
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.startsWith(prefix)) {
                    return line;
                }
            }
        } catch (IOException ignored) {
        } finally {
            closeQuietly(reader);
        }
        return null;
    }

    private static String readFirstLine(String path) {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(new File(path)));
            return reader.readLine();
        } catch (IOException e) {
            return null;
        } finally {
            closeQuietly(reader);
        }
    }

    private static void closeQuietly(BufferedReader reader) {
        if (reader != null) {
            try {
                reader.close();
            } catch (IOException ignored) {
            }
        }
    }
}
