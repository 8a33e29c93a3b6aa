/*
 * An account-and-password login panel: it inflates its layout, wires the inputs, checkboxes, clear
 * buttons and an account-history popup, and posts the credentials to the "login" endpoint. At
 * construction, accounts found under the "eltator_info" preference are handed to
 * LoginInfoUtils.addLoginInfoToSDCard, and the key is then cleared. The last-used account is
 * prefilled either from the list given to the constructor or from the "getuuid" response. The
 * login button runs an optional captcha before doLogin, whose success saves checkbox states and
 * credentials and passes control to LoginController. The loginInfos list is shared by the prefill,
 * the popup adapter and the row delete and select handlers.
 */
package com.eltator.gamesdk.eltator1;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.eltator.game.sdk.TWSDK;
import com.eltator.game.sdk.connect.TwConnectSDK;
import com.eltator.gamesdk.activity.TwCommonWebActivity;
import com.eltator.gamesdk.com.BaseListAdapter;
import com.eltator.gamesdk.com.ViewHolder;
import com.eltator.gamesdk.internal.eltator.CaptchaVerifier;
import com.eltator.gamesdk.internal.eltator.LoginController;
import com.eltator.gamesdk.logreport.LogReportUtils;
import com.eltator.gamesdk.net.http.CallBackAdapter;
import com.eltator.gamesdk.net.http.TwHttpUtils;
import com.eltator.gamesdk.net.model.BaseData;
import com.eltator.gamesdk.net.model.GetUuidBean;
import com.eltator.gamesdk.net.model.LoginInfo;
import com.eltator.gamesdk.net.model.LoginInfoBean;
import com.eltator.gamesdk.net.model.LoginReturn;
import com.eltator.gamesdk.net.service.BaseService;
import com.eltator.gamesdk.proguard.ForgetPasswordDialog;
import com.eltator.gamesdk.statistics.util.ToastUtils;
import com.eltator.gamesdk.status.TwBaseInfo;
import com.eltator.gamesdk.utils.JsonUtils;
import com.eltator.gamesdk.utils.LogUtil;
import com.eltator.gamesdk.utils.LoginInfoUtils;
import com.eltator.gamesdk.utils.SPUtils;
import com.eltator.gamesdk.utils.TWHttpUtils;
import com.eltator.gamesdk.utils.TwUtils;
import com.eltator.gamesdk.widget.LoadingDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Self-contained view; all state lives in its fields, and every listener runs on the UI thread
 * that owns the view.
 */
public class AccountLoginView extends FrameLayout implements View.OnClickListener {

    private final View rootView;
    private Activity activity;

    private LinearLayout accountLayout;
    private EditText accountInput;
    private EditText passwordInput;
    private Button loginButton;
    private ImageView clearAccountView;
    private ImageView clearPasswordView;
    private ImageView moreAccountsView;
    private TextView forgetPasswordView;
    private CheckBox rememberPasswordCheckBox;
    private CheckBox autoLoginCheckBox;
    private CheckBox showPasswordCheckBox;
    private LinearLayout checkboxLayout;
    private View agreementView;
    private CheckBox agreementCheckBox;
    private TextView agreementLink;

    /**
     * Read from manifest metadata "IS_YYB_GUIDE". When true, initView always prefills from
     * getuuid, rows hide the delete icon, and each row's icon depends on getIs_yyb().
     */
    private boolean yybGuide = false;
    /**
     * Last successful "getuuid" response; its data list also becomes loginInfos.
     */
    private GetUuidBean uuidBean;
    /**
     * Null until the first toggle, and reset to null by dismissHistoryPopup, so the next toggle
     * builds a new window sized to the account row at that moment.
     */
    private PopupWindow historyPopup;
    private ListView historyList;
    private List<LoginInfo> oldLoginInfos;
    /**
     * Accounts listed in the popup; it is reversed in place before prefill, replaced by the
     * getuuid data, and edited by the row delete and select handlers.
     */
    private List<LoginInfo> loginInfos;
    /**
     * Created once by createHistoryPopup and reused by every later popup.
     */
    private BaseListAdapter<LoginInfo> historyAdapter;

    /**
     * Only this constructor supplies an account list; the others leave loginInfos null until
     * fetchUuid fills it, so in Eltator mode without the guide they show no prefill and no popup.
     */
    public AccountLoginView(Activity activity, List<LoginInfo> loginInfos) {
        super(activity);
        this.activity = activity;
        rootView = inflate(activity, TwUtils.addRInfo("layout", "eltator_login_account"), this);
        this.loginInfos = loginInfos;
        initView();
    }

