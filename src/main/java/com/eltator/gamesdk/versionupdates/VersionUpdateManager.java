/*
 * Acts on a version-check response. Update types "2" and "3" show the update prompt, and type "1"
 * starts TwDownLoadService with the download URL. In both cases a session value from the config is
 * reported afterwards. For type "1", after starting the service, it looks in the same directory
 * DownloadManagerUtils would use, and if a file named like the URL's last segment already exists,
 * it switches the type to "2" and shows the prompt instead.
 */
package com.eltator.gamesdk.versionupdates;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import com.eltator.game.sdk.connect.TwConnectSDK;
import com.eltator.game.sdk.plugin.SDKPlugin;
import com.eltator.gamesdk.logreport.LogReportUtils;
import com.eltator.gamesdk.net.model.VersionUpdateBean;
import com.eltator.gamesdk.service.TwDownLoadService;
import com.eltator.gamesdk.utils.CheckNeedPermissionStateUtils;

import java.io.File;

import org.json.JSONObject;

public class VersionUpdateManager {
    private static VersionUpdateManager instance;
    private Activity activity;
    private File downloadDir;

    public static final String DOWNLOAD_DIR = "/TwDownload/";

    public static VersionUpdateManager getInstance() {

        if (instance == null){
            synchronized (VersionUpdateManager.class){
                if (instance == null){
                    instance = new VersionUpdateManager();
                }
            }
        }
        return instance;
    }

    public void handleUpdate(VersionUpdateBean bean){
        // Refreshed on every call, because startDownload builds its Intent and paths from this
        // field.
        activity = TwConnectSDK.getInstance().getActivity();
        try {
            // Only isUpdate equal to 1 acts. Any exception, such as a null data object, is printed
            // and also skips the session report.
            if (bean.getData().getIsUpdate() == 1){
                if (bean.getData().getUpdateType().equals("2")||bean.getData().getUpdateType().equals("3")){
                    showUpdate(bean);
                }else if (bean.getData().getUpdateType().equals("1")){
                    startDownload(bean);
                }
            }

            if (bean.getData().getConfig() != null){
                JSONObject jsonObject = new JSONObject();
                // The value is multiplied by 1000 as a long, so 30 becomes 30000.
                jsonObject.put("SDK_SESSION",bean.getData().getConfig().getgSec()*1000L);
                LogReportUtils.getDefault().onReport("SDK_SESSION",jsonObject);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void startDownload(VersionUpdateBean bean){
        Intent intent = new Intent(activity, TwDownLoadService.class);
        // The URL travels under the DOWNLOADTASKTAG extra name and the update type under
        // DOWNLOADTASKTYPE.
        intent.putExtra(DownloadManagerUtils.DOWNLOADTASKTAG, bean.getData().getDownloadPath());
        intent.putExtra(DownloadManagerUtils.DOWNLOADTASKTYPE, bean.getData().getUpdateType());
        // The service is started before the file check, so it starts even when the prompt is shown
        // below.
        activity.startService(intent);

        if (!TextUtils.isEmpty(bean.getData().getDownloadPath())) {
            String apkName = null;
            try {
                apkName = bean.getData().getDownloadPath().substring(bean.getData().getDownloadPath().lastIndexOf("/") + 1);
            }catch (Exception e){
                e.printStackTrace();
            }
            if (!TextUtils.isEmpty(apkName)) {
                boolean usesAppDownloadDir = false;
                //判断版本
                if (Build.VERSION.SDK_INT > 29 || activity.getApplicationInfo().targetSdkVersion >= 29 || CheckNeedPermissionStateUtils.checkNeedStoragePermissionState(activity)) {
                    usesAppDownloadDir = true;
                } else {
                    usesAppDownloadDir = false;
                }
                //处理保存路径
                if (!usesAppDownloadDir) {
                    downloadDir = Environment.getExternalStoragePublicDirectory(DOWNLOAD_DIR);
                } else {
                    downloadDir = activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
                }
                //处理不重复下载APK
                if (downloadDir != null) {
                    if (!downloadDir.exists()) {
                        downloadDir.mkdirs();
                    }
                    File[] files = downloadDir.listFiles();
                    if (null != files) {
                        for (int i = 0; i < files.length; i++) {
                            String name = files[i].getName();
                            // Matches by name only and does not check the success flag that
                            // startDown checks. Setting type "2" changes the passed bean before it
                            // is shown.
                            if (apkName.equals(name)) {
                                bean.getData().setUpdateType("2");
                                showUpdate(bean);
                                return;
                            }
                        }
                    }
                }
            }
        }


    }
    private void showUpdate(VersionUpdateBean bean){

        // Reads the activity from the SDK again rather than from the stored field.
        SDKPlugin.getInstance().showUpdate(TwConnectSDK.getInstance().getActivity(), bean);
    }
}
