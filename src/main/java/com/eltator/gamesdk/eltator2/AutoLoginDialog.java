/*
 * Shows a popup at the top of the game window announcing login with the account text. Two seconds
 * after show(), it dismisses itself and calls the listener's onAutoLogin on the main thread. A tap
 * on the switch-account text before then removes the pending run and calls onAutoLoginCancel
 * instead. The Handler and the autoLogin runnable are shared by show, the timer and the click
 * path.
 */
package com.eltator.gamesdk.eltator2;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.eltator.gamesdk.base.dialog.BasePopupWindow;
import com.eltator.gamesdk.proguard.com.AutoLoginListener;
import com.eltator.gamesdk.utils.TwUtils;

/**
 * 自动登录提示条：显示上次登录的账号，2 秒后自动登录；点“切换账号”则取消自动登录。
 */
public class AutoLoginDialog extends BasePopupWindow implements View.OnClickListener {

    private static final long AUTO_LOGIN_DELAY = 2000L;

    /**
     * Bound to the main looper so the delayed runnable can dismiss the popup and touch views.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AutoLoginListener listener;
    private TextView switchAccount;

    private final Runnable autoLogin = new Runnable() {
        @Override
        public void run() {
            // The popup is dismissed before the listener is called, so the login flow starts with
            // the hint already gone.
            dismiss();
            if (listener != null) {
                listener.onAutoLogin();
            }
        }
    };

    public AutoLoginDialog(Activity activity) {
        super(activity);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        initData();
    }

    @Override
    public String getLayoutId() {
        return "eltator_dialog_auto_login";
    }

    @Override
    public void initView(View view) {
        TextView account = (TextView) view.findViewById(TwUtils.addRInfo(activity, "id", "eltator_tv_auto_login_account"));
        account.setText(TwUtils.getStringKeyForValue(activity, "eltator_account") + "，正在登录...");
        switchAccount = (TextView) view.findViewById(TwUtils.addRInfo(activity, "id", "eltator_tv_auto_login_switch"));
        switchAccount.setOnClickListener(this);
    }

    public void setListener(AutoLoginListener listener) {
        this.listener = listener;
    }

    public void show() {
        showAtLocation(activity.getWindow().getDecorView(), Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
        // Each call schedules another run of the same runnable, so calling show twice queues two
        // auto-logins.
        handler.postDelayed(autoLogin, AUTO_LOGIN_DELAY);
    }

    @Override
    public void onClick(View v) {
        if (v == switchAccount) {
            // Removing the pending runnable first keeps onAutoLogin from firing after the cancel
            // has been reported.
            handler.removeCallbacks(autoLogin);
            dismiss();
            if (listener != null) {
                listener.onAutoLoginCancel();
            }
        }
    }
}
