/*
 * Offers manual registration with a typed account and password, and quick registration where the
 * repository supplies a random account. Both paths open a loading dialog. On success they go
 * straight to the base login with savePassword true and the stored auto-login choice, so a new
 * user ends up logged in; on failure the dialog closes and the server message is toasted. Links
 * post event 18 with the agreement URL, 20 for the tip page and 12 for account login.
 */
package com.eltator.gamesdk.internal.eltator.eltator.com;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.eltator.gamesdk.data.source.access.AccessRepository;
import com.eltator.gamesdk.data.source.access.Contract;
import com.eltator.gamesdk.internal.eltator.eltator.BaseLoginView;
import com.eltator.gamesdk.net.model.FastRegisterBean;
import com.eltator.gamesdk.net.model.RegisterBean;
import com.eltator.gamesdk.net.service.BaseService;
import com.eltator.gamesdk.statistics.util.ToastUtils;
import com.eltator.gamesdk.utils.SPUtils;
import com.eltator.gamesdk.widget.LoadingDialog;

/**
 * 注册页：填账号密码注册，或一键注册（服务器建好随机账号并给出账号密码）；注册成功后直接登录。
 */
public class RegisterView extends BaseLoginView implements View.OnClickListener {

    private final EditText accountInput, passwordInput;
    private final Button registerButton, fastRegisterButton;
    private final TextView agreement, tips, toLogin;

    public RegisterView(Context context) {
        super(context, "eltator_view_register");
        accountInput = (EditText) find("eltator_et_register_account");
        passwordInput = (EditText) find("eltator_et_register_password");
        registerButton = (Button) find("eltator_btn_register");
        fastRegisterButton = (Button) find("eltator_btn_fast_register");
        agreement = (TextView) find("eltator_tv_register_agreement");
        tips = (TextView) find("eltator_tv_register_tips");
        toLogin = (TextView) find("eltator_tv_register_to_login");
        registerButton.setOnClickListener(this);
        fastRegisterButton.setOnClickListener(this);
        agreement.setOnClickListener(this);
        tips.setOnClickListener(this);
        toLogin.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == registerButton) {
            // Values are sent untrimmed and without local checks, so the server decides what is
            // valid.
            register(accountInput.getText().toString(), passwordInput.getText().toString());
        } else if (v == fastRegisterButton) {
            fastRegister();
        } else if (v == agreement) {
            post(18, BaseService.XIEYIHTML);
        } else if (v == tips) {
            post(20, "warm tip");
        } else if (v == toLogin) {
            post(12, "account login");
        }
    }

    private void fastRegister() {
        LoadingDialog.show(activity, "注册中...", true);
        AccessRepository.provide().loadRandomAccount(new Contract.GetAccessCallback() {
            @Override
            public void onRandomAccessLoaded(FastRegisterBean bean) {
                // Writes the generated account into the fields so the user can see the credentials
                // while login proceeds.
                accountInput.setText(bean.getData().getUname());
                passwordInput.setText(bean.getData().getPwd());
                // login stores both preference values again and shows the loading dialog again
                // before the request.
                login(bean.getData().getUname(), bean.getData().getPwd(), true, (Boolean) SPUtils.get(activity, "isautologin", false));
            }

            @Override
            public void onDataNotAvailable(int code, String msg) {
                LoadingDialog.dismiss();
                ToastUtils.toastShow(activity, msg);
            }
        });
    }

    private void register(final String account, final String password) {
        LoadingDialog.show(activity, "注册中...", true);
        AccessRepository.provide().register(account, password, new Contract.RegisterCallback() {
            @Override
            public void onRegistered(RegisterBean bean) {
                // Uses the values captured at click time rather than rereading the fields.
                login(account, password, true, (Boolean) SPUtils.get(activity, "isautologin", false));
            }

            @Override
            public void onDataNotAvailable(int code, String msg) {
                LoadingDialog.dismiss();
                ToastUtils.toastShow(activity, msg);
            }
        });
    }
}
