/*
 * Shows an account-and-password login form inside a FrameLayout and fills it from a list of saved
 * logins. The list comes either from the caller plus local storage or, outside Eltator mode, from
 * a "getuuid" server request. Clicks go through one onClick dispatcher: login posts the two fields
 * to the server, and the arrow button toggles a PopupWindow whose HistoryAdapter rows can select
 * or delete saved accounts. The form, the adapter and the popup all read and change the same
 * loginHistory list, so a change in one is seen by the others on the next redraw.
 */
package com.eltator.gamesdk.eltator1;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.eltator.game.sdk.TWSDK;
import com.eltator.game.sdk.connect.TwConnectSDK;
import com.eltator.gamesdk.internal.eltator.LoginController;
import com.eltator.gamesdk.logreport.LogReportUtils;
import com.eltator.gamesdk.net.http.CallBackAdapter;
import com.eltator.gamesdk.net.http.TwHttpUtils;
import com.eltator.gamesdk.net.model.BaseData;
import com.eltator.gamesdk.net.model.GetUuidBean;
import com.eltator.gamesdk.net.model.LoginInfo;
import com.eltator.gamesdk.net.model.LoginInfoBean;
import com.eltator.gamesdk.net.model.LoginReturn;
import com.eltator.gamesdk.proguard.ForgetPasswordDialog;
import com.eltator.gamesdk.proguard.OneKeyLoginFragment;
import com.eltator.gamesdk.statistics.util.ToastUtils;
import com.eltator.gamesdk.status.TwBaseInfo;
import com.eltator.gamesdk.utils.JsonUtils;
import com.eltator.gamesdk.utils.LoginInfoUtils;
import com.eltator.gamesdk.utils.SPUtils;
import com.eltator.gamesdk.utils.TwUtils;
import com.eltator.gamesdk.widget.LoadingDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Acts as its own click listener for every button registered in bindListeners, and owns the
 * history popup and its adapter for the life of the view.
 */
public class LoginAccountView extends FrameLayout implements View.OnClickListener {

    /**
     * The inflated login layout; findViews looks up every form control through it, so it must
     * exist before init runs.
     */
    private final View rootView;

    private LinearLayout accountLayout;
    private EditText accountInput;
    private EditText passwordInput;
    private ImageView moreButton;
    private Button loginButton;
    private ImageView clearPasswordButton;
    private ImageView clearAccountButton;
    private CheckBox rememberCheckBox;
    private CheckBox autoLoginCheckBox;
    private TextView forgetPasswordView;
    private ListView historyList;
    private HistoryAdapter historyAdapter;
    private PopupWindow historyPopup;

    /**
     * Newest-first list of saved logins once init or the uuid callback has run; the adapter reads
     * it by position, and the popup row handlers change it in place.
     */
    private List<LoginInfo> loginHistory;
    private final Activity activity;
    private OneKeyLoginFragment oneKeyLoginFragment;
    private GetUuidBean uuidBean;
    /**
     * Entries migrated from the older "eltator_info" preference; the list is only used while
     * copying them into LoginInfoUtils storage.
     */
    private List<LoginInfo> oldLoginInfos;
    private TextView registerView;

    /**
     * This constructor inflates the layout without a parent and does not call init, so no view
     * fields are looked up or filled here.
     */
    public LoginAccountView(Activity context, AttributeSet attrs) {
        super(context, attrs);
        activity = context;
        rootView = inflate(activity, TwUtils.addRInfo("layout", "eltator_login_account_tencent"), null);
    }

    /**
     * Without a history list, loginHistory stays null unless the non-Eltator "getuuid" request
     * later fills it.
     */
    public LoginAccountView(Activity context, OneKeyLoginFragment oneKeyLoginFragment) {
        super(context);
        this.oneKeyLoginFragment = oneKeyLoginFragment;
        activity = context;
        rootView = inflate(activity, TwUtils.addRInfo("layout", "eltator_login_account_tencent"),
                this);
        init();
    }

    /**
     * The given list is kept by reference and reversed in place by init, so the caller's list
     * changes order too.
     */
    public LoginAccountView(Activity context, OneKeyLoginFragment oneKeyLoginFragment, List<LoginInfo> loginHistory) {
        super(context);
        this.oneKeyLoginFragment = oneKeyLoginFragment;
        activity = context;
        rootView = inflate(activity, TwUtils.addRInfo("layout", "eltator_login_account_tencent"),
                this);
        this.loginHistory = loginHistory;
        init();
    }

