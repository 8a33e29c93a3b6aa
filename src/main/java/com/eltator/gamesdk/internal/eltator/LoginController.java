/*
 * Runs the SDK login flow as a lazily created singleton. Each entry point releases the floating
 * button, then picks one of two paths. It auto-logs in when the shared "isautologin" flag is set
 * and a saved account and password exist; otherwise it shows a login dialog fragment under the
 * shared tag "logindialog". Both paths call AccessRepository.loginByAccount. On success, the
 * result goes into TwBaseInfo.gSessionObj before finishLogin reads it. finishLogin then closes the
 * dialogs, saves the credentials, shows a welcome toast and reports a JSON payload to the plugin
 * result listener.
 */
package com.eltator.gamesdk.internal.eltator;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.eltator.game.sdk.connect.TwConnectSDK;
import com.eltator.game.sdk.plugin.SDKPlugin;
import com.eltator.gamesdk.base.dialog.BaseDialogFragment;
import com.eltator.gamesdk.base.dialog.TwCommomDialog;
import com.eltator.gamesdk.data.source.access.AccessRepository;
import com.eltator.gamesdk.data.source.access.Contract;
import com.eltator.gamesdk.manager.ChannelControlManager;
import com.eltator.gamesdk.net.model.DialogDataTipsBean;
import com.eltator.gamesdk.net.model.InitBean;
import com.eltator.gamesdk.net.model.LoginInfoBean;
import com.eltator.gamesdk.net.model.LoginReturn;
import com.eltator.gamesdk.proguard.AccountLoginFragment;
import com.eltator.gamesdk.proguard.LoginFlags;
import com.eltator.gamesdk.proguard.OneKeyLoginFragment;
import com.eltator.gamesdk.proguard.com.AutoLoginListener;
import com.eltator.gamesdk.statistics.util.ToastUtils;
import com.eltator.gamesdk.statistics.util.Util;
import com.eltator.gamesdk.status.TwBaseInfo;
import com.eltator.gamesdk.eltator.FloatButtonWindow;
import com.eltator.gamesdk.eltator2.AutoLoginDialog;
import com.eltator.gamesdk.utils.CommonFunctionUtils;
import com.eltator.gamesdk.utils.JsonUtils;
import com.eltator.gamesdk.utils.LogUtil;
import com.eltator.gamesdk.utils.LoginInfoUtils;
import com.eltator.gamesdk.utils.SPUtils;
import com.eltator.gamesdk.utils.TWHttpUtils;
import com.eltator.gamesdk.utils.TwUtils;
import com.eltator.gamesdk.widget.LoadingDialog;

import org.json.JSONObject;

/**
 * 登录逻辑总控制器
 */
public class LoginController  {


    /**
     * Created on the first getInstance call and then returned by every later call, so
     * autoLoginDialog below is shared across all logins.
     */
    private static LoginController instance = null;
    /**
     * Kept between calls so that a second autoLogin request while this dialog is showing does not
     * open another one.
     */
    private AutoLoginDialog autoLoginDialog;

    public static LoginController getInstance() {
        if (null == instance) {
            instance = new LoginController();
        }
        return instance;
    }

    public void onLoginReturn(Activity context, String account, String password,
                              boolean savePassword, String loginType, LoginReturn param) {

    }

    /**
     * Shows a one-button dialog whose text comes from tips.getMsge() and whose button label comes
     * from the tips button's user_back value; pressing that button only dismisses the dialog.
     */
    public void showTipsDialog(final Activity context, DialogDataTipsBean tips) {
        final TwCommomDialog dialog = new TwCommomDialog();
        dialog.setShowOneBtn(true);
        dialog.setDisplayType(1);
        dialog.setContentTextSize(12);
        dialog.setContent(tips.getMsge());
        dialog.setLeftBtnText(tips.getButton().getUser_back());
        dialog.setLiftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show(context.getFragmentManager(), "loginCommonDialog");

    }

