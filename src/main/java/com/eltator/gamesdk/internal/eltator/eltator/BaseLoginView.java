/*
 * Base class for the login pages. Each subclass names its layout, looks up its views by resource
 * name and asks the dialog to change page by posting LoginEvent codes on the default EventBus.
 * Account and password login goes through LoginController. Phone code and one-key login finish
 * through the callback that loginCallback returns.
 */
package com.eltator.gamesdk.internal.eltator.eltator;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.eltator.gamesdk.data.source.access.Contract;
import com.eltator.gamesdk.eventbus.event.LoginEvent;
import com.eltator.gamesdk.internal.eltator.LoginController;
import com.eltator.gamesdk.net.model.LoginInfoBean;
import com.eltator.gamesdk.statistics.util.ToastUtils;
import com.eltator.gamesdk.status.TwBaseInfo;
import com.eltator.gamesdk.utils.SPUtils;
import com.eltator.gamesdk.utils.TwUtils;
import com.eltator.gamesdk.widget.LoadingDialog;

import de.greenrobot.event.EventBus;

/**
 * LoginDialog 里各个页面的基类：按名字加载布局，用 LoginEvent 通知 LoginDialog 切换页面。
 */
public abstract class BaseLoginView extends FrameLayout {

    protected final Activity activity;

    public BaseLoginView(Context context, String layout) {
        super(context);
        // The context must be an Activity; any other Context makes this cast throw.
        activity = (Activity) context;
        inflate(context, TwUtils.addRInfo(context, "layout", layout), this);
    }

    /**
     * Resolves the id from its string name at run time, so the name must match an id in the
     * inflated layout.
     */
    protected View find(String id) {
        return findViewById(TwUtils.addRInfo(getContext(), "id", id));
    }

    protected void post(int code, String msg) {
        EventBus.getDefault().post(new LoginEvent(code, msg));
    }

    /**
     * 账号密码登录；成功后 LoginController 关闭登录框并通知游戏，失败时提示服务器返回的信息。
     */
    protected void login(String account, String password, boolean savePassword, boolean autoLogin) {
        // Both choices are stored before the request starts, so they persist even if the login
        // then fails.
        SPUtils.put(activity, "isautologin", autoLogin);
        SPUtils.put(activity, "savepsd", savePassword);
        LoadingDialog.show(activity, "登陆中...", true);
        LoginController.getInstance().loginByAccount2(activity, account, password, savePassword, "1");
    }

    /**
     * 手机验证码、一键登录的回调：成功时记下会话，由 LoginController 关闭登录框并通知游戏（没有密码可保存）；
     * 失败时提示服务器返回的信息。
     */
    protected Contract.LoginCallback loginCallback() {
        return new Contract.LoginCallback() {
            @Override
            public void onLoginSuccess(LoginInfoBean bean) {
                TwBaseInfo.gSessionObj.setInfoBean(activity, bean);
                // Password is empty and saving is off because these login methods have no
                // password; the two cancel-reset fields from the reply are passed on.
                LoginController.getInstance().finishLogin(activity, bean.getData().getUname(), "", false, "1",
                        bean.getData().getCancelResetLogin(), bean.getData().getCancelResetMsg());
            }

            @Override
            public void onLoginFail(int code, String msg, String url, String params) {
                // Closes the loading dialog that the page opened before its request.
                LoadingDialog.dismiss();
                ToastUtils.toastShow(activity, msg);
            }
        };
    }
}
