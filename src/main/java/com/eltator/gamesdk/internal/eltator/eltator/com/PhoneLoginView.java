/*
 * Takes the phone number from the event message, shows it masked and starts the resend countdown
 * at once, because the previous page has just sent a code. Resend asks the business repository for
 * a new login code and restarts the countdown only when that succeeds. Login trims the code,
 * rejects empty input and sends phone and code through the shared login callback.
 */
package com.eltator.gamesdk.internal.eltator.eltator.com;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.eltator.gamesdk.data.source.access.AccessRepository;
import com.eltator.gamesdk.data.source.business.BusinessRepository;
import com.eltator.gamesdk.internal.eltator.eltator.BaseLoginView;
import com.eltator.gamesdk.net.model.BaseDataV2;
import com.eltator.gamesdk.statistics.util.ToastUtils;
import com.eltator.gamesdk.utils.TwUtils;
import com.eltator.gamesdk.widget.CountDownTimerButton;
import com.eltator.gamesdk.widget.LoadingDialog;

import java.util.HashMap;

/**
 * 短信验证码页（LoginEvent 15，msg 为收到验证码的手机号）：填码登录（check_login_phone_code），可重新获取验证码。
 */
public class PhoneLoginView extends BaseLoginView implements View.OnClickListener {

    private final String phone;
    private final EditText codeInput;
    private final Button loginButton;
    private final CountDownTimerButton resendButton;

    public PhoneLoginView(Context context, String msg) {
        super(context, "eltator_view_phone_login");
        // The number the previous page sent the code to, used for both resend and login.
        phone = msg;
        ((TextView) find("eltator_tv_phone_login_msg")).setText("验证码已发送至 " + TwUtils.hideNumberForPhone(phone));
        codeInput = (EditText) find("eltator_et_phone_code");
        loginButton = (Button) find("eltator_btn_phone_login");
        resendButton = (CountDownTimerButton) find("eltator_btn_phone_resend");
        loginButton.setOnClickListener(this);
        resendButton.setOnClickListener(this);
        resendButton.startCountDown();
    }

    @Override
    public void onClick(View v) {
        if (v == resendButton) {
            HashMap<String, String> params = new HashMap<>();
            params.put("phone", phone);
            BusinessRepository.provide().sendVerifyCode(phone, "login", params, new com.eltator.gamesdk.data.source.business.Contract.GetDataCommonCallBack() {
                @Override
                public void onSuccess(BaseDataV2 bean) {
                    // On failure the countdown is not restarted; a toast shows the message
                    // instead.
                    resendButton.startCountDown();
                }

                @Override
                public void onDataNotAvailable(int code, String msg) {
                    ToastUtils.toastShow(activity, msg);
                }
            });
        } else if (v == loginButton) {
            // Trimmed, so a code made only of spaces counts as empty and is rejected before any
            // request.
            String code = codeInput.getText().toString().trim();
            if (TextUtils.isEmpty(code)) {
                ToastUtils.toastShow(activity, "请输入验证码");
                return;
            }
            // Opened only after validation passes; the shared login callback dismisses it on
            // failure.
            LoadingDialog.show(activity, "登陆中...", true);
            AccessRepository.provide().loginByPhone(phone, code, loginCallback());
        }
    }
}
