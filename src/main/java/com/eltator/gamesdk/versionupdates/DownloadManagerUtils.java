/*
 * Downloads an update APK through the system DownloadManager and then launches the installer for
 * it. startDown picks a save directory, installs at once if a file of that name is already marked
 * finished, opens the URL in a browser when the system downloads provider is disabled, leaves an
 * active earlier task alone, and otherwise enqueues a new task. The task id is kept in shared
 * preferences under DOWNLOADTASKTAG. A receiver for download-complete broadcasts calls
 * checkStatus, which marks success, renames and installs the file, unregisters itself and tells
 * the listener. The single instance holds the context, listener, file name and task id, so
 * startDown must run before the other methods rely on them.
 */
package com.eltator.gamesdk.versionupdates;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.eltator.gamesdk.utils.CheckNeedPermissionStateUtils;
import com.eltator.gamesdk.utils.SPUtils;
import com.eltator.gamesdk.utils.TwLogUtils;
import com.eltator.mobile.eventbus.DownLoadBean;
import de.greenrobot.event.EventBus;

import java.io.File;

public class DownloadManagerUtils {
    /**
     * Serves as the preference key for the stored task id, and callers also use it as an Intent
     * extra name.
     */
    public static final String DOWNLOADTASKTAG = "downloadTaskId";
    public static final String DOWNLOADTASKTYPE = "downloadTaskType";
    /**
     * Volatile so the unlocked first check in getInstance never sees a partly built instance.
     */
    private static volatile DownloadManagerUtils sAppUpgradeManager;

    private Context appContext;
    private DownloadManager downloader;
    private long downloadTaskId;
    private String downloadApkPath;
    private String apkName;
    private DownloadListener downloadListener;
    /**
     * Public and mutable: it names the public external directory used whenever usesAppDownloadDir
     * is false, and every path builder reads it again.
     */
    public String StoragePublicDirectory = "/TwDownload/";
    private String downloadType;

    public static DownloadManagerUtils getInstance() {

        if (sAppUpgradeManager == null){
            synchronized (DownloadManagerUtils.class){
                if (sAppUpgradeManager == null){
                    sAppUpgradeManager = new DownloadManagerUtils();
                }
            }
        }
        return sAppUpgradeManager;
    }

