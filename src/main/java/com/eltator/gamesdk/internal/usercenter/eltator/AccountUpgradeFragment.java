/*
 * Lets the logged-in user set a new account name and password. The upgrade button requires both
 * fields to be non-empty, then passes the session's current uname and uid with the new values to
 * AccountUpgradeViewModel. The view model calls back onUpgradeSuccess or showError. On success the
 * fragment turns off auto-login, posts AccountUpgradeEvent, dismisses the home menu dialog if it
 * is showing, and last of all reports logout through the plugin listener.
 */
package com.eltator.gamesdk.internal.usercenter.eltator;

import android.app.DialogFragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.eltator.game.sdk.plugin.SDKPlugin;
import com.eltator.gamesdk.base.AbsFragmentController;
import com.eltator.gamesdk.base.AbsViewModel;
import com.eltator.gamesdk.eventbus.event.AccountUpgradeEvent;
import com.eltator.gamesdk.internal.usercenter.eltator1.AccountUpgradeViewModel;
import com.eltator.gamesdk.statistics.util.ToastUtils;
import com.eltator.gamesdk.status.TwBaseInfo;
import com.eltator.gamesdk.utils.SPUtils;
import com.eltator.gamesdk.utils.TwUtils;

import de.greenrobot.event.EventBus;

/**
 * 账号升级：设置新的账号名和密码，成功后用新账号重新登录
 */
public class AccountUpgradeFragment extends AbsFragmentController implements View.OnClickListener {

    private ImageView backImage;
    private EditText accountEdit;
    private EditText passwordEdit;
    private Button upgradeButton;

    @Override
    protected AbsViewModel provide() {
        // The view model keeps this fragment and calls back only while the fragment is still
        // active.
        return new AccountUpgradeViewModel(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(TwUtils.addRInfo(getActivity(), "layout", "eltator_fragment_account_upgrade"), container, false);
        backImage = (ImageView) view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_iv_back"));
        accountEdit = (EditText) view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_et_account"));
        passwordEdit = (EditText) view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_et_password"));
        upgradeButton = (Button) view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_btn_upgrade"));
        backImage.setOnClickListener(this);
        upgradeButton.setOnClickListener(this);
        return view;
    }

    public void onUpgradeSuccess() {
        ToastUtils.toastShow(getActivity(), "账号升级成功，请使用新账号登录");
        // Stores false under "isautologin" before logging out, so the old account is not signed in
        // again automatically.
        SPUtils.put(getActivity().getApplicationContext(), "isautologin", false);
        //旧账号的会话随即注销，个人中心、游戏圈一并关闭
        EventBus.getDefault().post(new AccountUpgradeEvent());
        // The menu dialog is looked up by tag and is null when it is not showing;
        // dismissAllowingStateLoss avoids an exception if the activity has already saved its
        // state.
        DialogFragment menuDialogFragment = (DialogFragment) getActivity().getFragmentManager().findFragmentByTag("HomeMenuDialogFragment");
        if (menuDialogFragment != null) {
            menuDialogFragment.dismissAllowingStateLoss();
        }
        // Logout is reported after the event is posted and the menu is closed.
        SDKPlugin.getInstance().getPluginResultListener().onLogout();
    }

    public void showError(int errCode, String content) {
        ToastUtils.toastShow(getActivity(), "错误码：" + errCode + " " + content);
    }

    @Override
    public void onClick(View v) {
        if (v == backImage) {
            getFragmentManager().popBackStack();
        } else if (v == upgradeButton) {
            // The account is trimmed but the password is not, so an account of only spaces counts
            // as empty while spaces in a password are kept.
            String account = accountEdit.getText().toString().trim();
            String password = passwordEdit.getText().toString();
            // TwBaseInfo.gSessionObj is read right after this check with no null test, so this
            // screen assumes a logged-in session.
            if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
                ToastUtils.toastShow(getActivity(), "请输入新账号和密码");
                return;
            }
            ((AccountUpgradeViewModel) viewModel).accountUpgrade(TwBaseInfo.gSessionObj.getUname(), TwBaseInfo.gSessionObj.getUid(), account, password);
        }
    }
}
