/*
 * Binds a phone number to the current account. "Get code" checks the number with
 * TwUtils.isMobileNumber and asks BindPhoneViewModel to send an SMS; when the send succeeds, the
 * link becomes a 60-second countdown. "Bind" checks the number and that a code was entered, then
 * the view model verifies the code and binds the phone. Success refreshes login info through the
 * plugin listener and pops the whole back stack; failures show the error code in a toast.
 */
package com.eltator.gamesdk.internal.usercenter.eltator;

import android.app.FragmentManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltator.game.sdk.plugin.SDKPlugin;
import com.eltator.gamesdk.base.AbsFragmentController;
import com.eltator.gamesdk.base.AbsViewModel;
import com.eltator.gamesdk.internal.usercenter.eltator1.BindPhoneViewModel;
import com.eltator.gamesdk.statistics.util.ToastUtils;
import com.eltator.gamesdk.utils.TwUtils;

/**
 * 绑定手机
 */
public class BindPhoneFragment extends AbsFragmentController implements View.OnClickListener {

    private ImageView backImage;
    private EditText phoneEdit;
    private EditText verifyCodeEdit;
    private TextView getCodeText;
    private Button bindButton;
    /**
     * Created in onCreateView, started only after a send succeeds, and cancelled in onDestroy.
     */
    private CountDownTimer countDownTimer;

    @Override
    protected AbsViewModel provide() {
        return new BindPhoneViewModel(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(TwUtils.addRInfo(getActivity(), "layout", "eltator_fragment_bind_phone"), container, false);
        backImage = (ImageView) view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_iv_back"));
        phoneEdit = (EditText) view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_et_phone"));
        verifyCodeEdit = (EditText) view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_et_verify_code"));
        getCodeText = (TextView) view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_tv_get_code"));
        bindButton = (Button) view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_btn_bind_phone"));
        backImage.setOnClickListener(this);
        getCodeText.setOnClickListener(this);
        bindButton.setOnClickListener(this);

        //60秒内不能重发验证码
        countDownTimer = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division drops the fraction, so 45,700 ms left shows "45 s".
                getCodeText.setText((millisUntilFinished / 1000) + " s");
            }

            @Override
            public void onFinish() {
                // When the countdown ends, the label, clickability and active color are restored
                // so a new code can be requested.
                getCodeText.setText("获取验证码");
                getCodeText.setClickable(true);
                getCodeText.setTextColor(Color.parseColor("#FFA201"));
            }
        };
        return view;
    }

    public void onSendCodeSuccess() {
        ToastUtils.toastShow(getActivity(), "发送验证码成功");
        // The countdown starts only after the server confirms the send, so a failed send leaves
        // the link usable; making it unclickable blocks a second request while it counts down.
        countDownTimer.start();
        getCodeText.setClickable(false);
        getCodeText.setTextColor(Color.parseColor("#999999"));
    }

    /**
     * 绑定成功后刷新登录信息，并回到账号页
     */
    public void onBindSuccess() {
        ToastUtils.toastShow(getActivity(), "绑定手机成功");
        SDKPlugin.getInstance().getPluginResultListener().onUpdateLoginInfo();
        // popBackStack with null and POP_BACK_STACK_INCLUSIVE pops every entry on this manager's
        // back stack, so if this page was opened from ReplaceBindPhoneFragment, both pages close.
        getFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    public void showError(int errCode, String content) {
        ToastUtils.toastShow(getActivity(), "错误码：" + errCode + " " + content);
    }

    @Override
    public void onClick(View v) {
        // The phone is read and trimmed on every click, including back, where it is not used.
        String phone = phoneEdit.getText().toString().trim();
        if (v == backImage) {
            getFragmentManager().popBackStack();
        } else if (v == getCodeText) {
            if (TwUtils.isMobileNumber(phone)) {
                ((BindPhoneViewModel) viewModel).sendVerifyCode(phone);
            } else {
                ToastUtils.toastShow(getActivity(), "请输入正确手机号");
            }
        } else if (v == bindButton) {
            if (!TwUtils.isMobileNumber(phone)) {
                ToastUtils.toastShow(getActivity(), "请输入正确手机号");
                return;
            }
            // An empty code stops here with a toast, before any request is sent.
            if (TextUtils.isEmpty(verifyCodeEdit.getText().toString())) {
                ToastUtils.toastShow(getActivity(), "请输入验证码");
                return;
            }
            ((BindPhoneViewModel) viewModel).bindPhone(phone, verifyCodeEdit.getText().toString().trim());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling stops further ticks from updating views after the fragment is destroyed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }
}