    /**
     * 开始下载
     */
    public void startDown(Context context, String downloadFileUrl, String downloadType, DownloadListener downloadListener) {
        // These fields are shared state: checkStatus, installApk and the receiver all read the
        // context, listener and type stored here. An empty URL ends at once with onComplete.
        appContext = context;
        this.downloadListener = downloadListener;
        this.downloadType = downloadType;
        if (TextUtils.isEmpty(downloadFileUrl)) {
			downloadListener.onComplete();
            return;
        }

        try {
            // Takes the text after the last slash, so "a/b/game.apk" gives "game.apk". A URL
            // ending in "/" gives an empty name and stops at the next check.
            apkName = downloadFileUrl.substring(downloadFileUrl.lastIndexOf("/")+1);
        }catch (Exception e){
            e.printStackTrace();
        }

        if (TextUtils.isEmpty(apkName)){
            downloadListener.onComplete();
            return;
        }

        // The same directory choice is repeated for the destination, for the rename in checkStatus
        // and in installApk, so all four must agree.
        if (usesAppDownloadDir()) {
            targetApkFile = appContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        } else {
            targetApkFile = Environment.getExternalStoragePublicDirectory(StoragePublicDirectory);
        }

        if (targetApkFile == null) {
            downloadListener.onComplete();
            return;
        }


        if (!targetApkFile.exists()) {
            targetApkFile.mkdirs();
        }

        // Reads the id of the last enqueued task, or 0 if none was stored.
        downloadTaskId = (long) SPUtils.get(appContext, DOWNLOADTASKTAG, 0L);

        //如果本地有这个包
        downloadApkPath = targetApkFile.getPath() + File.separator + apkName;
        // The success flag's key joins the file name and task id, so "game.apk" with id 42 gives
        // "game.apk42", which checkStatus sets on success. A file with a matching name counts as
        // finished only if the last stored task completed.
        boolean downloaded = (boolean) SPUtils.get(appContext, apkName + downloadTaskId, false);
        File[] files = targetApkFile.listFiles();
        if (null != files) {
            for (int i = 0; i < files.length; i++) {
                String name = files[i].getName();
                if (apkName.equals(name) && downloaded) {
                    //直接安装
                    installApk();
                    downloadListener.onComplete();
                    return;
                }
            }
        }


		try {
			//如果本地没有这个包
            int enabled =  appContext.getPackageManager().getApplicationEnabledSetting("com.android.providers.downloads");
			// If the system downloads provider is disabled in any of these three ways, the URL is
			// handed to a browsable activity instead. In that case no receiver is registered and
			// the listener is not called.
			if (enabled == PackageManager.COMPONENT_ENABLED_STATE_DISABLED || enabled == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER || enabled == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_UNTIL_USED){
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.addCategory(Intent.CATEGORY_BROWSABLE);
				Uri uri = Uri.parse(downloadFileUrl);
				intent.setData(uri);
				context.startActivity(intent);
				return;
			}
			// Registered before the query. The registration happens on every call that gets this
			// far, including calls that return just below because a task is active.
			registerDownloadStatus();
			if (downloader == null) {
				downloader = (DownloadManager) appContext.getSystemService(Context.DOWNLOAD_SERVICE);
			}
			DownloadManager.Query query = new DownloadManager.Query();
			query.setFilterById(downloadTaskId);
			Log.i("eltator", "downloadTask:" + downloadTaskId);

			// Looks up the previously stored task. A paused, pending or running task means an
			// earlier download is still in progress, so no new task is queued and the listener
			// gets onRunning rather than onComplete.
			Cursor c = downloader.query(query);
			if (null != c && c.moveToFirst()) {
				int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
				if (DownloadManager.STATUS_PAUSED == status || DownloadManager.STATUS_PENDING == status || DownloadManager.STATUS_RUNNING == status) {
					c.close();
					downloadListener.onRunning();
					Toast.makeText(appContext, "后台正在下载中，无需重复下载", Toast.LENGTH_LONG).show();
					return;
				}
			}
			// 其他状态（如已下载成功）需要再添加一个下载任务
			c.close();


			DownloadManager.Request request = new DownloadManager.Request(Uri.parse(downloadFileUrl));
			request.setVisibleInDownloadsUi(true);
			request.setMimeType("application/vnd.android.package-archive");
			// Shows a status-bar notification during the download and keeps it after completion.
			if (Build.VERSION.SDK_INT > 11) {//下载进度通知在状态栏显示
				request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
			}
			File destinationFile;
			if (usesAppDownloadDir()) {
				destinationFile = new File(appContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), apkName);
			} else {
				destinationFile = new File(Environment.getExternalStoragePublicDirectory(StoragePublicDirectory), apkName);
			}
			// Resolves to the same file as downloadApkPath because usesAppDownloadDir is evaluated
			// again with the same context.
			request.setDestinationUri(Uri.fromFile(destinationFile));

			// The new id is stored both in the field, which checkStatus and getDownloadPercentPoJo
			// query, and in preferences, so a later startDown can find it.
			downloadTaskId = downloader.enqueue(request);
			SPUtils.put(appContext, DOWNLOADTASKTAG, downloadTaskId);
		} catch (Exception e) {
			TwLogUtils.e(e.getMessage());
			e.printStackTrace();
		}

    }

    /**
     * 注册广播，检测下载状态
     */
    private boolean downloadReceiverStatus = false;
    /**
     * The flag records registration so that unregisterReceiver unregisters at most once per
     * registration.
     */
    private void registerDownloadStatus() {
        if (appContext != null) {
            downloadReceiverStatus =true;
            IntentFilter filter = new IntentFilter();
            filter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
            appContext.registerReceiver(mReceiver, filter);
        }
    }

    /**
     * Does not read the broadcast's extras. It re-queries whichever task id is currently held, so
     * a completion broadcast for any download triggers the check.
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            checkStatus();
        }
    };

    /**
     * 查询状态
     */
    private void checkStatus() {
        // Needs downloader and apkName from startDown, which sets both before registering the
        // receiver.
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(downloadTaskId);
        Cursor c = downloader.query(query);
        if (null != c && c.moveToFirst()) {
            int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
            switch (status) {
                case DownloadManager.STATUS_PAUSED:
                    Log.i("eltator","STATUS_PAUSED");
                    break;
                case DownloadManager.STATUS_PENDING:
                    Log.i("eltator","STATUS_PENDING");
                    break;
                case DownloadManager.STATUS_RUNNING:
                    Log.i("eltator","STATUS_RUNNING");
                    break;
                case DownloadManager.STATUS_SUCCESSFUL:
                    SPUtils.put(appContext,apkName+downloadTaskId,true);
                    Log.i("eltator","STATUS_SUCCESSFUL");

                    // Strips the last four characters, so "game.apk" gives "game". If a file with
                    // that shorter name exists, it is renamed to the full name so installApk can
                    // find it.
                    if (apkName.contains(".apk")) {

                        String backName = apkName.substring(0, apkName.length() - 4);
                        File file;
                        if (usesAppDownloadDir()) {
                            file = new File(appContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), backName);
                        }else {
                            file = new File(Environment.getExternalStoragePublicDirectory(StoragePublicDirectory), backName);
                        }
                        if (file.exists()) {
                            File newFile = new File(file.getParentFile(), apkName);
                            file.renameTo(newFile);
                        }
                    }
                    // Installs first, then unregisters, then calls onComplete. Paused, pending and
                    // running statuses are only logged, and the receiver stays registered for the
                    // next broadcast.
                    installApk();
                    unregisterReceiver();
                    if (downloadListener != null){
                        downloadListener.onComplete();
                    }
                    break;
                // A failed download also ends with onComplete, so the listener cannot tell failure
                // from success through this callback.
                case DownloadManager.STATUS_FAILED:
                    Toast.makeText(appContext, "下载失败", Toast.LENGTH_SHORT).show();
                    unregisterReceiver();
                    if (downloadListener != null){
                        downloadListener.onComplete();
                    }
                    break;
            }
        }
        if (null != c) {
            c.close();
        }
    }

    public void unregisterReceiver() {
        if (appContext != null && downloadReceiverStatus == true) {
            appContext.unregisterReceiver(mReceiver);
            downloadReceiverStatus = false;
        }
    }
    private File targetApkFile;
    /**
     * 是否存到应用自己的下载目录（否则存到公共目录 StoragePublicDirectory）
     */
    private boolean usesAppDownloadDir() {
       // Returns true above API 29, when the app targets 29 or higher, or when the permission
       // helper reports true. Otherwise files go under the public StoragePublicDirectory.
       return Build.VERSION.SDK_INT > 29 || appContext.getApplicationInfo().targetSdkVersion >= 29 || CheckNeedPermissionStateUtils.checkNeedStoragePermissionState(appContext);
    }

    /**
     * 安装
     */
    public void installApk() {
        try {
            // Installation is skipped entirely when downloadType is "1".
            if (TextUtils.isEmpty(downloadType) || !downloadType.equals("1")) {
                // downloadApkPath is only checked for being non-empty. The file actually installed
                // is rebuilt from apkName and the current directory choice.
                if (TextUtils.isEmpty(downloadApkPath)) {
                    Toast.makeText(appContext, "APP安装文件不存在或已损坏", Toast.LENGTH_LONG).show();
                    return;
                } else {
                    File apkFile;
                    if (usesAppDownloadDir()) {
                        apkFile = new File(appContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), apkName);
                    } else {
                        apkFile = new File(Environment.getExternalStoragePublicDirectory(StoragePublicDirectory), apkName);
                    }

                    if (!apkFile.exists()) {
                        Toast.makeText(appContext, "APP安装文件不存在或已损坏", Toast.LENGTH_LONG).show();
                    } else {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // From Android N on, the installer gets a content URI from FileProvider,
                        // whose authority is the package name plus ".eltator.FileProvider", with a
                        // read grant. Older versions get a plain file URI.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            String packageName = appContext.getPackageName();
                            TwLogUtils.i("app package is: " + packageName + "");

                            Uri contentUri = FileProvider.getUriForFile(appContext, packageName + ".eltator.FileProvider", apkFile);
                            intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
                        } else {
                            intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
                        }

                        appContext.startActivity(intent);
                        // After launching the installer, posts a progress-100, successful-status
                        // event on the default EventBus.
                        DownLoadBean down = new DownLoadBean("",100, DownloadManager.STATUS_SUCCESSFUL);
                        EventBus.getDefault().post(down);
                    }
                }
            }
        } catch (Exception e) {
            TwLogUtils.e(e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Returns null when the task row is not found or a column is missing; only
     * IllegalArgumentException is caught. Progress uses long arithmetic, so 3,000,000 of
     * 12,000,000 bytes gives 25. An unknown or zero total gives 0. The status is always reported
     * as running.
     */
    public DownLoadBean getDownloadPercentPoJo(){
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(downloadTaskId);

        DownLoadBean downLoadPoJo = null;

        try {
            if (downloader == null) {
                downloader = (DownloadManager) appContext.getSystemService(Context.DOWNLOAD_SERVICE);
            }
            Cursor cur = downloader.query(query);
            /* 检查下载状态 */
            if (null != cur && cur.moveToFirst()) {
                // 已经下载的字节数
                int bytes_downloaded_column = cur.getColumnIndexOrThrow(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR);
                long total_bytes = cur.getLong(cur.getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                long current_bytes = cur.getLong(bytes_downloaded_column);
                int progress = total_bytes > 0 ? (int) (current_bytes * 100L / total_bytes) : 0;
                Log.i("eltator","getDownloadPercent: ======>"+progress);
                downLoadPoJo = new DownLoadBean("", progress, DownloadManager.STATUS_RUNNING, current_bytes, total_bytes);
            }
            if (null != cur) {
                cur.close();
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            Log.e("eltator","getDownloadPercentPoJo:"+e.getMessage());
        }
        return downLoadPoJo;
    }

    /**
     * onRunning fires only when an earlier task is still active. onComplete fires on an empty URL
     * or file name, a missing directory, a direct install, success or failure.
     */
    public interface DownloadListener {
        void onRunning();
        void onComplete();
    }
}