    /**
     * Final step of every successful login; it expects TwBaseInfo.gSessionObj to be filled
     * already. Returns silently if the activity is null, finishing or destroyed, so no dialog,
     * toast or callback happens.
     */
    public void finishLogin(Activity activity, String account,
                            String password, boolean savePassword, String loginType, int cancelResultLogin, String cancelResultMsg) {
        if (activity == null) return;
        if (activity.isFinishing()) return;
        // Activity.isDestroyed only exists from API 17, so the version test must run first to
        // avoid calling it on older systems.
        if (Build.VERSION.SDK_INT > 17 && activity.isDestroyed()) return;
        //同步防沉迷信息
        if (TwBaseInfo.gSessionObj != null) {
            // The fcm string becomes the authentication code: an empty value gives 0 and "1" gives
            // 1. A non-numeric value makes Integer.parseInt throw NumberFormatException.
            TwConnectSDK.getInstance().getAuthenticationBean().setCode(TextUtils.isEmpty(TwBaseInfo.gSessionObj.getFcm()) ? 0 : Integer.parseInt(TwBaseInfo.gSessionObj.getFcm()));
            TwConnectSDK.getInstance().getAuthenticationBean().setAge(TwBaseInfo.gSessionObj.getAge());
        }

        String mAgentId = CommonFunctionUtils.getAgentId(activity);
        String mSiteId = CommonFunctionUtils.getSiteId(activity);
        LoginFlags.init(activity);
        LogUtil.i("mAgentId = " + mAgentId);
        LogUtil.i("mSiteId = " + mSiteId);
        String deviceId = Util.getDeviceParams(activity);

        // Closes the loading spinner and any login fragment under "logindialog".
        // dismissAllowingStateLoss still works after the activity has saved its state, where a
        // plain dismiss would throw.
        LoadingDialog.dismiss();
        BaseDialogFragment dialogFragment = (BaseDialogFragment)
                activity.getFragmentManager().findFragmentByTag("logindialog");
        if (dialogFragment != null) {
            dialogFragment.dismissAllowingStateLoss();
        }
        // 保存登录用户的用户名及密码
        if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(password) && (loginType.equals("1") || loginType.equals("68")|| ChannelControlManager.getChannleConfigured() == 1)) {
            // Reached only when account and password are both non-empty and the type is "1" or
            // "68" or the channel config equals 1. loginType must be non-null once the first two
            // tests pass, because equals is called on it.
            LogUtil.e("save account");
            LoginInfoUtils.addLoginInfoToSDCard(activity, account, password, savePassword);
        }
        // The layout and view id are looked up by resource name through TwUtils.addRInfo. The
        // resulting custom view is shown as a short toast pinned to the top of the screen.
        View toastRoot = LayoutInflater.from(activity).inflate(TwUtils.addRInfo(activity, "layout",
                "eltator_dialog_swiaccountloading"), null);
        TextView username = (TextView) toastRoot.findViewById(TwUtils.addRInfo(activity, "id",
                "eltator_tv_loading_text"));
        username.setText("亲爱的" + account + ",欢迎回来");

