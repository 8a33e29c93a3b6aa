/*
 * Confirms a login for a scanned QR token that is read from the arguments under KEY_QR_TOKEN. A
 * task scheduled in initView turns the dialog into an expired notice after 60 seconds, and from
 * then on the login button only closes it. Before that, tapping login shows a loading dialog and
 * posts the affirm step. A reply with status 101 or 102 then starts a poll on a new thread 2
 * seconds later, and each poll reply is handled by the same callback. Status 100 tells the
 * listener and closes everything. A request error, a nonzero error code or any other status closes
 * the dialogs and shows a toast.
 */
package com.eltator.gamesdk.proguard;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eltator.gamesdk.base.dialog.BaseDialogFragment;
import com.eltator.gamesdk.base.dialog.WeakDialog;
import com.eltator.gamesdk.net.http.BaseCallback;
import com.eltator.gamesdk.net.http.TwHttpUtils;
import com.eltator.gamesdk.net.model.BaseDataV2;
import com.eltator.gamesdk.net.model.QRLoginBean;
import com.eltator.gamesdk.statistics.util.ToastUtils;
import com.eltator.gamesdk.status.TwBaseInfo;
import com.eltator.gamesdk.utils.TwUtils;

/**
 * 用途: 扫码登录
 */
public class QrLoginDialog extends BaseDialogFragment implements View.OnClickListener {

    /**
     * Arguments key for the scanned token; the arguments bundle must be set before the dialog is
     * shown.
     */
    public static final String KEY_QR_TOKEN = "qr_token";
    /**
     * Step sent once, when the user taps the login button.
     */
    public static final String STEP_AFFIRM = "affirm";
    /**
     * Step sent again after each waiting reply, until the status changes or the dialog is removed.
     */
    public static final String STEP_POLL = "poll";

    private Handler expireHandler;
    private String token;
    private TextView topContentView;
    private Button loginButton;
    private ImageView closeButton;
    private QrLoginListener listener;
    private WeakDialog loadingDialog;
    /**
     * Set on the UI thread by the expiry task and read in onClick; once true, the login button
     * only dismisses.
     */
    private boolean expired;

    @Override
    public String getLayoutId() {
        return "eltator_dialog_qr_login";
    }

