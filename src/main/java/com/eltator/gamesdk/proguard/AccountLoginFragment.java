/*
 * Fills the eltator_fl_login_page container of the login dialog with one login view, chosen each
 * time the view is built. The SDK's own platform gets AccountLoginView, fed the login info read
 * through LoginInfoUtils; any other platform gets AccountLoginView2.
 */
package com.eltator.gamesdk.proguard;

import android.view.View;
import android.view.ViewGroup;

import com.eltator.game.sdk.connect.TwConnectSDK;
import com.eltator.gamesdk.base.dialog.BaseDialogFragment;
import com.eltator.gamesdk.eltator1.AccountLoginView;
import com.eltator.gamesdk.eltator1.AccountLoginView2;
import com.eltator.gamesdk.utils.LoginInfoUtils;
import com.eltator.gamesdk.utils.TwUtils;

/**
 * 单独的账号登录弹窗（LoginController.showLoginDialog）：自有平台放 AccountLoginView（本机保存的账号），
 * 渠道放 AccountLoginView2。
 */
public class AccountLoginFragment extends BaseDialogFragment {

    @Override
    public String getLayoutId() {
        return "eltator_dialog_login_page";
    }

    @Override
    public void initView(View view) {
        ViewGroup page = (ViewGroup) view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_fl_login_page"));
        // Checked in every initView, so the platform at build time decides which view is shown.
        if (TwConnectSDK.isEltator()) {
            page.addView(new AccountLoginView(getActivity(), LoginInfoUtils.getLoginInfoFormSDCard(getActivity().getApplication())));
        } else {
            page.addView(new AccountLoginView2(getActivity()));
        }
    }
}
