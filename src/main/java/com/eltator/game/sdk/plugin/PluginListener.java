/*
 * Defines the UI plugin as an abstract class with one method per screen or flow it can show; each
 * method receives the Activity to show on. Results travel the other way, through
 * pluginResultListener, so the contract runs in two directions.
 */
package com.eltator.game.sdk.plugin;

import android.app.Activity;

import com.eltator.game.sdk.TWPayParams;
import com.eltator.gamesdk.net.model.AnnouncementBean;
import com.eltator.gamesdk.net.model.AntiOauthContent;
import com.eltator.gamesdk.net.model.InitBeforeBean;
import com.eltator.gamesdk.net.model.TWOrder;
import com.eltator.gamesdk.net.model.TwUser;
import com.eltator.gamesdk.net.model.VersionUpdateBean;

/**
 * The UI plugin's contract (implemented by eventlistener.TwPluginListener, fronted by SDKPlugin).
 * Results go back through pluginResultListener.
 */
public abstract class PluginListener {

    /**
     * Public and never assigned here, so it stays null until the creator of the listener sets it;
     * reporting before then has no receiver.
     */
    public PluginResultListener pluginResultListener;

    protected abstract void initBeforeEvent(Activity activity, InitBeforeBean bean);

    protected abstract void showAgreement(Activity activity, InitBeforeBean bean);

    protected abstract void showUpdate(Activity activity, VersionUpdateBean bean);

    protected abstract void showAnnouncement(Activity activity, AnnouncementBean bean);

    protected abstract void sdkDeleteAccount(Activity activity, TwUser user, InitBeforeBean bean);

    protected abstract void sdkLogin(Activity activity, String loginType);

    /**
     * Receives both the game's pay params and the order as separate arguments.
     */
    protected abstract void sdkPay(Activity activity, TWPayParams twPayParams, TWOrder twOrder);

    protected abstract void showErrorDialogTips(Activity activity, String message);

    protected abstract void showUserCenterDialog(Activity activity);

    protected abstract void initFloatView(Activity activity);

    protected abstract void showFloatView(Activity activity);

    protected abstract void destroyFloatView(Activity activity);

    protected abstract void showBindPhoneDialog(Activity activity);

    protected abstract void showAntiAddictionTips(Activity activity, AntiOauthContent antiOauthContent, String msg);

    /**
     * canClose selects whether the player may dismiss the dialog.
     */
    protected abstract void showAuthenticationDialog(Activity activity, boolean canClose);

    protected abstract void loginOverdue(Activity activity);
}
