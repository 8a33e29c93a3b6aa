/*
 * Lists the saved accounts in a ListView, marks the selected one and fills the password field from
 * it. Selecting, deleting and logging in all work on the list passed to the constructor, not on a
 * copy. Tapping a row selects it, the delete icon removes the account from storage and from the
 * list, and the links post event codes for account login, register or phone login. The list must
 * hold at least one entry when the view is built, since the constructor selects index 0.
 */
package com.eltator.gamesdk.internal.eltator.eltator.com;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.eltator.gamesdk.com.BaseListAdapter;
import com.eltator.gamesdk.com.ViewHolder;
import com.eltator.gamesdk.internal.eltator.eltator.BaseLoginView;
import com.eltator.gamesdk.net.model.LoginInfo;
import com.eltator.gamesdk.utils.LoginInfoUtils;
import com.eltator.gamesdk.utils.SPUtils;
import com.eltator.gamesdk.utils.TwUtils;

import java.util.List;

/**
 * 有保存的账号时的第一页：选一个账号，填密码登录。
 */
public class AccountSelectView extends BaseLoginView implements View.OnClickListener {

    private final List<LoginInfo> loginInfos;
    private final BaseListAdapter<LoginInfo> adapter;
    private final EditText passwordInput;
    private final CheckBox autoLoginBox;
    private final Button loginButton;
    private final TextView otherAccount, register, phoneLogin;
    /**
     * Index into loginInfos of the highlighted account; each row compares its position with it to
     * decide whether to show the mark.
     */
    private int selected = 0;

    public AccountSelectView(Context context, List<LoginInfo> loginInfos) {
        super(context, "eltator_view_account_select");
        this.loginInfos = loginInfos;
        passwordInput = (EditText) find("eltator_et_select_password");
        autoLoginBox = (CheckBox) find("eltator_cb_auto_login");
        autoLoginBox.setChecked((Boolean) SPUtils.get(activity, "isautologin", false));
        loginButton = (Button) find("eltator_btn_select_login");
        otherAccount = (TextView) find("eltator_tv_other_account");
        register = (TextView) find("eltator_tv_select_register");
        phoneLogin = (TextView) find("eltator_tv_phone_login");
        loginButton.setOnClickListener(this);
        otherAccount.setOnClickListener(this);
        register.setOnClickListener(this);
        phoneLogin.setOnClickListener(this);

        adapter = new BaseListAdapter<LoginInfo>(context, TwUtils.addRInfo(context, "layout", "eltator_login_history_popup")) {
            @Override
            public void convert(ViewHolder holder, final LoginInfo loginInfo, final int position, View convertView) {
                holder.setText(TwUtils.addRInfo(getContext(), "id", "eltator_history_account"), loginInfo.getU());
                // Only the row whose position equals selected shows the mark, so the rows have to
                // be rebound whenever selected changes.
                holder.setVisible(TwUtils.addRInfo(getContext(), "id", "eltator_account_is_select"), position == selected);
                holder.setOnClickListener(TwUtils.addRInfo(getContext(), "id", "eltator_history_account"), new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        select(position);
                    }
                });
                holder.setOnClickListener(TwUtils.addRInfo(getContext(), "id", "eltator_iv_del_account"), new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        delete(loginInfo);
                    }
                });
            }
        };
        ((ListView) find("eltator_lv_account_select")).setAdapter(adapter);
        // The adapter receives its data only inside select, so this one call both fills the
        // password and loads the list.
        select(0);
    }

    private void select(int position) {
        selected = position;
        passwordInput.setText(loginInfos.get(position).getP());
        // Hands the list back to the adapter after selected changes.
        adapter.setData(loginInfos);
    }

    /**
     * 删掉最后一个账号时重新开始（一键登录或手机登录）
     */
    private void delete(LoginInfo loginInfo) {
        // Removes the account from storage first, then from the in-memory list, matching the entry
        // by the object itself.
        LoginInfoUtils.delAccountFormSDCard(activity.getApplication(), loginInfo.getU());
        loginInfos.remove(loginInfo);
        // With no accounts left the page cannot stay, so event 21 asks the dialog to start over.
        // Otherwise the first remaining account is selected: deleting the only entry of [a] posts
        // 21, and deleting b from [a,b] selects a.
        if (loginInfos.isEmpty()) {
            post(21, "no account");
        } else {
            select(0);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == loginButton) {
            // savePassword is always true here, and the account comes from the selection rather
            // than from a text field.
            login(loginInfos.get(selected).getU(), passwordInput.getText().toString(), true, autoLoginBox.isChecked());
        } else if (v == otherAccount) {
            post(12, "account login");
        } else if (v == register) {
            post(13, "register");
        } else if (v == phoneLogin) {
            post(11, "phone login");
        }
    }
}