    /**
     * Order matters: the old-version migration runs first so its accounts reach storage, and
     * findViews must run before any field or checkbox is touched.
     */
    private void init() {
        //获取旧版本记录的帐号信息
        getOldVersionAccount();

        findViews();
        // Reversal puts the most recent entry first, assuming the stored list is oldest-first; for
        // [a, b, c] the popup shows c, b, a.
        if (loginHistory != null) {
            Collections.reverse(loginHistory);
        }
        if (TwConnectSDK.isEltator()) {
            //默认显示最后一次登录记录
            LoginInfo lastLoginInfo = LoginInfoUtils.getLastLoginInfo(activity, loginHistory);
            if (loginHistory != null && loginHistory.size() != 0) {
                accountInput.setText(lastLoginInfo.getU());
                passwordInput.setText(lastLoginInfo.getP());
            }

        } else {
            // The reply arrives later on the callback, so in this mode loginHistory is usually
            // still null when the prefill after bindListeners runs.
            loadUuidAccounts();
        }
        bindListeners();
        //默认显示最后一次登录记录
        LoginInfo lastLoginInfo = LoginInfoUtils.getLastLoginInfo(activity, loginHistory);
        if (loginHistory != null && loginHistory.size() != 0) {
            accountInput.setText(lastLoginInfo.getU());
            passwordInput.setText(lastLoginInfo.getP());
        }
    }

    private void loadUuidAccounts() {
        TwHttpUtils.getInstance().postBASE_URL().addDo("getuuid")
                .build().execute(new CallBackAdapter(GetUuidBean.class) {
            @Override
            protected void onNext(BaseData data) {
                handleUuidBean((GetUuidBean) data);
            }

            // Reverses the server list in place before choosing the last login, so it ends up
            // newest-first like the locally supplied history.
            protected void handleUuidBean(GetUuidBean bean) {
                uuidBean = bean;
                if (uuidBean.getData() != null) {
                    Collections.reverse(uuidBean.getData());
                }
                LoginInfo lastLoginInfo = LoginInfoUtils.getLastLoginInfo(TWSDK.getInstance().getApplication(), uuidBean.getData());
                // From here on the popup and adapter use the server list; if getData() is null,
                // toggleHistoryPopup simply does nothing.
                loginHistory = bean.getData();

                if (loginHistory != null && loginHistory.size() != 0) {
                    accountInput.setText(lastLoginInfo.getU());
                    passwordInput.setText(lastLoginInfo.getP());
                }
            }
        });
    }

    private void findViews() {

        accountInput = (EditText) rootView.findViewById(TwUtils.addRInfo("id", "eltator_account_login_account"));
        passwordInput = (EditText) rootView.findViewById(TwUtils.addRInfo("id", "eltator_account_login_password"));
        rememberCheckBox = (CheckBox) rootView.findViewById(TwUtils.addRInfo("id", "eltator_cb_remember_pad"));
        autoLoginCheckBox = (CheckBox) rootView.findViewById(TwUtils.addRInfo("id", "eltator_cb_auto_login"));
        // The auto-login box is restored from the "isautologin" preference with a default of
        // false; the login success path writes it back.
        autoLoginCheckBox.setChecked((Boolean) SPUtils.get(activity, "isautologin", false));
        accountLayout = (LinearLayout) rootView.findViewById(TwUtils.addRInfo("id", "eltator_linearlayout_account"));
        loginButton = (Button) rootView.findViewById(TwUtils.addRInfo("id", "eltator_btn_login_account"));
        clearAccountButton = (ImageView) rootView.findViewById(TwUtils.addRInfo("id", "eltator_login_del_account"));
        clearPasswordButton = (ImageView) rootView.findViewById(TwUtils.addRInfo("id", "eltator_login_del_password"));
        moreButton = (ImageView) rootView.findViewById(TwUtils.addRInfo("id", "eltator_account_login_more"));
        forgetPasswordView = (TextView) rootView.findViewById(TwUtils.addRInfo("id", "eltator_login_forget_password"));
        registerView = (TextView) rootView.findViewById(TwUtils.addRInfo("id", "eltator_login_regaccount"));
    }