    @Override
    public void initView(View view) {
        token = getArguments().getString(KEY_QR_TOKEN);
        // Only logs whether a token is present, never its value.
        Log.i("gamesdk", "token:" + (token == null ? "null" : "***"));
        topContentView = view.findViewById(TwUtils.addRInfo(this.getActivity(),"id","eltator_tv_top_content"));
        loginButton = view.findViewById(TwUtils.addRInfo(this.getActivity(),"id","eltator_btn_qr_login"));
        loginButton.setOnClickListener(this);
        closeButton = view.findViewById(TwUtils.addRInfo(this.getActivity(),"id","eltator_iv_close_dia"));
        closeButton.setOnClickListener(this);

        expireHandler = new Handler();
        // Runs once, 60000 ms (60 seconds) after the view is set up, unless onDismiss removes it
        // first.
        expireHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Makes sure the views are changed on the UI thread.
                mContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        expired = true;
                        topContentView.setText("二维码已过期，请重新扫码登录");
                        loginButton.setText("确定");
                    }
                });
            }

        }, 60000);
    }

    /**
     * Sends the token and the step, then handles the reply. onClick calls it on the UI thread for
     * the affirm step, and poll threads call it from a background thread for the poll step.
     */
    private void postScanStep(String step) {
        TwHttpUtils.getInstance().postV2().url("https://sdkapi.gamesdk.example/v2022/scan_qr_login")
                .addParams("token", token)
                .addParams("step", step)
                .build()
                .execute(new BaseCallback(QRLoginBean.class) {

                    @Override
                    protected void onNext(BaseDataV2 data) {
                        handleResult((QRLoginBean) data);
                    }

                    @Override
                    protected void onError(int code, String msg, String msg2, String logId) {
                        // A failed request ends the flow by closing the loading dialog and this
                        // dialog, then shows the code and message in a toast.
                        dismissLoadingDialog();
                        dismiss();
                        ToastUtils.toastShow(getActivity(), "错误信息：" + code + "   " + msg);
                    }

                    protected void handleResult(QRLoginBean qrLoginBean) {
                        // A nonzero error code counts as a failure before the scan status is even
                        // read.
                        if (qrLoginBean.getErrorCode() != 0) {
                            dismissLoadingDialog();
                            dismiss();
                            ToastUtils.toastShow(getActivity(), "错误信息：" + qrLoginBean.getErrorMessage());
                        } else {
                            // The status decides the branch: 100 means success, 101 and 102 mean
                            // keep waiting, and any other value means failure.
                            int scanStatus = qrLoginBean.getData().getScanStatus();
                            Log.i("gamesdk", "qr scanStatus:" + scanStatus);
                            // 成功，100
                            // 等待，101, 102
                            // 错误，其他
                            if (scanStatus == 100) {
                                Log.i("gamesdk", "qr login success");
                                dismissLoadingDialog();
                                dismiss();
                                if (listener != null) {
                                    listener.onLoginSuccess();
                                }
                                // The toast uses the global context cast to Activity, because this
                                // dialog was just dismissed above.
                                ToastUtils.toastLongShow((Activity) TwBaseInfo.gContext,"扫码登录成功，本机账号已退出登录");
                            } else if (scanStatus == 101 || scanStatus == 102) {
                                Log.i("gamesdk", "qr login wait, request");
                                // Each waiting reply starts one new thread that sleeps 2 s and
                                // then polls. Polling continues until the status leaves 101/102, a
                                // request fails or the dialog is closed.
                                Runnable scanRunnable = new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            Thread.sleep(2000);
                                            // If the dialog was dismissed during the 2-second
                                            // sleep, no request is sent, which ends the polling
                                            // loop.
                                            if (isAdded()) {
                                                postScanStep(STEP_POLL);
                                            }
                                        } catch (InterruptedException e) {
                                            e.printStackTrace();
                                        }
                                    }

                                };
                                new Thread(scanRunnable).start();
                            } else {
                                Log.i("gamesdk", "qr login fail");
                                dismissLoadingDialog();
                                dismiss();
                                // This failure path shows the reply's error message even though
                                // the error code was 0.
                                ToastUtils.toastShow(TwBaseInfo.gContext,qrLoginBean.getErrorMessage());
                            }
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        if (v == loginButton) {
            // The button is never enabled again here, so repeated taps cannot send a second
            // affirm.
            loginButton.setEnabled(false);
            // After expiry the button, now labelled 确定, only closes the dialog.
            if (expired) {
                dismiss();
            } else {
                // 显示loading
                showLoadingDialog();
                // 确认登录
                postScanStep(STEP_AFFIRM);
                Log.i("gamesdk", "qr login");
            }
        } else if (v == closeButton) {
            dismiss();
        }
    }

    private void showLoadingDialog() {
        // The loading dialog is built from the global context rather than this fragment's
        // activity.
        LayoutInflater inflater = LayoutInflater.from(TwBaseInfo.gContext);
        View contentView = inflater.inflate(TwUtils.addRInfo(TwBaseInfo.gContext, "layout", "eltator_dialog_loading"), null);
        TextView msgTextView = contentView.findViewById(TwUtils.addRInfo(TwBaseInfo.gContext, "id", "tv_loadview_msg"));
        msgTextView.setText("正在登录，请稍候...");
        loadingDialog = new WeakDialog(TwBaseInfo.gContext, TwUtils.addRInfo(TwBaseInfo.gContext, "style", "tw_CustomDialog"));
        // The back key can cancel only the loading dialog; the request and any polling keep
        // running.
        loadingDialog.setCancelable(true);
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.setContentView(contentView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        loadingDialog.show();
    }

    private void dismissLoadingDialog() {
        if (loadingDialog != null) {
            // Resetting the field to null makes later calls from other result paths do nothing.
            loadingDialog.cancel();
            loadingDialog = null;
        }
    }

    public void setOnQrLoginListener(QrLoginListener listener) {
        this.listener = listener;
    }

    /**
     * Called only for status 100, after both dialogs have been dismissed.
     */
    public interface QrLoginListener {

        void onLoginSuccess();
    }

    /**
     * Removes the pending expiry task so it cannot touch views after dismissal. Poll threads
     * already started send no further request once the dialog is no longer added.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (expireHandler != null) {
            expireHandler.removeCallbacksAndMessages(null);
            // Clearing the field lets a second onDismiss skip the removal.
            expireHandler = null;
        }
    }
}
