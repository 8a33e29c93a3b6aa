/*
 * Runs a download passed in the start intent, reports its progress on the EventBus until it
 * finishes, then stops itself. Each start command registers a fresh content observer on the
 * download provider, and that observer's messages reach the main-thread handler. The handler reads
 * the current progress from DownloadManagerUtils, posts it, and finishes at 100. The listener's
 * onComplete also finishes the service, and onDestroy releases the observer and
 * DownloadManagerUtils' receiver.
 */
package com.eltator.gamesdk.service;

import android.app.Service;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;

import com.eltator.gamesdk.versionupdates.DownloadManagerUtils;
import com.eltator.gamesdk.versionupdates.DownloadObserver;
import com.eltator.mobile.eventbus.DownLoadBean;
import de.greenrobot.event.EventBus;

public class TwDownLoadService extends Service {
    /**
     * Non-null only between registerObserver and unregisterObserver; the null checks elsewhere
     * rely on unregisterObserver clearing it.
     */
    private DownloadObserver downloadObserver;

    // 消息处理
    public Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case DownloadObserver.MESSAGE_PROGRESS:
                    DownLoadBean downLoadBean = DownloadManagerUtils.getInstance().getDownloadPercentPoJo();
                    if (null != downLoadBean) {
                        EventBus.getDefault().post(downLoadBean);
                        // Only exactly 100 ends the service here; a value that stays below 100
                        // leaves it running until onComplete or onDestroy.
                        if(downLoadBean.getUpdateProgress() == 100) {
                            onDownloadFinished();
                        }
                    }
                    break;
                default:
                    break;
            }
        }

    };

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Start-only service: binding is refused by returning null.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent starts no download and registers no observer.
        if (null != intent) {
            // 注册下载观察者
            registerObserver();
            String downloadUrl = intent.getStringExtra(DownloadManagerUtils.DOWNLOADTASKTAG);
            String downloadTaskType = intent.getStringExtra(DownloadManagerUtils.DOWNLOADTASKTYPE);

            ContextWrapper application = getApplication();
            // Falls back to the service itself when getApplication returns null.
            ContextWrapper context = application != null ? application : this;

            DownloadManagerUtils.getInstance().startDown(context, downloadUrl, downloadTaskType, new DownloadManagerUtils.DownloadListener() {
                @Override
                public void onComplete() {
                    onDownloadFinished();
                }

                @Override
                public void onRunning() {
                    if (null != downloadObserver) {
                        // Observer polling starts only after the download reports that it is
                        // running.
                        downloadObserver.start();
                    }
                }
            });
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Reached both from onComplete and from a progress of 100. After the first call the observer
     * field is null, so a second call only repeats stopSelf.
     */
    private void onDownloadFinished() {
        if (null != downloadObserver) {
            downloadObserver.stop();
        }
        unregisterObserver();
        stopSelf();
    }

    /**
     * 取消注册内容观察者
     */
    private void unregisterObserver() {
        if (null != downloadObserver) {
            downloadObserver.stop();
            getContentResolver().unregisterContentObserver(downloadObserver);
            downloadObserver = null;
        }
    }

    /**
     * 注册内容观察者
     */
    private void registerObserver() {
        // Clears any observer left from an earlier start command, so only one stays registered.
        unregisterObserver();
        downloadObserver = new DownloadObserver(this.handler);
        // notifyForDescendants is false, so only notifications on this exact URI reach the
        // observer, not those on individual download URIs below it.
        getContentResolver().registerContentObserver(Uri.parse("content://downloads/my_downloads"), false, this.downloadObserver);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterObserver();
        //取消注册Intent广播接收者
        DownloadManagerUtils.getInstance().unregisterReceiver();
    }



}