    private void bindListeners() {
        loginButton.setOnClickListener(this);
        clearAccountButton.setOnClickListener(this);
        clearPasswordButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);
        registerView.setOnClickListener(this);
        forgetPasswordView.setOnClickListener(this);

        // Any focus change closes the history popup; the clear button is shown only when the field
        // gains focus while holding text, and hidden whenever focus leaves.
        accountInput.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                String account = accountInput.getText().toString();
                dismissHistoryPopup();
                if (hasFocus) {
                    if (account != null && !account.equals("")) {
                        clearAccountButton.setVisibility(View.VISIBLE);
                    }

                } else {
                    clearAccountButton.setVisibility(View.GONE);
                }
            }
        });

        passwordInput.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                String password = passwordInput.getText().toString();
                dismissHistoryPopup();
                if (hasFocus) {
                    if (!(password == null || password.equals(""))) {
                        clearPasswordButton.setVisibility(View.VISIBLE);
                    }

                } else {
                    clearPasswordButton.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * The reference is set to null so the next toggle builds a new popup sized from the account
     * row's current width and height.
     */
    private void dismissHistoryPopup() {
        if (historyPopup != null && historyPopup.isShowing()) {
            historyPopup.dismiss();
            historyPopup = null;
        }
    }

    /**
     * 获取旧版本记录到手机存储内的帐号
     */
    private void getOldVersionAccount() {
        // Starts from an empty list so it is never null, even when there is nothing to migrate.
        oldLoginInfos = new ArrayList<>();
        String str = TwUtils.getStringKeyForValue(activity, "eltator_info");
        if (!TextUtils.isEmpty(str)) {
            oldLoginInfos = TwUtils.getLoginInfo(activity, str);
            if (null != oldLoginInfos && oldLoginInfos.size() > 0) {
                for (int i = 0; i < oldLoginInfos.size(); i++) {
                    Log.i("eltator", oldLoginInfos.get(i).getU());
                    // Each old entry is written through LoginInfoUtils with the same true flag the
                    // popup row click uses.
                    LoginInfoUtils.addLoginInfoToSDCard(activity, oldLoginInfos.get(i).getU(), oldLoginInfos.get(i).getP(),
                            true);
                }
            }
            // Clearing the preference afterwards makes the migration run at most once per stored
            // value.
            TwUtils.setSharePreferences(activity, "eltator_info", null);
        }
    }

    @Override
    public void onClick(View view) {
        if (view == loginButton) {//登录
            // The loading dialog is dismissed in onError here; the success path leaves it to the
            // code that handles finishLogin.
            LoadingDialog.show(activity, "登陆中...", true);
            final String account = accountInput.getText().toString();
            final String password = passwordInput.getText().toString();
            // The type depends only on password length: a 32-character string sends "2", and any
            // other length, including an empty field, sends "1".
            int loginType = (password.length() == 32) ? 2 : 1;
            TwHttpUtils.getInstance()
                    .postBASE_URL().addDo("login")
                    .addParams("uname", account)
                    .addParams("pwd", password)
                    .addParams("type", loginType + "")
                    .build().execute(new CallBackAdapter(LoginReturn.class) {
                @Override
                protected void onNext(BaseData baseData) {
                    handleLoginReturn((LoginReturn) baseData);
                }

                protected void handleLoginReturn(LoginReturn loginReturn) {
                    // The reply is turned into a LoginInfoBean by writing it to JSON and reading
                    // it back, so only fields with matching names are carried over into the
                    // session.
                    TwBaseInfo.gSessionObj.setInfoBean(activity, JsonUtils.fromJson(JsonUtils.toJson(loginReturn), LoginInfoBean.class));
                    // Both checkbox states are saved only after a successful reply, so a failed
                    // login keeps the preferences from before.
                    SPUtils.put(activity, "isautologin", autoLoginCheckBox.isChecked());
                    SPUtils.put(activity, "savepsd", rememberCheckBox.isChecked());
                    // Account, password and the remember flag are passed on with login channel
                    // "1", together with the reply's cancel-reset flag and message.
                    LoginController.getInstance().finishLogin(activity, account, password, rememberCheckBox.isChecked(), "1", loginReturn.getCancel_reset_login(), loginReturn.getCancel_reset_msg());
                }

                @Override
                protected void onError(int errorCode, String errorMessage) {
                    LoadingDialog.dismiss();
                    ToastUtils.toastShow(LoginAccountView.this.getContext(), errorMessage);
                }

                @Override
                public void onErrorData(int errorCode, String errorMessage, String impressKey, String impressParam) {
                    // The base handling runs first, then the failure is reported with the same
                    // channel number 1 used for finishLogin.
                    super.onErrorData(errorCode, errorMessage, impressKey, impressParam);
                    LogReportUtils.getDefault().onLoginErrorReport(1, errorCode, errorMessage, impressKey, impressParam);
                }
            });

        } else if (view == clearAccountButton) {//清除用户名
            // Clearing the account also clears the password, because the saved password belongs to
            // the account just removed.
            accountInput.setText("");
            passwordInput.setText("");
            clearAccountButton.setVisibility(View.GONE);

        } else if (view == moreButton) {//底部下拉
            toggleHistoryPopup();

        } else if (view == clearPasswordButton) {//清除密码
            passwordInput.setText("");
            clearPasswordButton.setVisibility(View.GONE);

        } else if (view == forgetPasswordView) {//忘记密码
            new ForgetPasswordDialog().show(activity.getFragmentManager(), "twForgetPsdDialog");

        } else if (view == registerView) {//注册按钮
            // The fragment is only set by the two constructors that take it; the AttributeSet
            // constructor leaves it null.
            oneKeyLoginFragment.showRegister();
        }
    }

    /**
     * Does nothing when the history is null or empty, so the arrow button has no effect until at
     * least one saved login exists.
     */
    protected void toggleHistoryPopup() {
        if (loginHistory != null) {
            if (loginHistory.size() < 1) {
                return;
            }
        } else {
            return;
        }
        if (historyPopup == null) {
            // The adapter and ListView are built once and reused, so a popup rebuilt after
            // dismissHistoryPopup keeps showing the same list object.
            if (historyAdapter == null) {
                historyAdapter = new HistoryAdapter();
                historyList = new ListView(activity);
                historyList.setFooterDividersEnabled(true);
                historyList.setHeaderDividersEnabled(true);
                // The empty header and footer views, together with the enabled header and footer
                // dividers, draw a divider line above the first row and below the last one.
                historyList.addHeaderView(new View(activity));
                historyList.addFooterView(new View(activity));
                historyList.setDivider(activity.getResources().getDrawable(TwUtils.addRInfo("drawable", "eltator_divider")));
                historyList.setAdapter(historyAdapter);
            }
            // The popup matches the account row's width and is three and a half rows tall; a 40 px
            // row gives a 140 px popup. It is sized from the row's measured size, so it should
            // only be opened after layout.
            final int height = (int) (3.5 * accountLayout.getHeight());
            historyPopup = new PopupWindow(historyList, accountLayout.getWidth(), height);
            historyPopup.setOutsideTouchable(true);
            ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
            // A focusable popup with a background drawable closes on outside touches; the
            // transparent drawable keeps the row backgrounds as the only visible fill.
            historyPopup.setFocusable(true);
            historyPopup.setBackgroundDrawable(dw);
            historyPopup.showAsDropDown(accountLayout);

        } else if (historyPopup.isShowing()) {
            historyPopup.dismiss();

        } else {
            historyPopup.showAsDropDown(accountLayout);
        }
    }

    /**
     * Reads loginHistory directly by position and does not copy it, so callers must call
     * notifyDataSetChanged after changing the list.
     */
    class HistoryAdapter extends BaseAdapter {

        private LayoutInflater inflater;

        public HistoryAdapter() {
            inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        class HistoryHolder {
            TextView accountName;
            ImageView selectIcon;
            ImageView deleteIcon;

            /**
             * The three row views and the row itself all get the position as their id, so any of
             * them identifies the row; ids repeat across these views.
             */
            void setViewIds(int id) {
                accountName.setId(id);
                selectIcon.setId(id);
                deleteIcon.setId(id);
            }
        }

        @Override
        public int getCount() {
            // When the last entry has been deleted, counting closes the visible popup so an empty
            // list is not left on screen.
            if (loginHistory.size() == 0 && historyPopup != null && historyPopup.isShowing()) {
                historyPopup.dismiss();
            }
            return loginHistory.size();
        }

        @Override
        public Object getItem(int position) {

            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            HistoryHolder holder = null;
            // Recycled rows keep their holder in the tag, so the lookups through TwUtils.addRInfo
            // run only when a row is first inflated.
            if (convertView == null) {

                convertView = inflater.inflate(TwUtils.addRInfo("layout", "eltator_login_history_popup"), null);
                holder = new HistoryHolder();
                holder.accountName = (TextView) convertView.findViewById(TwUtils.addRInfo("id", "eltator_history_account"));
                holder.selectIcon = (ImageView) convertView.findViewById(TwUtils.addRInfo("id", "eltator_account_is_select"));
                holder.deleteIcon = (ImageView) convertView.findViewById(TwUtils.addRInfo("id", "eltator_iv_del_account"));

                convertView.setTag(holder);
            } else {
                holder = (HistoryHolder) convertView.getTag();
            }
            if (holder != null) {

                convertView.setId(position);
                holder.setViewIds(position);

                final String userName = loginHistory.get(position).getU();
                final String password = loginHistory.get(position).getP();
                loginHistory.get(position).isS();
                Log.i("eltator", "name : " + userName);
                holder.accountName.setText(loginHistory.get(position).getU());
                // A check mark marks the row whose name matches the account field exactly, without
                // trimming.
                if (userName.equals(accountInput.getText().toString())) {
                    holder.selectIcon.setVisibility(View.VISIBLE);
                } else {
                    holder.selectIcon.setVisibility(View.GONE);
                }

                // The handler keeps this row's name and password as captured values, so it still
                // acts on the right account after the list changes order or size.
                holder.accountName.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        historyPopup.dismiss();
                        accountInput.setText(userName);
                        passwordInput.setText(password);
                        if (TwConnectSDK.isEltator()) {
                            // In Eltator mode the account is deleted from storage and written
                            // back, so storage moves it to the chosen-account position with the
                            // same true flag used in migration.
                            LoginInfoUtils.delAccountFormSDCard(activity.getApplication(), userName);
                            LoginInfoUtils.addLoginInfoToSDCard(getContext(), userName, password, true);
                            if (loginHistory != null) {
                                for (int i = 0; i < loginHistory.size(); i++) {
                                    // Only the first entry with the same name is updated, and its
                                    // password is set to the value it already held.
                                    if (loginHistory.get(i).getU().equals(userName)) {
                                        loginHistory.get(i).setP(password);
                                        break;
                                    }
                                }
                            }
                        }
                        // Redrawing moves the check mark to the account just placed in the form.
                        historyAdapter.notifyDataSetChanged();
                    }
                });

                // Outside Eltator mode the delete icon is hidden, since the list then comes from
                // the server and cannot be removed from local storage.
                if (!TwConnectSDK.isEltator()) {
                    holder.deleteIcon.setVisibility(View.GONE);
                } else {
                    holder.deleteIcon.setVisibility(View.VISIBLE);
                }

                holder.deleteIcon.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (TwConnectSDK.isEltator()) {
                            // The entry is removed both from storage and from the first matching
                            // position in loginHistory, so the form, the popup and storage all
                            // stay in step.
                            LoginInfoUtils.delAccountFormSDCard(activity.getApplication(), userName);
                            if (loginHistory != null) {
                                for (int i = 0; i < loginHistory.size(); i++) {
                                    if (loginHistory.get(i).getU().equals(userName)) {
                                        loginHistory.remove(i);
                                        break;
                                    }
                                }
                            }
                        }

                        // The form is cleared only if it shows the deleted account; the comparison
                        // trims the field but not the stored name.
                        if (userName.equals(accountInput.getText().toString().trim())) {
                            accountInput.setText("");
                            passwordInput.setText("");
                        }
                        // Redrawing calls getCount again, which closes the popup once the list has
                        // become empty.
                        HistoryAdapter.this.notifyDataSetChanged();

                    }
                });
            }
            return convertView;
        }
    }

}
