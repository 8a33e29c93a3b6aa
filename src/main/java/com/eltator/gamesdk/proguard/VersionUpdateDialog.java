/*
 * Presents an app update prompt configured entirely by its arguments: the tip text, download path,
 * update type and download type under the key constants. Confirm with download type "1" opens the
 * path with a VIEW intent and adds DownloadTipsDialog. Any other download type starts
 * TwDownLoadService, with DownloadProgressDialog added first for update types "2" and "3". Update
 * type "3" hides the close icon and keeps the dialog open after the system-download path. onStart
 * sizes the window to a square on every start.
 */
package com.eltator.gamesdk.proguard;

import android.content.Intent;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltator.gamesdk.base.dialog.BaseDialogFragment;
import com.eltator.gamesdk.service.TwDownLoadService;
import com.eltator.gamesdk.statistics.util.ToastUtils;
import com.eltator.gamesdk.utils.TwUtils;

/**
 * desc   : 版本更新对话框
 */
public class VersionUpdateDialog extends BaseDialogFragment {

    private TextView tipText;
    private TextView confirmText;
    private ImageView closeImage;

    public static final String UPDATE_TIP_KEY = "UpdateTip";
    public static final String DOWNLOAD_PATH_KEY = "downloadPath";
    public static final String VERSION_NAME_KEY = "versionName";
    public static final String UPDATE_TYPE_KEY = "UpdateType";
    public static String DOWNLOAD_TYPE_KEY = "downloadType";

    @Override
    public String getLayoutId() {
        return "eltator_dialog_version_update";
    }

    @Override
    public void initView(View view) {
        setCancelable(false); //设置监听后退键无效
        tipText = view.findViewById(TwUtils.addRInfo("id", "eltator_tv_version_upgrade"));
        tipText.setText(getArguments().getString(UPDATE_TIP_KEY));
        confirmText = view.findViewById(TwUtils.addRInfo("id", "eltator_tv_confirm"));
        confirmText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Any exception is only printed, and the dialog stays open. This includes a null
                // from a missing argument key before equals().
                try {
                    //通过系统下载：type=1，否则通过SDK下载
                    if (getArguments().getString(DOWNLOAD_TYPE_KEY).equals("1")) {
                        openDownloadUrl();
                        //强制更新-无法关闭
                        if (!getArguments().getString(UPDATE_TYPE_KEY).equals("3")) {
                            VersionUpdateDialog.this.dismissAllowingStateLoss();
                        }
                    } else {
                        startDownloadService();
                        // The SDK path dismisses even for type "3", because for types "2" and "3"
                        // the progress dialog added in startDownloadService takes its place.
                        VersionUpdateDialog.this.dismissAllowingStateLoss();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        closeImage = view.findViewById(TwUtils.addRInfo("id", "eltator_iv_close_dia"));
        closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                VersionUpdateDialog.this.dismissAllowingStateLoss();
            }
        });

        //强制更新-无法关闭
        if (getArguments().getString(UPDATE_TYPE_KEY).equals("3")) {
            closeImage.setVisibility(View.GONE);
        }
    }

    /**
     * 跳转 浏览器下载
     */
    private void openDownloadUrl() {
        try {
            // This is a plain VIEW intent, so the system picks the handler, usually a browser. If
            // startActivity throws, the tips dialog below is never added and a toast says so.
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            Uri downloadUri = Uri.parse(getArguments().getString(DOWNLOAD_PATH_KEY));
            intent.setData(downloadUri);
            getActivity().startActivity(intent);

            // Added through the same fragment manager that holds this dialog, under tag
            // "tipsDialog". commitAllowingStateLoss avoids a throw if state was already saved.
            DownloadTipsDialog fragment = new DownloadTipsDialog();
            if (!fragment.isAdded() && !fragment.isVisible() && !fragment.isRemoving()) {
                getFragmentManager().beginTransaction().add(fragment, "tipsDialog").commitAllowingStateLoss();
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.toastShow(mContext, "无法打开下载链接");
        }
    }


    /**
     * 开启下载服务
     */
    public void startDownloadService() {
        //弹出下载弹框
        String updateType = getArguments().getString(UPDATE_TYPE_KEY);
        // A null update type skips the progress dialog but still starts the service, and so do
        // types other than "2" and "3".
        if (updateType != null) {
            if (updateType.equals("2") || updateType.equals("3")) {
                DownloadProgressDialog fragment = new DownloadProgressDialog();
                fragment.setUpdateTip(getArguments().getString(UPDATE_TIP_KEY));
                if (!fragment.isAdded() && !fragment.isVisible() && !fragment.isRemoving()) {
                    getFragmentManager().beginTransaction().add(fragment, "downLoadDialog").commitAllowingStateLoss();
                }
            }
        }
        //开启下载服务
        Intent intent = new Intent(mContext, TwDownLoadService.class);
        // The service receives the download path as "downloadTaskId" and the update type as
        // "downloadTaskType".
        intent.putExtra("downloadTaskId", getArguments().getString(DOWNLOAD_PATH_KEY));
        intent.putExtra("downloadTaskType", getArguments().getString(UPDATE_TYPE_KEY));
        mContext.startService(intent);
    }

    /**
     * 重写onStart方法，在对话框显示时设置对话框的宽高
     */
    @Override
    public void onStart() {
        super.onStart();
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        if (null != getDialog() && null != getDialog().getWindow()) {
            // Both branches use 85% of the shorter screen side for width and height alike,
            // truncated by the int cast. For example, 1920x1080 gives 1080 × 0.85 = 918, so the
            // window is 918x918 in either orientation.
            if (metrics.widthPixels > metrics.heightPixels) {
                getDialog().getWindow().setLayout((int) (metrics.heightPixels * 0.85), (int) (metrics.heightPixels * 0.85));
            } else {
                getDialog().getWindow().setLayout((int) (metrics.widthPixels * 0.85), (int) (metrics.widthPixels * 0.85));
            }
        }
    }

}
