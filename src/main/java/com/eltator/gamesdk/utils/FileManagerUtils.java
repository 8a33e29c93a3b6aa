/*
 * Reads, writes and deletes small UTF-8 text files under an eltator folder on external storage.
 * The agent and site ids live per package at eltator/<package name>/agent_id and site_id, while
 * getSdkDir is also used by LoginInfoUtils for its accounts file. Reads return null and writes
 * return false on failure instead of throwing IOException.
 */
package com.eltator.gamesdk.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 外部存储上的 SDK 文件：本地保存的广告位（agent id）和渠道位（site id），按包名分目录，
 * 卸载重装后仍保留首次安装时的归属。
 */
public class FileManagerUtils {
    private static final String ROOT = "eltator";
    private static final String AGENT_ID = "agent_id";
    private static final String SITE_ID = "site_id";

    /** 外部存储上 SDK 的根目录 */
    static File getSdkDir() {
        return new File(Environment.getExternalStorageDirectory(), ROOT);
    }

    private static File idFile(Context context, String name) {
        return new File(new File(getSdkDir(), context.getPackageName()), name);
    }

    static String getLocalAgentId(Context context) {
        return readText(idFile(context, AGENT_ID));
    }

    static String getLocalSiteId(Context context) {
        return readText(idFile(context, SITE_ID));
    }

    static void saveLocalAgentId(Context context, String agentId) {
        writeText(idFile(context, AGENT_ID), agentId);
    }

    static void saveLocalSiteId(Context context, String siteId) {
        writeText(idFile(context, SITE_ID), siteId);
    }

    /**
     * Deletes the agent id file, then calls CommonFunctionUtils.cleanAgentIdAndSiteId;
     * delLocalSiteId makes the same call after deleting its own file.
     */
    public static void delLocalAgentId(Context context) {
        idFile(context, AGENT_ID).delete();
        CommonFunctionUtils.cleanAgentIdAndSiteId();
    }

    public static void delLocalSiteId(Context context) {
        idFile(context, SITE_ID).delete();
        CommonFunctionUtils.cleanAgentIdAndSiteId();
    }

    /** 读文件全文（UTF-8），文件不存在或读取失败时返回 null */
    static String readText(File file) {
        if (!file.isFile()) {
            return null;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            // The buffer is sized from the file length, so an empty file skips the loop and yields
            // an empty string.
            byte[] data = new byte[(int) file.length()];
            int off = 0;
            // read may fill less than asked, so the loop runs until the buffer is full or the
            // stream ends; a 10-byte file may arrive as 6 bytes, then 4.
            while (off < data.length) {
                int n = in.read(data, off, data.length - off);
                if (n < 0) {
                    break;
                }
                off += n;
            }
            // Decodes only the off bytes actually read, in case the stream ended before the buffer
            // was full.
            return new String(data, 0, off, "UTF-8");
        } catch (IOException e) {
            LogUtil.e("readText " + file + ": " + e.getMessage());
            return null;
        } finally {
            close(in);
        }
    }

    /** 写文件全文（UTF-8），需要时创建目录；失败时返回 false */
    static boolean writeText(File file, String text) {
        OutputStream out = null;
        try {
            File dir = file.getParentFile();
            if (dir != null && !dir.isDirectory()) {
                dir.mkdirs();
            }
            // FileOutputStream truncates an existing file, so the text replaces the whole content.
            out = new FileOutputStream(file);
            out.write(text.getBytes("UTF-8"));
            return true;
        } catch (IOException e) {
            LogUtil.e("writeText " + file + ": " + e.getMessage());
            return false;
        } finally {
            close(out);
        }
    }

    /**
     * Swallows close errors so the finally blocks never throw over a result already chosen.
     */
    private static void close(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }
}
