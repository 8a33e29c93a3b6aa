/*
 * Routes every UI action of the SDK to one plugin object created at runtime by SdkConfigLoader,
 * exposed through a single shared SDKPlugin. The instance comes from a lazily loaded holder class,
 * so it is built on the first getInstance call. init must succeed before any other method, because
 * each override and both listener accessors dereference mPluginListener and would throw
 * NullPointerException while it is null.
 */
package com.eltator.game.sdk.plugin;

import android.app.Activity;

import com.eltator.game.sdk.TWPayParams;
import com.eltator.game.sdk.SdkConfigLoader;
import com.eltator.gamesdk.net.model.AnnouncementBean;
import com.eltator.gamesdk.net.model.AntiOauthContent;
import com.eltator.gamesdk.net.model.InitBeforeBean;
import com.eltator.gamesdk.net.model.TWOrder;
import com.eltator.gamesdk.net.model.TwUser;
import com.eltator.gamesdk.net.model.VersionUpdateBean;

public class SDKPlugin extends PluginListener {


    /**
     * The delegate that receives every forwarded call; set by init and never replaced afterwards.
     */
    private PluginListener mPluginListener;

    private static final class SInstanceHolder {
        /**
         * The JVM initializes this holder class only on first access, which makes creation lazy
         * and thread-safe without locking.
         */
        static final SDKPlugin sInstance = new SDKPlugin();
    }

    public static SDKPlugin getInstance() {
        return SInstanceHolder.sInstance;
    }

    public void init() {
        // Repeated init calls keep the existing delegate; if createPlugin returns null, the
        // failure is raised here rather than at the first forwarded call.
        if (mPluginListener == null) {
            // 5 selects the UI plugin
            mPluginListener = (PluginListener) SdkConfigLoader.getInstance().createPlugin(5);
        }
        if (mPluginListener == null) {
            throw new NullPointerException("UI插件反射生成失败");
        }

    }

    public void setPluginResultListener(PluginResultListener pluginResultListener) {
        // The listener is stored on the delegate's field, not on this object's inherited one, so
        // the plugin reads the same listener that getPluginResultListener returns.
        mPluginListener.pluginResultListener = pluginResultListener;

    }

    public PluginResultListener getPluginResultListener() {
        return  mPluginListener.pluginResultListener;
    }

    /**
     * Each override passes its arguments unchanged to the delegate and adds no logic of its own.
     */
    @Override
    public void initBeforeEvent(Activity activity, InitBeforeBean initBeforeBean) {
        mPluginListener.initBeforeEvent(activity, initBeforeBean);
    }

    @Override
    public void showAgreement(Activity activity, InitBeforeBean initBeforeBean) {
        mPluginListener.showAgreement(activity, initBeforeBean);
    }

    @Override
    public void showUpdate(Activity activity, VersionUpdateBean data) {
        mPluginListener.showUpdate(activity, data);
    }

    @Override
    public void showAnnouncement(Activity activity, AnnouncementBean data) {
        mPluginListener.showAnnouncement(activity, data);
    }

    @Override
    public void sdkDeleteAccount(Activity activity, TwUser user, InitBeforeBean initBeforeBean) {
        mPluginListener.sdkDeleteAccount(activity,user , initBeforeBean);
    }

    @Override
    public void sdkLogin(Activity activity, String loginType) {
        mPluginListener.sdkLogin(activity, loginType);
    }

    @Override
    public void sdkPay(Activity activity, TWPayParams twPayParams, TWOrder twOrder) {
        mPluginListener.sdkPay(activity, twPayParams, twOrder);
    }

    @Override
    public void showErrorDialogTips(Activity activity, String message) {
        mPluginListener.showErrorDialogTips(activity, message);
    }

    @Override
    public void showUserCenterDialog(Activity activity) {
        mPluginListener.showUserCenterDialog(activity);
    }

    @Override
    public void initFloatView(Activity activity) {
        mPluginListener.initFloatView(activity);
    }

    @Override
    public void showFloatView(Activity activity) {
        mPluginListener.showFloatView(activity);
    }

    @Override
    public void destroyFloatView(Activity activity) {
        mPluginListener.destroyFloatView(activity);
    }

    @Override
    public void showBindPhoneDialog(Activity activity) {
        mPluginListener.showBindPhoneDialog(activity);
    }

    @Override
    public void showAntiAddictionTips(Activity context, AntiOauthContent antiOauthContent , String msg) {
        mPluginListener.showAntiAddictionTips(context, antiOauthContent,msg);
    }

    @Override
    public void showAuthenticationDialog(Activity context, boolean canClose) {
        mPluginListener.showAuthenticationDialog(context, canClose);
    }

    @Override
    public void loginOverdue(Activity activity) {
        mPluginListener.loginOverdue(activity);
    }
}
