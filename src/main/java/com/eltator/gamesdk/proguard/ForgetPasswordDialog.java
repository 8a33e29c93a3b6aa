/*
 * Resets a forgotten password through SMS in two server calls that must run in order.
 * sendVerifyCode posts account and phone to "getpwd_mobile_code". On success it starts the button
 * countdown and keeps the returned session id in phpSessionId. verifyCode then posts account,
 * code, phone and that session id to "getpwd_mobile_check". On success it opens SetPasswordDialog
 * with the account and session id, and that dialog's callback dismisses this one.
 */
package com.eltator.gamesdk.proguard;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.eltator.gamesdk.base.dialog.BaseDialogFragment;
import com.eltator.gamesdk.logreport.LogReportUtils;
import com.eltator.gamesdk.manager.ChannelControlManager;
import com.eltator.gamesdk.net.http.Callback;
import com.eltator.gamesdk.net.http.TwHttpUtils;
import com.eltator.gamesdk.net.model.BaseData;
import com.eltator.gamesdk.net.model.CommentHttpResult;
import com.eltator.gamesdk.proguard.com.SimpleCallback;
import com.eltator.gamesdk.status.TwBaseInfo;
import com.eltator.gamesdk.utils.TwUtils;
import com.eltator.gamesdk.widget.CountDownTimerButton;
import com.eltator.gamesdk.widget.CustomEditText;

/**
 * desc   : 忘记密码 通过手机验证重置密码
 */
public class ForgetPasswordDialog extends BaseDialogFragment implements View.OnClickListener {

    private CustomEditText accountInput;
    private CustomEditText phoneInput;
    private CustomEditText codeInput;
    private CountDownTimerButton getCodeButton;
    private Button nextButton;
    private ImageView closeImage;
    private TextView titleText;
    /**
     * Set only in the success handler of sendVerifyCode, and overwritten by each later request, so
     * verifyCode always sends the id from the most recent successful request. It is null if no
     * code was obtained in this instance.
     */
    private String phpSessionId;

    @Override
    public String getLayoutId() {
        return "eltator_dialog_forget_psd";
    }

    @Override
    public void initView(View view) {
        accountInput = view.findViewById(TwUtils.addRInfo("id", "eltator_input_account"));
        phoneInput = view.findViewById(TwUtils.addRInfo("id", "eltator_input_phone"));
        codeInput = view.findViewById(TwUtils.addRInfo("id", "eltator_et_input_code"));
        getCodeButton = view.findViewById(TwUtils.addRInfo("id", "eltator_btn_get_code"));
        getCodeButton.setOnClickListener(this);
        nextButton = view.findViewById(TwUtils.addRInfo("id", "eltator_btn_bind_phone"));
        nextButton.setOnClickListener(this);
        closeImage = view.findViewById(TwUtils.addRInfo("id", "eltator_iv_close_dia"));
        closeImage.setOnClickListener(this);
        titleText = view.findViewById(TwUtils.addRInfo("id", "eltator_tv_top_title"));

        // For channels other than "1" and "68" that are not Eltator, the drawable backgrounds are
        // replaced by a flat colour. The gift dialogs apply the same rule.
        if (!TwBaseInfo.gChannelId.equals("1") &&
                !TwBaseInfo.gChannelId.equals("68") && !ChannelControlManager.isEltator()) {
            titleText.setBackground(null);
            titleText.setBackgroundColor(-13399572);
            nextButton.setBackgroundColor(-13399572);
        }
        // Back presses and outside taps cannot close the dialog. Only the close icon or the
        // callback from SetPasswordDialog dismisses it.
        setCancelable(false);
    }

