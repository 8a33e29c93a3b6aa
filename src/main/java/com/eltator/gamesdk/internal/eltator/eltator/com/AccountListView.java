/*
 * Account and password login page. It reads the stored auto-login choice and prefills from the
 * first saved account when one exists. On login it passes the typed values and both checkbox
 * states to the base login; the register link asks the dialog for page 13.
 */
package com.eltator.gamesdk.internal.eltator.eltator.com;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.eltator.gamesdk.internal.eltator.eltator.BaseLoginView;
import com.eltator.gamesdk.net.model.LoginInfo;
import com.eltator.gamesdk.utils.SPUtils;

import java.util.List;

/**
 * 账号密码登录页，打开时填入最近登录的账号。
 */
public class AccountListView extends BaseLoginView implements View.OnClickListener {

    private final EditText accountInput, passwordInput;
    private final CheckBox rememberBox, autoLoginBox;
    private final Button loginButton;
    private final TextView register;

    public AccountListView(Context context, List<LoginInfo> loginInfos) {
        super(context, "eltator_view_account_list");
        accountInput = (EditText) find("eltator_account_login_account");
        passwordInput = (EditText) find("eltator_account_login_password");
        rememberBox = (CheckBox) find("eltator_cb_remember_pad");
        autoLoginBox = (CheckBox) find("eltator_cb_auto_login");
        // Defaults to unchecked when the preference has never been written.
        autoLoginBox.setChecked((Boolean) SPUtils.get(activity, "isautologin", false));
        loginButton = (Button) find("eltator_btn_login_account");
        register = (TextView) find("eltator_tv_account_register");
        loginButton.setOnClickListener(this);
        register.setOnClickListener(this);
        // With a null or empty list both fields stay blank; otherwise only the first entry is
        // used, filling its account and saved password.
        if (loginInfos != null && loginInfos.size() > 0) {
            accountInput.setText(loginInfos.get(0).getU());
            passwordInput.setText(loginInfos.get(0).getP());
        }
    }

    @Override
    public void onClick(View v) {
        if (v == loginButton) {
            // The remember box becomes savePassword and the auto-login box becomes autoLogin; the
            // text is sent untrimmed.
            login(accountInput.getText().toString(), passwordInput.getText().toString(),
                    rememberBox.isChecked(), autoLoginBox.isChecked());
        } else if (v == register) {
            post(13, "register");
        }
    }
}
