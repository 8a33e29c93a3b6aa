/*
 * A login dialog that swaps one child view at a time into its page container. It starts with the
 * one-key view when token pre-fetch succeeded, and with the account view otherwise. LoginEvent
 * codes 2 or 12 on the default EventBus switch to account login, and code 13 switches to register.
 * The QQ and WeChat buttons install closeOnLogin as the TWSDK token callback before starting that
 * login. onDestroyView clears the callback and unregisters from the bus.
 */
package com.eltator.gamesdk.proguard;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.eltator.game.sdk.TWSDK;
import com.eltator.gamesdk.base.dialog.BaseDialogFragment;
import com.eltator.gamesdk.eltator1.LoginAccountView;
import com.eltator.gamesdk.eventbus.event.LoginEvent;
import com.eltator.gamesdk.internal.eltator.eltator.com.OneKeyLoginView;
import com.eltator.gamesdk.internal.eltator.eltator.com.RegisterView;
import com.eltator.gamesdk.onelogin.TwOneLoginManager;
import com.eltator.gamesdk.status.TwBaseInfo;
import com.eltator.gamesdk.utils.LoginInfoUtils;
import com.eltator.gamesdk.utils.TwUtils;
import com.game.sdk.third.login.LoginManager;
import com.game.sdk.third.login.ThirdPartyLogin;

import de.greenrobot.event.EventBus;

/**
 * 快速登录弹窗（LoginController.showLoginOrAutoLogin）：已预取到本机号码时先给一键登录，否则账号登录
 * （LoginAccountView）；可转注册；游戏配置了 QQ 和微信 appid 时下方给 QQ、微信登录。
 */
public class OneKeyLoginFragment extends BaseDialogFragment implements View.OnClickListener {

    private ViewGroup page;
    private View qqLogin;
    private View wxLogin;
    /** QQ、微信登录成功后关闭本弹窗（账号登录由 LoginController.finishLogin 关闭） */
    private final TWSDK.TokenResultCallback closeOnLogin = new TWSDK.TokenResultCallback() {
        @Override
        public void onTokenResult(boolean success) {
            if (success) {
                dismissAllowingStateLoss();
            }
        }
    };

    @Override
    public String getLayoutId() {
        return "eltator_dialog_one_key_login";
    }

    @Override
    public void initView(View view) {
        page = (ViewGroup) view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_fl_login_page"));
        qqLogin = view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_tv_qq_login"));
        wxLogin = view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_tv_wx_login"));
        qqLogin.setOnClickListener(this);
        wxLogin.setOnClickListener(this);
        // The whole third-party row is hidden when either app id is empty, so both ids must be set
        // for either button to appear.
        if (TextUtils.isEmpty(TwBaseInfo.gQQAppId) || TextUtils.isEmpty(TwBaseInfo.gWXAppId)) {
            view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_ll_third_login")).setVisibility(View.GONE);
        }
        if (TwOneLoginManager.getInstance().getHelper().isPreGetTokenSuccess()) {
            show(new OneKeyLoginView(getActivity(), false));
        } else {
            showAccountLogin();
        }
        // Registration comes after the first page is chosen. It is paired with the unregister in
        // onDestroyView, not in onDestroy.
        EventBus.getDefault().register(this);
    }

    private void show(View v) {
        // Clearing first keeps exactly one page view in the container.
        page.removeAllViews();
        page.addView(v);
    }

    private void showAccountLogin() {
        // Passes this fragment to the account view together with the saved login info read through
        // LoginInfoUtils.
        show(new LoginAccountView(getActivity(), this, LoginInfoUtils.getLoginInfoFormSDCard(getActivity().getApplication())));
    }

    public void showRegister() {
        show(new RegisterView(getActivity()));
    }

    /**
     * 页面发来的切换：2 一键登录不可用、12 去账号登录、13 去注册
     */
    public void onEventMainThread(LoginEvent event) {
        // Any other code is ignored and the current page stays.
        if (event.getCode() == 2 || event.getCode() == 12) {
            showAccountLogin();
        } else if (event.getCode() == 13) {
            showRegister();
        }
    }

    @Override
    public void onClick(View v) {
        // The callback is set before the login call, so the result finds it when it arrives.
        TWSDK.getInstance().setGetToketResultCallBack(closeOnLogin);
        if (v == qqLogin) {
            ThirdPartyLogin.getInstance().loginQq(getActivity());
        } else if (v == wxLogin) {
            LoginManager.getInstance().platform.loginWeChat(getActivity());
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        // Setting null detaches the callback, so a later token result cannot reach this destroyed
        // view.
        TWSDK.getInstance().setGetToketResultCallBack(null);
    }
}
