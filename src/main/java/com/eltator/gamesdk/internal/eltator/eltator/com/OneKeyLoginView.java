/*
 * Shows the masked number from the one-login helper. On the login button it asks the helper for a
 * token, and the repository exchanges that token for a session through the shared callback from
 * the base class.
 */
package com.eltator.gamesdk.internal.eltator.eltator.com;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.eltator.gamesdk.data.source.access.AccessRepository;
import com.eltator.gamesdk.internal.eltator.eltator.BaseLoginView;
import com.eltator.gamesdk.onelogin.TwOneLoginManager;
import com.eltator.gamesdk.widget.LoadingDialog;

/**
 * 一键登录页：显示预取号得到的本机号码，点登录向运营商取 token 后登录（once_login）；
 * 取不到 token 或选“其他方式登录”时转手机短信登录（LoginEvent 2）。
 */
public class OneKeyLoginView extends BaseLoginView implements View.OnClickListener {

    private final Button loginButton;
    private final TextView otherLogin;

    public OneKeyLoginView(Context context, boolean hasPrevPage) {
        super(context, "eltator_view_one_key_login");
        ((TextView) find("eltator_tv_one_key_phone")).setText(TwOneLoginManager.getInstance().getHelper().getSecurityPhone());
        loginButton = (Button) find("eltator_btn_one_key_login");
        otherLogin = (TextView) find("eltator_tv_one_key_other");
        loginButton.setOnClickListener(this);
        otherLogin.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only two views get this listener, so any click that is not on the other-login link comes
        // from the login button.
        if (v == otherLogin) {
            post(2, "other login");
            return;
        }
        // Opened before the token request. If the token fails it is closed right here; if a token
        // arrives, the login callback closes it only when the login fails.
        LoadingDialog.show(activity, "登陆中...", true);
        TwOneLoginManager.getInstance().getHelper().requestToken(new TwOneLoginManager.TokenCallback() {
            @Override
            public void onToken(String processId, String token, String authcode) {
                AccessRepository.provide().loginByOnceLogin(processId, token, authcode, loginCallback());
            }

            @Override
            public void onFail(int code, String msg) {
                LoadingDialog.dismiss();
                post(2, msg);
            }
        });
    }
}