    public AccountLoginView(Activity activity, AttributeSet attrs) {
        super(activity, attrs);
        this.activity = activity;
        rootView = inflate(activity, TwUtils.addRInfo("layout", "eltator_login_account"), this);
        initView();
    }

    public AccountLoginView(Activity activity) {
        super(activity);
        this.activity = activity;
        rootView = inflate(activity, TwUtils.addRInfo("layout", "eltator_login_account"), this);
        initView();
    }

    /**
     * The order matters: bindViews must run before fillLastLogin or fetchUuid because both write
     * into the inputs. Outside Eltator mode, or with the guide on, the prefill comes
     * asynchronously from the server instead of the given list.
     */
    private void initView() {
        yybGuide = TWHttpUtils.getBooleanFromMateData(activity, "IS_YYB_GUIDE");
        getOldVersionAccount();
        bindViews();
        if (TwConnectSDK.isEltator()) {
            if (yybGuide) {
                fetchUuid();
            } else {
                fillLastLogin();
            }
        } else {
            fetchUuid();
        }
        bindListeners();
    }

    /**
     * Reverses the caller's list in place before LoginInfoUtils picks the last login. The empty
     * check comes after that call, so getLastLoginInfo also receives null or empty lists.
     */
    private void fillLastLogin() {
        if (loginInfos != null) {
            Collections.reverse(loginInfos);
        }
        final LoginInfo lastLoginInfo =
                LoginInfoUtils.getLastLoginInfo(TWSDK.getInstance().getApplication(), loginInfos);

        if (loginInfos == null || loginInfos.size() == 0) return;
        // Writing the text is deferred to the first global layout pass, and the listener
        // unregisters itself, so it fills the fields exactly once.
        passwordInput.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                accountInput.setText(lastLoginInfo.getU());
                passwordInput.setText(lastLoginInfo.getP());
                // The removal method was renamed in API 16; older devices need the deprecated
                // spelling.
                if (Build.VERSION.SDK_INT >= 16) {
                    passwordInput.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    passwordInput.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            }
        });
    }

    /**
     * Asks the server for the account list; on success the callback mirrors fillLastLogin but
     * takes its data from the response.
     */
    private void fetchUuid() {
        TwHttpUtils.getInstance().postBASE_URL()
                .addDo("getuuid")
                .build()
                .execute(new CallBackAdapter(GetUuidBean.class) {
                    @Override
                    protected void onNext(BaseData data) {
                        applyUuidBean((GetUuidBean) data);
                    }

                    protected void applyUuidBean(GetUuidBean bean) {
                        uuidBean = bean;
                        if (uuidBean.getData() != null) {
                            Collections.reverse(uuidBean.getData());
                        }
                        // Like fillLastLogin, the last login is looked up before the empty check
                        // below.
                        final LoginInfo lastLoginInfo = LoginInfoUtils.getLastLoginInfo(TWSDK.getInstance().getApplication(), uuidBean.getData());
                        loginInfos = bean.getData();
                        // With no accounts, loginInfos stays null or empty, so toggleHistoryPopup
                        // shows nothing.
                        if (loginInfos == null || loginInfos.size() == 0) return;
                        accountInput.setText(lastLoginInfo.getU());
                        passwordInput.setText(lastLoginInfo.getP());
                    }
                });
    }

    /**
     * Every id is resolved by resource name through TwUtils.addRInfo, so the layout must define
     * these names.
     */
    private void bindViews() {
        accountInput = (EditText) rootView.findViewById(TwUtils.addRInfo("id", "eltator_account_login_account"));
        passwordInput = (EditText) rootView.findViewById(TwUtils.addRInfo("id", "eltator_account_login_password"));
        rememberPasswordCheckBox = (CheckBox) rootView.findViewById(TwUtils.addRInfo("id", "eltator_cb_remember_pad"));
        autoLoginCheckBox = (CheckBox) rootView.findViewById(TwUtils.addRInfo("id", "eltator_cb_auto_login"));
        // Restores the auto-login choice that doLogin saves under "isautologin".
        autoLoginCheckBox.setChecked((boolean) SPUtils.get(activity, "isautologin", false));
        accountLayout = (LinearLayout) rootView.findViewById(TwUtils.addRInfo("id", "eltator_linearlayout_account"));
        loginButton = (Button) rootView.findViewById(TwUtils.addRInfo("id", "eltator_btn_login_account"));
        clearAccountView = (ImageView) rootView.findViewById(TwUtils.addRInfo("id", "eltator_login_del_account"));
        clearPasswordView = (ImageView) rootView.findViewById(TwUtils.addRInfo("id", "eltator_login_del_password"));
        moreAccountsView = (ImageView) rootView.findViewById(TwUtils.addRInfo("id", "eltator_account_login_more"));
        forgetPasswordView = (TextView) rootView.findViewById(TwUtils.addRInfo("id", "eltator_login_forget_password"));

        checkboxLayout = (LinearLayout) rootView.findViewById(TwUtils.addRInfo("id", "eltator_linearlayout_checkbox_login"));
        agreementView = rootView.findViewById(TwUtils.addRInfo("id", "ilAcceptAgreement"));
        showPasswordCheckBox = (CheckBox) rootView.findViewById(TwUtils.addRInfo("id", "eltator_login_show_password"));

        showPasswordCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    //密码明文
                    passwordInput.setInputType(InputType.TYPE_CLASS_TEXT);
                } else {
                    // 密码暗文
                    passwordInput.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                }
                //光标移到末尾
                passwordInput.setSelection(passwordInput.getText().length());
            }
        });

        // In check mode with the agreement layout present, the remember and auto-login boxes are
        // hidden, but doLogin still reads and saves whatever checked state they hold.
        if (TwConnectSDK.getInstance().isCheck() && null != agreementView) {
            rememberPasswordCheckBox.setVisibility(View.GONE);
            autoLoginCheckBox.setVisibility(View.GONE);

            agreementCheckBox = (CheckBox) rootView.findViewById(TwUtils.addRInfo("id", "eltator_cb_accept_agreement"));
            agreementLink = (TextView) rootView.findViewById(TwUtils.addRInfo("id", "eltator_tv_accept_agreement"));
            if (null != agreementLink) {
                agreementLink.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                agreementLink.getPaint().setAntiAlias(true);//抗锯齿
                agreementLink.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the agreement page in the shared web activity, passing the URL and
                        // directLoad as extras.
                        getContext().startActivity(new Intent(getContext(), TwCommonWebActivity.class).putExtra("directLoad", true).putExtra("url", BaseService.XIEYIHTML));
                    }
                });
            }
        }
    }

    /**
     * The four buttons and the forget-password link all go through onClick, which tells them apart
     * by reference.
     */
    private void bindListeners() {
        loginButton.setOnClickListener(this);
        clearAccountView.setOnClickListener(this);
        clearPasswordView.setOnClickListener(this);
        moreAccountsView.setOnClickListener(this);
        forgetPasswordView.setOnClickListener(this);

        // Any focus change closes the popup. The account clear button shows only while the field
        // is focused and non-empty; no text watcher updates it while typing.
        accountInput.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                String account = accountInput.getText().toString();
                dismissHistoryPopup();
                if (hasFocus) {
                    if (account != null && !account.equals("")) {
                        clearAccountView.setVisibility(View.VISIBLE);
                    }
                } else {
                    clearAccountView.setVisibility(View.GONE);
                }
            }
        });

        passwordInput.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                String password = passwordInput.getText().toString();
                dismissHistoryPopup();
                if (hasFocus) {
                    if (password != null && !password.equals("")) {
                        clearPasswordView.setVisibility(View.VISIBLE);
                    }
                } else {
                    clearPasswordView.setVisibility(View.GONE);
                }
            }
        });

        // The password clear button follows the text as the user types, and a focus change can
        // override it.
        passwordInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (TextUtils.isEmpty(s)) {
                    clearPasswordView.setVisibility(View.GONE);
                } else {
                    clearPasswordView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Dismisses only a showing popup, and drops the reference so the next toggle recreates the
     * window.
     */
    private void dismissHistoryPopup() {
        if (historyPopup != null && historyPopup.isShowing()) {
            historyPopup.dismiss();
            historyPopup = null;
        }
    }

    /**
     * Runs once per stored value: each parsed entry is written with addLoginInfoToSDCard, then
     * "eltator_info" is set to null so later launches skip it. If parsing returns null, nothing is
     * written, but the key is still cleared.
     */
    private void getOldVersionAccount() {
        oldLoginInfos = new ArrayList<>();
        String eltator_info = TwUtils.getStringKeyForValue(activity, "eltator_info");
        LogUtil.i("getOldVersionAccount--" + eltator_info);
        if (!TextUtils.isEmpty(eltator_info)) {
            oldLoginInfos = TwUtils.getLoginInfo(activity, eltator_info);
            if (null != oldLoginInfos && oldLoginInfos.size() > 0) {
                for (int i = 0; i < oldLoginInfos.size(); i++) {
                    LogUtil.i(oldLoginInfos.get(i).getU());

                    LoginInfoUtils.addLoginInfoToSDCard(activity, oldLoginInfos.get(i).getU(),
                            oldLoginInfos.get(i).getP(), true);
                }
            }
            TwUtils.setSharePreferences(activity, "eltator_info", null);
        }
    }

    @Override
    public void onClick(View v) {
        // isNeedVerification decides whether a captcha must pass before the request is sent.
        if (v == loginButton) {
            if (TwConnectSDK.getInstance().isNeedVerification()) {//需要验证
                verifyThenLogin();
            } else {
                doLogin();
            }
        } else if (v == clearAccountView) {
            // Clearing the account also clears its password, since the two are filled as a pair.
            accountInput.setText("");
            passwordInput.setText("");
            clearAccountView.setVisibility(View.GONE);
        } else if (v == moreAccountsView) {
            toggleHistoryPopup();
        } else if (v == clearPasswordView) {
            passwordInput.setText("");
            clearPasswordView.setVisibility(View.GONE);
        } else if (v == forgetPasswordView) {
            // Reports interval event "110" before showing the dialog under the tag
            // "twForgetPsdDialog".
            LogReportUtils.getDefault().onIntervalReport("110");
            ForgetPasswordDialog forgetPasswordDialog = new ForgetPasswordDialog();
            forgetPasswordDialog.show(activity.getFragmentManager(), "twForgetPsdDialog");
        }
    }

    /**
     * On failure nothing happens; the user stays on this view and can press login again.
     */
    private void verifyThenLogin() {
        new CaptchaVerifier(activity, new CaptchaVerifier.VerificationCallback() {
            @Override
            public void onSuccess() {
                doLogin();
            }

            @Override
            public void onFailure() {
            }
        }).verify();
    }

    /**
     * Sends whatever the fields hold at click time, including empty strings. The "type" parameter
     * is 2 when the password is exactly 32 characters and 1 otherwise; for example "abc123" sends
     * 1.
     */
    private void doLogin() {
        LogReportUtils.getDefault().onIntervalReport("90");
        LoadingDialog.show(activity, "登陆中...", true);
        final String account = accountInput.getText().toString();
        final String password = passwordInput.getText().toString();
        TwHttpUtils.getInstance().postBASE_URL()
                .addDo("login")
                .addParams("uname", account)
                .addParams("pwd", password)
                .addParams("type", (password.length() == 32 ? 2 : 1) + "")
                .build()
                .execute(new CallBackAdapter(LoginReturn.class) {
                    @Override
                    protected void onNext(BaseData data) {
                        LoginReturn lr = (LoginReturn) data;
                        // Converts the LoginReturn into a LoginInfoBean by a JSON round trip, so
                        // only fields whose JSON names match are carried over.
                        TwBaseInfo.gSessionObj.setInfoBean(activity, JsonUtils.fromJson(JsonUtils.toJson(lr), LoginInfoBean.class));
                        SPUtils.put(activity, "isautologin", autoLoginCheckBox.isChecked());
                        SPUtils.put(activity, "savepsd", rememberPasswordCheckBox.isChecked());
                        TwUtils.setSharePreferences(activity, "eltator_account", account);
                        // The account is always saved, but the password is saved only when
                        // "remember" is checked; otherwise an empty string replaces any earlier
                        // one.
                        TwUtils.setSharePreferences(activity, "eltator_password", rememberPasswordCheckBox.isChecked() ? password : "");
                        // The remember flag and the server's cancel-reset values are handed on, so
                        // LoginController decides what follows the login.
                        LoginController.getInstance().finishLogin(activity, account, password, rememberPasswordCheckBox.isChecked(), "1", lr.getCancel_reset_login(), lr.getCancel_reset_msg());
                    }

                    @Override
                    protected void onError(int code, String msg) {
                        // On failure the loading dialog is closed and the server message is shown,
                        // leaving the inputs unchanged for a retry.
                        LoadingDialog.dismiss();
                        ToastUtils.toastShow(getContext(), msg);
                    }
                });
    }

    /**
     * Does nothing until at least one account is known. The first call builds the popup and later
     * calls alternate between dismissing and reshowing it.
     */
    protected void toggleHistoryPopup() {

        if (loginInfos != null && loginInfos.size() >= 1) {
            if (historyPopup == null) {
                createHistoryPopup();
                refreshHistory();

                LogUtil.i("pop == null");
                // The window matches the account row's width and is 3.5 rows tall; for a 48 px row
                // that is (int)(168.0) = 168 px.
                historyPopup = new PopupWindow(historyList, accountLayout.getWidth(), (int) (accountLayout.getHeight() * 3.5));
                // A non-null background together with outside-touchable and focusable lets a touch
                // outside the window dismiss it.
                historyPopup.setOutsideTouchable(true);
                ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
                historyPopup.setFocusable(true);
                historyPopup.setBackgroundDrawable(dw);

                historyPopup.showAsDropDown(accountLayout);
            } else if (historyPopup.isShowing()) {
                LogUtil.i("isShow");
                historyPopup.dismiss();
            } else {
                LogUtil.i("!isShow");
                historyPopup.showAsDropDown(accountLayout);
            }
        }

    }

    /**
     * Passes the current loginInfos reference, which picks up a list that fetchUuid may have
     * replaced since the adapter was made.
     */
    private void refreshHistory() {
        historyAdapter.setData(loginInfos);
    }

    /**
     * Guarded by the adapter check, so the adapter and ListView are built once and reused by every
     * later popup window.
     */
    public void createHistoryPopup() {
        if (null == historyAdapter) {
            historyAdapter = new BaseListAdapter<LoginInfo>(activity, TwUtils.addRInfo("layout", "eltator_login_history_popup")) {

                @Override
                public void convert(ViewHolder holder, final LoginInfo loginInfo, int position, View parent) {
                    final String account = loginInfo.getU();
                    final String password = loginInfo.getP();
                    // A check mark shows on the row whose account equals the current account text,
                    // without trimming.
                    holder.setVisible(TwUtils.addRInfo("id", "eltator_account_is_select"), account.equals(accountInput.getText().toString()));
                    holder.setText(TwUtils.addRInfo("id", "eltator_history_account"), account);
                    // Deletion is offered only in Eltator mode without the guide.
                    holder.setVisible(TwUtils.addRInfo("id", "eltator_iv_del_account"), TwConnectSDK.isEltator() && !yybGuide);

                    if (yybGuide) {
                        if (1 == loginInfo.getIs_yyb()) {
                            holder.setImageResource(TwUtils.addRInfo("id", "eltator_iv_account"), TwUtils.addRInfo("drawable", "eltator_ic_account_yyb"));
                        } else {
                            holder.setImageResource(TwUtils.addRInfo("id", "eltator_iv_account"), TwUtils.addRInfo("drawable", "eltator_user"));
                        }
                    }

                    // In Eltator mode, removes the account from the stored list and the first
                    // matching entry from loginInfos. If the removed account is the one typed
                    // (trimmed), both inputs are cleared before the list is redrawn.
                    holder.setOnClickListener(TwUtils.addRInfo("id", "eltator_iv_del_account"), new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (TwConnectSDK.isEltator()) {

                                LoginInfoUtils.delAccountFormSDCard(activity.getApplication(), account);
                                if (loginInfos != null) {
                                    for (int i = 0; i < loginInfos.size(); i++) {
                                        if (loginInfos.get(i).getU().equals(account)) {
                                            loginInfos.remove(i);
                                            break;
                                        }
                                    }
                                }
                            }
                            if (account.equals(accountInput.getText().toString().trim())) {
                                accountInput.setText("");
                                passwordInput.setText("");
                            }
                            refreshHistory();
                        }
                    });
                    // Choosing a row closes the popup and fills both fields with that row's
                    // credentials.
                    holder.setOnClickListener(TwUtils.addRInfo("id", "eltator_history_account"), new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            historyPopup.dismiss();
                            accountInput.setText(account);
                            passwordInput.setText(password);
                            // In Eltator mode without the guide, the stored entry is deleted and
                            // re-added with the password, and the first matching in-memory entry
                            // gets the same password.
                            if (TwConnectSDK.isEltator() && !yybGuide) {

                                LoginInfoUtils.delAccountFormSDCard(activity.getApplication(), account);
                                LoginInfoUtils.addLoginInfoToSDCard(AccountLoginView.this.getContext(), account, password, true);
                                if (loginInfos != null)
                                    for (int i = 0; i < loginInfos.size(); i++) {
                                        if (loginInfos.get(i).getU().equals(account)) {
                                            loginInfos.get(i).setP(password);
                                            break;
                                        }
                                    }

                            }
                            // Redraws the rows so the check mark moves to the newly chosen
                            // account.
                            notifyDataSetChanged();
                        }
                    });

                }
            };
            // The empty header and footer views, with their dividers enabled, put a divider above
            // the first row and below the last.
            historyList = new ListView(activity);
            historyList.setFooterDividersEnabled(true);
            historyList.setHeaderDividersEnabled(true);
            historyList.addHeaderView(new View(activity));
            historyList.addFooterView(new View(activity));
            historyList.setDivider(activity.getResources().getDrawable(TwUtils.addRInfo("drawable", "eltator_divider")));
            historyList.setAdapter(historyAdapter);
        }
    }

}