        Toast toast = new Toast(activity);
        toast.setGravity(Gravity.TOP, 0, 0);
        toast.setView(toastRoot);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
        // The session's uname is sent as openid. The plugin listener gets this JSON together with
        // the login type, and that call is how the game learns the login succeeded.
        String loginJson = buildLoginJson(TwBaseInfo.gSessionObj.getUname(), TwBaseInfo.gSessionObj.getSessionid(), deviceId, mAgentId, mSiteId);
        SDKPlugin.getInstance().getPluginResultListener().onLoginSuccess(loginJson, loginType);
    }

    /**
     * Builds a flat JSON object with fixed keys, and platflag is always "1". A null argument
     * leaves its key out, since org.json put with a null value removes the mapping.
     */
    private String buildLoginJson(String openId, String sessionId, String uuid, String agentId, String siteId) {
        JSONObject json = new JSONObject();
        try {
            json.put("openid", openId);
            json.put("sessionid", sessionId);
            json.put("uuid", uuid);
            json.put("agent_id", agentId);
            json.put("site_id", siteId);
            json.put("platflag", "1");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return json.toString();
    }

    //账号登录接口
    public void loginByAccount2(final Context context, final String account, final String password, final boolean savePassword, final String loginType) {
        final String session = SPUtils.get(TwBaseInfo.gContext, "sessionid", "") + "";
        try {
            // The callback runs after the network reply. Both branches cast or use context as an
            // Activity, so callers must pass an Activity.
            AccessRepository.provide().loginByAccount(account, password, new Contract.LoginCallback() {
                @Override
                public void onLoginSuccess(LoginInfoBean mLoginInfoBean) {
                        // The session is stored in gSessionObj before finishLogin because
                        // finishLogin reads uname and sessionid from it. The password is saved as
                        // "" when savePassword is false.
                        LoginFlags.loggedIn = true;
                        TwBaseInfo.gSessionObj.setInfoBean(context, mLoginInfoBean);
                        LoginSessionStore.saveSession((Activity)context, account, savePassword ? password : "", mLoginInfoBean.getData().getUname(), mLoginInfoBean.getData().getUid() + "");
                        finishLogin((Activity) context, account, password, savePassword, loginType, mLoginInfoBean.getData().getCancelResetLogin(),
                                mLoginInfoBean.getData().getCancelResetMsg());
                }

                @Override
                public void onLoginFail(int status, String msg, String namecode, String type) {
                    // On failure only the spinner closes and the server message is toasted; the
                    // login dialog stays open so the user can retry.
                    LoadingDialog.dismiss();
                    ToastUtils.toastShow(TwBaseInfo.gContext, msg);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 展示登录框
     *
     * @param activity
     */
    public void showLogin(Activity activity, String loginType) {
        LogUtil.e("twlogincontrol  login");
        FloatButtonWindow.getInstance().release();

        // Auto-login needs all of the following: the flag, a non-empty saved account and password,
        // and the account being found in the SD card store. The other two entry points skip the SD
        // card check.
        if(((Boolean)SPUtils.get(activity, "isautologin", false))  &&
                !TextUtils.isEmpty(TwUtils.getStringKeyForValue(activity, "eltator_account")) &&
                !TextUtils.isEmpty(TwUtils.getStringKeyForValue(activity, "eltator_password")) &&
                LoginInfoUtils.isHaveAccountFormSDCard(activity.getApplication(),
                        TwUtils.getStringKeyForValue(activity, "eltator_account"))){
            autoLogin(activity, loginType);
        }else{
            // Reuses a login fragment that is already attached under "logindialog", otherwise
            // creates a LoginDialog, so repeated calls show one dialog.
            FragmentManager fm = activity.getFragmentManager();
            BaseDialogFragment dialogFragment = getLoginFragment(fm, activity);

            showFragment(fm, dialogFragment);

            String json = (String) SPUtils.get(activity, "INITLOGINDATA", "");
            // A JSON parse failure or a missing nested object ends in the catch and is only
            // printed, so a bad cached INITLOGINDATA never stops the dialog from showing.
            try {
                if(!TextUtils.isEmpty(json)){
                    InitBean bean = JsonUtils.fromJson(json, InitBean.class);
                    if(null != bean && bean.getData().getUiConfig().getRegHidden() == 1){

                    }
                    if(null != bean){
                        bean.getData().getUiConfig().getOnceLoginData().getOnceLoginStatus();
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Only a newly created fragment gets its cancelable setting: manifest metadata
     * ELTATOR_LOGIN_UNCANCELABLE set to true makes it non-cancelable, and false or missing leaves
     * it cancelable.
     */
    private BaseDialogFragment getLoginFragment(FragmentManager fm, Activity activity){
        BaseDialogFragment dialogFragment = (BaseDialogFragment) fm.findFragmentByTag("logindialog");
        if(dialogFragment == null){
            dialogFragment = new LoginDialog();
            dialogFragment.setCancelable(TWHttpUtils.getBooleanFromMateData(activity, "ELTATOR_LOGIN_UNCANCELABLE") ? false: true);
        }
        return dialogFragment;
    }




    public void onLoginReturnFailed(Activity context, String account, String password, boolean savePassword, String loginType, final int errorType, String errorMsg) {
    }

    /**
     * 快速登录逻辑
     *
     * @param activity
     * @param loginType
     */
    public void showLoginOrAutoLogin(Activity activity, String loginType) {
        // Same choice as showLogin without the SD card account check; the manual path opens
        // OneKeyLoginFragment instead of LoginDialog.
        FloatButtonWindow.getInstance().release();
        if ((Boolean) SPUtils.get(activity, "isautologin", false) &&
                !TextUtils.isEmpty(TwUtils.getStringKeyForValue(activity, "eltator_account")) &&
                !TextUtils.isEmpty(TwUtils.getStringKeyForValue(activity, "eltator_password"))) {
            autoLogin(activity, loginType);
        } else {
            FragmentManager fm = activity.getFragmentManager();
            BaseDialogFragment dialogFragment = (BaseDialogFragment) fm.findFragmentByTag("logindialog");
            if (dialogFragment == null) {
                dialogFragment = new OneKeyLoginFragment();
                dialogFragment.setCancelable(TWHttpUtils.getBooleanFromMateData(activity, "ELTATOR_LOGIN_UNCANCELABLE") ? false : true);
            }
            showFragment(fm, dialogFragment);
        }
    }

    /**
     * 展示账号登录界面
     *
     * @param activity  当前activity上下文
     * @param loginType 登录类型
     */
    public void showLoginDialog(Activity activity, String loginType) {
        // Same choice as showLoginOrAutoLogin, but the manual path opens AccountLoginFragment.
        FloatButtonWindow.getInstance().release();
        LogUtil.i("" + (Boolean) SPUtils.get(activity, "isautologin", false) + "----" + TwUtils.getStringKeyForValue(activity, "eltator_account"));
        if ((Boolean) SPUtils.get(activity, "isautologin", false) &&
                !TextUtils.isEmpty(TwUtils.getStringKeyForValue(activity, "eltator_account")) &&
                !TextUtils.isEmpty(TwUtils.getStringKeyForValue(activity, "eltator_password"))) {
            autoLogin(activity, loginType);
        } else {
            FragmentManager fm = activity.getFragmentManager();
            BaseDialogFragment dialogFragment = (BaseDialogFragment) fm.findFragmentByTag("logindialog");
            if (dialogFragment == null) {
                dialogFragment = new AccountLoginFragment();
                dialogFragment.setCancelable(TWHttpUtils.getBooleanFromMateData(activity, "ELTATOR_LOGIN_UNCANCELABLE") ? false : true);
            }
            showFragment(fm, dialogFragment);
        }
    }


    /**
     * 展示登录界面
     */
    private void showFragment(FragmentManager fm, BaseDialogFragment dialogFragment) {

        // Adding a fragment that is already added throws IllegalStateException, so the fragment is
        // added only when it is not added, visible or being removed.
        if(dialogFragment != null && !dialogFragment.isAdded() && !dialogFragment.isVisible() && !dialogFragment.isRemoving()){
            // Both branches commit synchronously: commitNow exists from API 24. Older versions
            // commit and then flush with executePendingTransactions, so isAdded is true before the
            // next call checks it.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
                fm.beginTransaction().add(dialogFragment, "logindialog").commitNowAllowingStateLoss();
            }else{
                fm.beginTransaction().add(dialogFragment, "logindialog").commitAllowingStateLoss();
                fm.executePendingTransactions();
            }
        }

    }

    private void autoLogin(final Activity activity, final String source) {
        if (activity == null)return;
        if(!activity.isFinishing()){
            // A new dialog is created only when none is showing. If one is showing, the check
            // below is false and the call does nothing.
            if (autoLoginDialog == null || !autoLoginDialog.isShowing()) {
                autoLoginDialog  = new AutoLoginDialog(activity);
            }
            if (!autoLoginDialog.isShowing()) {
                autoLoginDialog.setListener(new AutoLoginListener() {
                    @Override
                    public void onAutoLogin() {
                        //自动登录
                        final String account = TwUtils.getStringKeyForValue(activity, "eltator_account");
                        final String password = TwUtils.getStringKeyForValue(activity, "eltator_password");
                        if (password.length() == 32) {
                        }
                        // Uses the same saved keys that the entry points tested. Success fills the
                        // session and finishes with savePassword true, so a stored password keeps
                        // being saved.
                        AccessRepository.provide().loginByAccount(account, password, new Contract.LoginCallback() {
                            @Override
                            public void onLoginSuccess(LoginInfoBean loginInfoBean) {
                                TwBaseInfo.gSessionObj.setInfoBean(activity, loginInfoBean);
                                finishLogin(activity, account, password, true, source,
                                        loginInfoBean.getData().getCancelResetLogin(), loginInfoBean.getData().getCancelResetMsg());
                            }

                            @Override
                            public void onLoginFail(int status, String msg, String namecode, String type) {
                                LoadingDialog.dismiss();
                                ToastUtils.toastShow(activity, msg);
                                // The flag is cleared before showLogin; otherwise showLogin would
                                // see the same saved credentials and start autoLogin again,
                                // repeating the failing login.
                                SPUtils.put(activity.getApplication(), "isautologin", false);
                                showLogin(activity, source);
                            }
                        });
                    }

                    @Override
                    public void onAutoLoginCancel() {
                        //手动登录
                        FloatButtonWindow.getInstance().release();
                        // Choosing manual login clears the auto-login flag for the same reason, so
                        // showLogin opens the login dialog instead of this dialog again.
                        SPUtils.put(activity.getApplication(), "isautologin", false);
                        showLogin(activity, source);
                    }
                });
                autoLoginDialog.setOutsideTouchable(false);
                autoLoginDialog.show();
            }
        }

    }

}
