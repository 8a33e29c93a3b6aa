/*
 * Runs the login dialog as a fragment whose body is a container holding one page view at a time,
 * backed by a stack of pages. initView wires the widgets, reads cached init JSON to set the
 * feature flags, and asks the view model to check the accounts saved on external storage. The view
 * model answers through showAccountList, which opens the account selector or falls through to
 * one-key or phone login. Later page changes arrive as EventBus login events on the main thread
 * and are routed by handleLoginEvent. Pages are added through pushView, and the back button pops
 * the shared ViewStack.
 */
package com.eltator.gamesdk.internal.eltator;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.eltator.game.sdk.TWSDK;
import com.eltator.gamesdk.activity.TwCommonWebActivity;
import com.eltator.gamesdk.base.AbsDialogFragmentViewController;
import com.eltator.gamesdk.base.AbsViewModel;
import com.eltator.gamesdk.eventbus.event.LoginEvent;
import com.eltator.gamesdk.internal.eltator.com.com.LoginViewModel;
import com.eltator.gamesdk.internal.eltator.proguard.ViewStack;
import com.eltator.gamesdk.internal.eltator.proguard.ViewStackUtils;
import com.eltator.gamesdk.internal.eltator.eltator.proguard.WarmTipView;
import com.eltator.gamesdk.internal.eltator.eltator.proguard.MessageView;
import com.eltator.gamesdk.internal.eltator.eltator.proguard.PhoneVerifyView;
import com.eltator.gamesdk.internal.eltator.eltator.proguard.NoticeView;
import com.eltator.gamesdk.internal.eltator.eltator.com.AccountListView;
import com.eltator.gamesdk.internal.eltator.eltator.com.AccountSelectView;
import com.eltator.gamesdk.internal.eltator.eltator.com.PhoneLoginView;
import com.eltator.gamesdk.internal.eltator.eltator.com.PhoneLoginView2;
import com.eltator.gamesdk.internal.eltator.eltator.com.OneKeyLoginView;
import com.eltator.gamesdk.internal.eltator.eltator.com.RegisterView;
import com.eltator.gamesdk.logreport.LogReportUtils;
import com.eltator.gamesdk.net.model.InitBean;
import com.eltator.gamesdk.net.model.LoginInfo;
import com.eltator.gamesdk.net.service.BaseService;
import com.eltator.gamesdk.onelogin.TwOneLoginManager;
import com.eltator.gamesdk.statistics.util.ToastUtils;
import com.eltator.gamesdk.utils.JsonUtils;
import com.eltator.gamesdk.utils.LogUtil;
import com.eltator.gamesdk.utils.LoginInfoUtils;
import com.eltator.gamesdk.utils.SPUtils;
import com.eltator.gamesdk.utils.TWHttpUtils;
import com.eltator.gamesdk.utils.TitleBarHelper;
import com.eltator.gamesdk.utils.TwLogUtils;
import com.eltator.gamesdk.utils.TwUtils;
import com.eltator.gamesdk.widget.LoadingDialog;
import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Dialog controller that swaps login pages in and out of one container and listens for its own
 * back and menu buttons.
 */