    @Override
    public void onClick(View view) {
        if (getCodeButton == view) {
            // TextUtils.isEmpty rejects only null or zero-length text. Input of only spaces passes
            // this check but is sent as an empty string after trim().
            if (TextUtils.isEmpty(accountInput.getText())) {
                Toast.makeText(getActivity(), "请输入用户名", Toast.LENGTH_SHORT).show();
                return;
            }
            if (TextUtils.isEmpty(phoneInput.getText())) {
                Toast.makeText(getActivity(), "请输入手机号", Toast.LENGTH_SHORT).show();
                return;
            }
            sendVerifyCode(accountInput.getText().toString().trim(), phoneInput.getText().toString().trim());
        }

        if (nextButton == view) {
            if (TextUtils.isEmpty(accountInput.getText())) {
                Toast.makeText(getActivity(), "请输入用户名", Toast.LENGTH_SHORT).show();
                return;
            }
            if (TextUtils.isEmpty(phoneInput.getText())) {
                Toast.makeText(getActivity(), "请输入手机号", Toast.LENGTH_SHORT).show();
                return;
            }
            if (TextUtils.isEmpty(codeInput.getText())) {
                Toast.makeText(getActivity(), "请输入验证码", Toast.LENGTH_SHORT).show();
                return;
            }
            // verifyCode reads the three fields again itself instead of receiving them as
            // arguments.
            verifyCode();
        }

        if (view == closeImage) {
            dismiss();
        }
    }

    private void verifyCode() {
        //修改密码_验证短信验证码
        LogReportUtils.getDefault().onIntervalReport("120");
        TwHttpUtils.getInstance()
                .postBASE_URL()
                .addDo("getpwd_mobile_check")
                .addParams("uname", accountInput.getText().toString().trim())
                .addParams("code", codeInput.getText().toString().trim())
                .addParams("phone", phoneInput.getText().toString().trim())
                .addParams("phpsessid", phpSessionId)
                .isShowprogressDia(true, mContext)
                .build()
                .execute(new Callback<BaseData>(BaseData.class) {
                    @Override
                    protected void onNext(BaseData baseData) {
                        // The new dialog opens on top, and this one stays underneath until the
                        // SimpleCallback below dismisses it.
                        showSetPasswordDialog();
                    }

                    @Override
                    protected void onError(int code, String reason) {
                        // On failure the server's reason is toasted and the dialog stays open, so
                        // the user can correct the input and retry.
                        Toast.makeText(getActivity(), reason, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * 输入新密码
     */
    private void showSetPasswordDialog() {
        String account = accountInput.getText().toString().trim();
        // The account is trimmed the same way as in the request, so the password dialog receives
        // the account that was just verified.
        SetPasswordDialog setPasswordDialog = new SetPasswordDialog(account, phpSessionId, new SimpleCallback() {
            @Override
            public void onCallback() {
                ForgetPasswordDialog.this.dismiss();
            }
        });
        // This uses getFragmentManager(), the manager that holds this dialog, rather than the
        // child manager, so both dialogs are siblings.
        setPasswordDialog.show(getFragmentManager(), "twSetPsdDialog");
    }

    /**
     * 获取验证码
     *
     * @param userName 用户名
     * @param phone    手机号
     */
    private void sendVerifyCode(String userName, String phone) {
        //修改密码_获取短信验证码
        TwHttpUtils.getInstance()
                .postBASE_URL()
                .addDo("getpwd_mobile_code")
                .addParams("uname", userName)
                .addParams("phone", phone)
                .isShowprogressDia(true, mContext, "正在获取验证码...")
                .build()
                .execute(new Callback(CommentHttpResult.class) {
                    @Override
                    protected void onNext(BaseData baseData) {
                        // The cast holds because the Callback was built with
                        // CommentHttpResult.class, which the response is parsed into.
                        CommentHttpResult httpResult = (CommentHttpResult) baseData;
                        handleResult(httpResult);

                    }

                    @Override
                    protected void onError(int code, String reason) {
                        Toast.makeText(getActivity(), reason, Toast.LENGTH_SHORT).show();
                    }

                    protected void handleResult(CommentHttpResult httpResult) {
                        Toast.makeText(getActivity(), "验证码发送成功", Toast.LENGTH_SHORT).show();
                        // The countdown starts only after a successful send, so a failed request
                        // leaves the button ready to retry at once.
                        getCodeButton.startCountDown();
                        // The session id ties the later check call to this SMS request. Without it
                        // verifyCode sends null.
                        phpSessionId = httpResult.getSessionid();
                    }
                });
    }
}
