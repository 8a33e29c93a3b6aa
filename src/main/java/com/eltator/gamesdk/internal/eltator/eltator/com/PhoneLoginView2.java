/*
 * Reads a phone number and asks the business repository to send a login code to it. On success it
 * posts event 15 with the number, so the next page knows where the code went. A loading dialog
 * covers the request and is closed on both outcomes; the account and register links post events 12
 * and 13.
 */
package com.eltator.gamesdk.internal.eltator.eltator.com;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.eltator.gamesdk.data.source.business.BusinessRepository;
import com.eltator.gamesdk.data.source.business.Contract;
import com.eltator.gamesdk.internal.eltator.eltator.BaseLoginView;
import com.eltator.gamesdk.net.model.BaseDataV2;
import com.eltator.gamesdk.statistics.util.ToastUtils;
import com.eltator.gamesdk.widget.LoadingDialog;

import java.util.HashMap;

/**
 * 没有保存的账号时的第一页（手机登录）：填手机号获取短信验证码，发送成功后转到填码页（LoginEvent 15）；
 * 另有去账号登录和注册的入口。
 */
public class PhoneLoginView2 extends BaseLoginView implements View.OnClickListener {

    private final EditText phoneInput;
    private final Button getCodeButton;

    public PhoneLoginView2(Context context) {
        super(context, "eltator_view_phone_login2");
        phoneInput = (EditText) find("eltator_et_phone_login");
        getCodeButton = (Button) find("eltator_btn_phone_get_code");
        getCodeButton.setOnClickListener(this);
        find("eltator_tv_phone_to_account").setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                post(12, "account login");
            }
        });
        find("eltator_tv_phone_to_register").setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                post(13, "register");
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the get-code button uses this listener. Surrounding spaces are dropped before the
        // empty check, and no format check is made, so any non-blank text is sent.
        final String phone = phoneInput.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.toastShow(activity, "请输入手机号");
            return;
        }
        LoadingDialog.show(activity, "正在获取验证码...", true);
        HashMap<String, String> params = new HashMap<>();
        params.put("phone", phone);
        BusinessRepository.provide().sendVerifyCode(phone, "login", params, new Contract.GetDataCommonCallBack() {
            @Override
            public void onSuccess(BaseDataV2 bean) {
                LoadingDialog.dismiss();
                // The message field carries the phone number itself, which the code page then uses
                // as its number.
                post(15, phone);
            }

            @Override
            public void onDataNotAvailable(int code, String msg) {
                LoadingDialog.dismiss();
                ToastUtils.toastShow(activity, msg);
            }
        });
    }
}
