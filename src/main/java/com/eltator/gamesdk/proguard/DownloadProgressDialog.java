/*
 * A dialog the user cannot cancel, registered on the default EventBus from onCreate to onDestroy,
 * that renders each DownLoadBean as a percentage bar plus megabyte counts. setUpdateTip must be
 * called before the view is built, because initView copies the tip into its text view only once. A
 * bean whose status is STATUS_SUCCESSFUL closes the dialog.
 */
package com.eltator.gamesdk.proguard;

import android.app.DownloadManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.eltator.gamesdk.base.dialog.BaseDialogFragment;
import com.eltator.gamesdk.utils.TwUtils;
import com.eltator.mobile.eventbus.DownLoadBean;

import de.greenrobot.event.EventBus;

/**
 * desc   : 版本更新下载进度对话框，进度来自 TwDownLoadService 发出的 DownLoadBean
 */
public class DownloadProgressDialog extends BaseDialogFragment {

    private String updateTip;
    private TextView progressText;
    private ProgressBar progressBar;

    public void setUpdateTip(String updateTip) {
        this.updateTip = updateTip;
    }

    @Override
    public String getLayoutId() {
        return "eltator_dialog_download_progress";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void initView(View view) {
        setCancelable(false);
        TextView tipText = view.findViewById(TwUtils.addRInfo("id", "eltator_tv_version_upgrade"));
        tipText.setText(updateTip);
        progressBar = view.findViewById(TwUtils.addRInfo("id", "eltator_pb_download"));
        progressBar.setMax(100);
        progressText = view.findViewById(TwUtils.addRInfo("id", "eltator_tv_download_progress"));
        progressText.setText("正在下载 0%");
    }

    /**
     * EventBus delivers this on the main thread. Success dismisses with state loss allowed,
     * because the event can arrive after the host has saved its state.
     */
    public void onEventMainThread(DownLoadBean bean) {
        //下载完成并已调起安装
        if (bean.getStatus() == DownloadManager.STATUS_SUCCESSFUL) {
            dismissAllowingStateLoss();
            return;
        }
        // Registration happens in onCreate, before initView finds the views, so an early event
        // must not touch them.
        if (progressBar == null) {
            return;
        }
        progressBar.setProgress(bean.getUpdateProgress());
        // Bytes are divided by 1048576 (1024 × 1024) and shown with one decimal. For example,
        // 5242880 of 20971520 bytes at progress 25 renders "正在下载 25%  5.0M/20.0M".
        progressText.setText("正在下载 " + bean.getUpdateProgress() + "%  "
                + String.format("%.1fM/%.1fM", bean.getCurrentBytes() / 1048576f, bean.getTotalBytes() / 1048576f));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