public class LoginDialog extends AbsDialogFragmentViewController implements
    View.OnClickListener {

  private RelativeLayout loginRoot;
  private ProgressBar loadingBar;
  private TitleBarHelper titleBar;
  private LinearLayout loginControls;
  private ImageView backButton;
  private ImageView menuButton;

  /**
   * Filled in initView from the cached init data's customer entry and opened by the menu button;
   * stays null if the cache is empty or fails to parse.
   */
  private String serviceUrl;
  private String initData;
  private final String defaultTitle = "手机登录";


  /**
   * oneLoginEnabled becomes true only when the init data's once-login status is 1 and the app
   * metadata has a non-empty one-login app id.
   */
  private boolean regHidden, oneLoginEnabled = false;

  private int pageState = -1;

  /**
   * Created with capacity 15 in initView and set to null in onDestroyView, so the navigation
   * methods may only run between those two calls.
   */
  ViewStack viewStack;

  /**
   * Rebuilt by showAccountList; when it is empty, showView treats the phone login page as the root
   * page.
   */
  private List<LoginInfo> loginInfos = new ArrayList<>();

  @Override
  protected AbsViewModel provide() {
    // Passes this dialog to the view model so it can call back into showAccountList.
    return createViewModel();
  }

  @Override
  public void onClick(View v) {
    // Back pops one page; the menu button opens serviceUrl in the common web activity under the
    // "url" extra.
    if (v == backButton) {
      restoreLastView();
    } else if (v == menuButton) {
      Intent it = new Intent(getActivity(), TwCommonWebActivity.class);
      it.putExtra("url", serviceUrl);
      getActivity().startActivity(it);
    }
  }

  /**
   * Held only by restoreLastView.
   */
  final Object lock = new Object();

  private void restoreLastView() {
    synchronized (lock) {
      // Removes the current page, then shows the new top entry through showView, which does not
      // push it again. Example: stack [PhoneLoginView2, RegisterView] has top index 1; after the
      // pop the top index is 0, phone login is shown and the title bar menu is hidden.
      if (!viewStack.isEmpty()) {
        viewStack.pop();
        if (!viewStack.isEmpty()) {
          ViewStack.StackEntry stackEntry = viewStack.peek();
          showView((View) stackEntry.getValue(), stackEntry.getTag());
          if (viewStack.getTopIndex() <= 0) {
            titleBar.setMenuVisible(false);
          }
        }
      }
    }
  }

  /**
   * 显示某一个视图
   *
   * @param v
   * @param tag
   */
  private void showView(View v, String tag) {
    // Used to redisplay an entry that is already on the stack, so unlike pushView it leaves the
    // stack alone.
    titleBar.setBackVisible(true).setDividerVisible(false);
    loginControls.removeAllViews();
    // When phone login comes back with no saved accounts but is not at the bottom, rewindTo(-1)
    // drops every entry, the same way findStackEntry drops entries above an index. The page is
    // then pushed as the only entry, so the next back press empties the stack. Example:
    // [OneKeyLoginView, PhoneLoginView2, RegisterView] after a pop becomes [PhoneLoginView2].
    if (v instanceof PhoneLoginView2) {
      if (loginInfos == null || loginInfos.size() == 0) {
        if (viewStack.getTopIndex() > 0) {
          viewStack.rewindTo(-1);
          ViewStack.StackEntry stackEntry = new ViewStack.StackEntry(
              v.getClass().getSimpleName(), v);
          stackEntry.setTag(v.getClass().getSimpleName());
          viewStack.push(stackEntry);
        }
      }
    }
    loginControls.addView(v, createLoginParams());
    // The tag is the simple class name set when the page was pushed; only the account list and
    // phone login pages show the menu button.
    if (tag.equals(AccountListView.class.getSimpleName())
        || tag.equals(PhoneLoginView2.class.getSimpleName())) {
      menuButton.setVisibility(View.VISIBLE);
    } else {
      menuButton.setVisibility(View.GONE);
    }
  }

  public void setPageState(int state) {
    pageState = state;
  }

  /**
   * Only user names are sent for checking, with empty passwords. The result comes back later
   * through the view model into showAccountList.
   */
  private void loadSavedAccounts() {
    // Sends an empty pwd for each saved user name; an empty saved list still sends "[]".
    List<LoginInfo> phoneLoginInfos = LoginInfoUtils
        .getLoginInfoFormSDCard(getActivity().getApplication());
    try {
      JSONArray arr = new JSONArray();
      for (int i = 0; i < phoneLoginInfos.size(); i++) {
        JSONObject obj = new JSONObject();
        obj.put("uname", phoneLoginInfos.get(i).getU());
        obj.put("pwd", "");
        arr.put(obj);
      }
      ((LoginViewModel) viewModel).checkAccounts(arr.toString());
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Merges accounts from inner storage first, walking each list from its end so later entries come
   * first. Saved-storage accounts are added only if the view model returned a checked list, the
   * account is not already present, it appears in that checked list, and it has a non-empty
   * password. Duplicates are judged by LoginInfo equality. Example: inner [A, B], saved [B, C, D],
   * checked [C] with C holding a password gives [B, A, C].
   */
  public void showAccountList(List<LoginInfo> checkedLoginInfos) {
    loadingBar.setVisibility(View.GONE);
    loginRoot.setVisibility(View.VISIBLE);

    loginInfos = new ArrayList<>();
    List<LoginInfo> innerLoginInfos = LoginInfoUtils
        .getInnerLoginInfo(getActivity().getApplication());
    for (int i = innerLoginInfos.size() - 1; i > -1; i--) {
      if (!loginInfos.contains(innerLoginInfos.get(i))) {
        loginInfos.add(innerLoginInfos.get(i));
      }
    }
    if (checkedLoginInfos != null) {
      List<LoginInfo> phoneLoginInfos = LoginInfoUtils
          .getLoginInfoFormSDCard(getActivity().getApplication());
      for (int i = phoneLoginInfos.size() - 1; i > -1; i--) {
        if (!loginInfos.contains(phoneLoginInfos.get(i))) {
          if (checkedLoginInfos.contains(phoneLoginInfos.get(i))) {
            if (!TextUtils.isEmpty(phoneLoginInfos.get(i).getP())) {
              loginInfos.add(phoneLoginInfos.get(i));
            }
          }
        }
      }
    }
    // With any account the selector is shown; otherwise the flow goes on to one-key or phone
    // login.
    if (loginInfos.size() > 0) {
      showAccountSelect();
    } else {
      checkOneLogin();
    }
  }

  private void showAccountView() {
    // A reused view keeps its state: findStackEntry removes its old entry and everything above it,
    // and pushView puts it back on top.
    ViewStack.StackEntry<FrameLayout> stackEntry = findStackEntry(
        viewStack, AccountListView.class.getSimpleName());
    AccountListView accountListView;
    if (stackEntry != null) {
      accountListView = (AccountListView) stackEntry.getValue();
    } else {
      accountListView = new AccountListView(mContext,
          loginInfos);
    }
    // Attaches report code "30" to the view.
    addViewInflateFinishReport(accountListView, new String[]{"30"});
    pushView(accountListView);
  }

  private void checkOneLogin() {
    // One-key login is tried only when enabled and not already on the stack; otherwise phone login
    // opens, so returning here from the one-key page does not push a second one.
    if (oneLoginEnabled) {
      if (ViewStackUtils.indexOfTag(viewStack, OneKeyLoginView.class.getSimpleName()) == -1) {
        // The listener is installed before preGetToken so the callback is not lost; each callback
        // pushes its page and then dismisses the loading dialog shown below.
        TwOneLoginManager.getInstance().getHelper().setAbstractTwOneLoginListener(new OneLoginTokenListener() {
          @Override
          public void onPreGetTokenSuccess(String accessCode, boolean isDefault) {
            super.onPreGetTokenSuccess(accessCode, isDefault);
            LogUtil.i("onPreGetTokenSuccess");
            showOneLoginView();
            LoadingDialog.dismiss();
          }

          @Override
          public void onPreGetTokenFail(int code, String result) {
            super.onPreGetTokenFail(code, result);
            LogUtil.i("onPreGetTokenFail");
            showPhoneLogin();
            LoadingDialog.dismiss();
          }
        });
        // A token fetched earlier lets the one-key page open at once without the loading dialog.
        if (TwOneLoginManager.getInstance().getHelper().isPreGetTokenSuccess()) {
          LogUtil.i("isPreGetTokenSuccess");
          showOneLoginView();
        } else {
          LogUtil.i("preGetToken");
          LoadingDialog.show(getActivity());
          TwOneLoginManager.getInstance().getHelper().preGetToken();
        }
      } else {
        showPhoneLogin();
      }
    } else {
      showPhoneLogin();
    }
  }

  /**
   * 显示手机账号登录页面
   */
  private void showPhoneLogin() {
    // Sends interval report "70", then reuses any phone login view already on the stack.
    LogReportUtils.getDefault().onIntervalReport("70");
    ViewStack.StackEntry<FrameLayout> stackEntry = findStackEntry(
        viewStack, PhoneLoginView2.class.getSimpleName());
    PhoneLoginView2 phoneLoginView;
    if (stackEntry != null) {
      phoneLoginView = (PhoneLoginView2) stackEntry.getValue();
    } else {
      phoneLoginView = new PhoneLoginView2(mContext);
    }
    pushView(phoneLoginView);
  }

  private void showOneLoginView() {
    // The flag is true when some page is already on the stack, meaning the one-key page is not the
    // first page.
    pushView(new OneKeyLoginView(mContext, viewStack.getTopIndex()>-1));
  }

  private void showRegister() {
    // A new register view is made each time, tagged with report code "20".
    RegisterView registerView = new RegisterView(mContext);
    addViewInflateFinishReport(registerView, new String[]{"20"});
    pushView(registerView);
  }

  private void showAccountSelect() {
    // Built from the current loginInfos each time it is shown.
    AccountSelectView accountSelectView = new AccountSelectView(mContext, loginInfos);
    pushView(accountSelectView);
  }

  private void showMessage(String msg) {
    pushView(new MessageView(mContext, msg));
  }

  private void showPhoneVerify(String account, String phone) {
    pushView(new PhoneVerifyView(mContext, account, phone));
  }

  /**
   * 公告
   */
  private void showNotice(String login_url) {
    // An empty URL pushes nothing.
    if (!TextUtils.isEmpty(login_url)) {
      NoticeView noticeView = new NoticeView(mContext, login_url);
      pushView(noticeView);
    }
  }

  private void showServerNotice(String msg) {
    // The server-notice page is a PhoneLoginView built with the event message.
    PhoneLoginView phoneLoginView = new PhoneLoginView(mContext, msg);
    pushView(phoneLoginView);
  }

  private void showWarmTip() {
    WarmTipView warmTipView = new WarmTipView(mContext);
    pushView(warmTipView);
    // The warm tip replaces the title bar state and installs its own back listener, which restores
    // the usual bar state and then pops back to the previous page.
    titleBar.setCloseVisible(true).setMenuVisible(false)
        .setBackVisible(false).setDividerVisible(true)
        .setTitle("温馨提示").setBackClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        titleBar.setCloseVisible(false).setMenuVisible(true).setBackVisible(true).setDividerVisible(false);
        restoreLastView();
      }
    });
  }

  /**
   * Finds the entry by tag, drops every entry above it, then pops and returns it; an index of -1
   * returns null and leaves the stack unchanged. Example: [PhoneLoginView2, RegisterView,
   * MessageView] with tag PhoneLoginView2 finds index 0, rewinds to 0, pops, and leaves the stack
   * empty.
   */
  private ViewStack.StackEntry<FrameLayout> findStackEntry(ViewStack stack,
      String tag) {
    int index = ViewStackUtils.indexOfTag(stack, tag);
    ViewStack.StackEntry entry = null;
    if (index != -1) {
      stack.rewindTo(index);
      entry = stack.pop();
    }
    return entry;
  }

  /**
   * The container holds one child at a time. Key and tag are both the simple class name, so
   * lookups match by class; the menu shows once the top index passes 0, that is from the second
   * page on.
   */
  private void pushView(View v) {
    loginControls.removeAllViews();
    loginControls.addView(v, 0, createLoginParams());
    ViewStack.StackEntry stackEntry = new ViewStack.StackEntry(
        v.getClass().getSimpleName(), v);
    stackEntry.setTag(v.getClass().getSimpleName());
    viewStack.push(stackEntry);
    titleBar.setMenuVisible(viewStack.getTopIndex() > 0);
  }

  /**
   * Full width, height wrapped to the page's content.
   */
  private LinearLayout.LayoutParams createLoginParams() {
    return new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
        LinearLayout.LayoutParams.WRAP_CONTENT);
  }

  @Override
  public void onDismiss(DialogInterface dialog) {
    super.onDismiss(dialog);
    // Sends interval report "40" whenever the dialog is dismissed.
    LogReportUtils.getDefault().onIntervalReport("40");
  }

  @Override
  public void dismiss() {
    // Allowing state loss keeps a dismissal that arrives after the state is saved from throwing
    // IllegalStateException.
    super.dismissAllowingStateLoss();
  }

  protected LoginViewModel createViewModel() {
    return new LoginViewModel(this);
  }

  /**
   * greenrobot EventBus calls methods named onEventMainThread on the main thread for registered
   * subscribers; registration happens in initView.
   */
  public void onEventMainThread(LoginEvent event) {
    handleLoginEvent(event);
  }


  private void handleLoginEvent(LoginEvent event) {
    TwLogUtils.i(event.getMsg()+","+event.getCode());
    // Code 1 closes the dialog; the other listed codes switch pages, and unlisted codes are only
    // logged.
    if (event.getCode() == 1) {
      dismiss();
    } else if (event.getCode() == 2) {
      ToastUtils.toastShow(mContext, "请确认SIM卡能正常使用并且短信权限已经打开");
      showPhoneLogin();
    } else if (event.getCode() == 11) {
      checkOneLogin();
    } else if (event.getCode() == 15) {
      showServerNotice(event.getMsg());
      titleBar.setBackVisible(false).setDividerVisible(true).setTitle("请填写手机短信验证码");
    } else if (event.getCode() == 12) {
      showAccountView();
    } else if (event.getCode() == 13) {
      showRegister();
    } else if (event.getCode() == 16) {
      showMessage(event.getMsg());
    } else if (event.getCode() == 17) {
      try {
        // The code 17 message is JSON holding account and phone; a parse failure is logged and no
        // page is pushed.
        JSONObject obj = new JSONObject(event.getMsg());
        showPhoneVerify(obj.optString("account"), obj.optString("phone"));
      } catch (Exception e) {
        e.printStackTrace();
      }
    } else if (event.getCode() == 18) {
      loginControls.removeAllViews();
      showNotice(event.getMsg());
    } else if (event.getCode() == 19) {
      restoreLastView();
    } else if (event.getCode() == 20) {
      showWarmTip();
    } else if (event.getCode() == 21) {
      // Clearing the stack first means OneKeyLoginView is no longer found there, so the one-key
      // page can be offered again.
      viewStack.rewindTo(-1);
      checkOneLogin();
    } else {
      TwLogUtils.i(event.getMsg()+","+event.getCode());
    }
    // After any event the menu button is reset: only codes 12 and 11 leave it visible.
    if (event.getCode() == 12
        || event.getCode() == 11) {
      menuButton.setVisibility(View.VISIBLE);
    } else {
      menuButton.setVisibility(View.GONE);
    }
  }

  @Override
  public String getLayoutId() {
    return "eltator_dialog_login";
  }

  @Override
  public void initView(View view) {
    // Dialog settings apply only when a dialog exists, and failures there are logged without
    // stopping setup.
    if (getDialog() != null) {
      try {
        getDialog().setCanceledOnTouchOutside(false);
        // The animation style is looked up by name and applied only when the lookup returns a
        // positive id.
        int animationRes = TwUtils.addRInfo("style", "eltator_one_login_dialog_anim");
        if (animationRes > 0) getDialog().getWindow().getAttributes().windowAnimations = animationRes;
      } catch (Exception e) {
        e.printStackTrace();
      }
    }

    // Paired with the unregister in onDestroyView.
    EventBus.getDefault().register(this);
    loginRoot = (RelativeLayout) view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_rl_login_view"));
    loadingBar = (ProgressBar) view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_pb_loading"));
    titleBar = new TitleBarHelper(view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_fl_titlebar")));
    loginControls = (LinearLayout) view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_linearlayout_logincontrol"));
    backButton = (ImageView) view.findViewById(TwUtils.addRInfo(getActivity(), "id",
          "eltator_include_tittle_bar_img_back"));
    menuButton = (ImageView) view.findViewById(TwUtils.addRInfo(getActivity(), "id","eltator_include_tittle_bar_img_meun"));

    backButton.setOnClickListener(this);
    menuButton.setOnClickListener(this);
    menuButton.setImageResource(TwUtils.addRInfo(getActivity(), "mipmap", "eltator_ic_server"));
    viewStack = new ViewStack(15);
    initData = (String) SPUtils.get(getActivity(), "INITLOGINDATA", "");
    try {
      if (!TextUtils.isEmpty(initData)) {
        InitBean initBean = JsonUtils.fromJson(initData, InitBean.class);
        // A missing nested field throws inside the try and is caught, leaving both flags false.
        if (null != initBean && initBean.getData().getUiConfig().getRegHidden() == 1) {
          regHidden = true;
        }
        if (null != initBean && initBean.getData().getUiConfig().getOnceLoginData().getOnceLoginStatus() == 1) {
          if (TWSDK.getInstance().getMetaData() != null && !TextUtils.isEmpty(TWSDK.getInstance().getMetaData().getString("ELTATOR_ONELOGIN_APPID"))) {
            oneLoginEnabled = true;
          }
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    TwLogUtils.w("xieyi = " + BaseService.XIEYIHTML);
    // Only a true metadata flag is stored; nothing here writes false, so an earlier true stays.
    boolean isautoLogin = TWHttpUtils.getBooleanFromMateData(getActivity(), "ELTATOR_CHECK_AUTO_LOGIN");
    if (isautoLogin){
      SPUtils.put(getActivity(), "isautologin", true);
    }
    // Asynchronous: showAccountList later hides the progress bar and shows the login root.
    loadSavedAccounts();
    try {
      // Reads the same cached init JSON again, this time for the service URL.
      String json = (String) SPUtils.get(getActivity(),
          "INITLOGINDATA", "");//缓存
      LogUtil.e("init json = " + json);
      InitBean initBean = JsonUtils.fromJson(json, InitBean.class);
      if (initBean != null) {
        serviceUrl = initBean.getData().getCustomer().getOnkf();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void attachActivity(Activity activity) {
  }

  /**
   * Rounds to the nearest pixel: 10dp at density 2.75 gives 27.5 + 0.5 = 28.
   */
  public int dp2px(float dpValue) {
    final float scale = mContext.getResources().getDisplayMetrics().density;
    return (int) (dpValue * scale + 0.5f);
  }

  @Override
  public void onDestroyView() {
    // Detaches the pages, stops event delivery and releases the stack, so no page stays attached
    // to the destroyed view.
    super.onDestroyView();
    try {
      if (null != loginControls) {
        loginControls.removeAllViews();
      }
    } catch (Exception e) {
      e.printStackTrace();
      LogUtil.e("TwLoginDialog onDestroyView:" + e.getMessage());
    }
    EventBus.getDefault().unregister(this);


    viewStack = null;
  }
}
