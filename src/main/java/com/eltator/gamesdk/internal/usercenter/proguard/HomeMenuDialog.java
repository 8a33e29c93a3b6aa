/*
 * Hosts a personal-center dialog in which a tab group (account, announcement, server) and a
 * config-driven menu list both swap child fragments into one content frame. initView commits an
 * AccountFragment first, forwarding any CHILD_JUMP_KEY argument as "jump", builds an empty
 * MenuAdapter, then asks HomeMenuViewModel to load. onConfigLoaded fills the adapter and may open
 * an activity page at once, while showError reports failures as a toast. Tabs and list items
 * exclude each other: checking a tab resets the adapter selection to -1, and picking a list item
 * clears the tab group. onStart sizes and anchors the window by orientation.
 */
package com.eltator.gamesdk.internal.usercenter.proguard;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.eltator.game.sdk.TWUserExtraData;
import com.eltator.game.sdk.connect.TwConnectSDK;
import com.eltator.gamesdk.base.AbsDialogFragmentViewController;
import com.eltator.gamesdk.base.AbsViewModel;
import com.eltator.gamesdk.internal.usercenter.com.MenuAdapter;
import com.eltator.gamesdk.internal.usercenter.eltator.AccountFragment;
import com.eltator.gamesdk.internal.usercenter.eltator.AnnouncementFragment;
import com.eltator.gamesdk.internal.usercenter.eltator.ChildPageWebViewFragment;
import com.eltator.gamesdk.internal.usercenter.eltator.ServerFragment;
import com.eltator.gamesdk.internal.usercenter.viewmodel.HomeMenuViewModel;
import com.eltator.gamesdk.internal.usercenter.view.HorizontalListView;
import com.eltator.gamesdk.net.model.PersonalCenterConfig;
import com.eltator.gamesdk.statistics.util.ToastUtils;
import com.eltator.gamesdk.status.TwBaseInfo;
import com.eltator.gamesdk.eltator.FloatButtonWindow;
import com.eltator.gamesdk.utils.JsonUtils;
import com.eltator.gamesdk.utils.LogUtil;
import com.eltator.gamesdk.utils.MobileInfoUtil;
import com.eltator.gamesdk.utils.TwUtils;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * 个人中心
 */
public class HomeMenuDialog extends AbsDialogFragmentViewController implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    public static final String CHILD_JUMP_KEY = "child_jump";
    private ImageView closeButton;
    private RadioGroup menuGroup;//tab menu 按钮
    private RadioButton accountRadio;//账号
    private RadioButton announcementRadio;//公告
    private RadioButton serverRadio;//客服
    private FrameLayout contentFrame;//子页面
    private LinearLayout menuLayout;
    private TextView userNameText;//个人中心用户名
    private AdapterView menuList;
    private MenuAdapter menuAdapter;

    @Override
    protected AbsViewModel provide() {
        // Supplies the view model that initView casts to HomeMenuViewModel; subclasses can swap it
        // by overriding createViewModel.
        return createViewModel();
    }

    /**
     * Reads the platform's status_bar_height dimension in pixels, returning 0 when the resource id
     * lookup fails.
     */
    private int getStatusBarHeight(Activity activity) {
        int statusBarHeight = 0;
        int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = activity.getResources().getDimensionPixelSize(resourceId);
        }
        return statusBarHeight;
    }

    @Override
    public String getLayoutId() {
        return "eltator_dialog_home_menu";
    }

    @Override
    public void initView(View pView) {

        closeButton = (ImageView) pView.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_iv_close"));
        menuGroup = (RadioGroup) pView.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_rg_account_menu"));
        accountRadio = (RadioButton) pView.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_rb_account"));
        announcementRadio = (RadioButton) pView.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_rb_announcement"));
        serverRadio = (RadioButton) pView.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_rb_server"));
        contentFrame = (FrameLayout) pView.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_fl_content"));
        userNameText = (TextView) pView.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_tv_user_name"));
        menuList = (AdapterView) pView.findViewById(TwUtils.addRInfo(getActivity(), "id", "twanan_list_view_menu"));
        closeButton.setOnClickListener(this);

        // Child pages are committed with commitAllowingStateLoss, so a commit made after the host
        // saved its state is not refused.
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();

        AccountFragment accountFragment = new AccountFragment();
        // The jump value only reaches this first AccountFragment; the one created later when the
        // account tab is checked gets no arguments.
        if (getArguments() != null) {
            Bundle bundle = new Bundle();
            bundle.putString("jump", getArguments().getString(CHILD_JUMP_KEY));
            accountFragment.setArguments(bundle);
        }

        fragmentTransaction.replace(contentFrame.getId(), accountFragment).commitAllowingStateLoss();
        applyStatusBarPadding(pView);
        // The account radio is checked before any listener is attached, so this does not fire
        // onCheckedChanged and replace the AccountFragment just committed with one lacking the
        // jump argument.
        accountRadio.setChecked(true);
        accountRadio.setOnCheckedChangeListener(this);
        announcementRadio.setOnCheckedChangeListener(this);
        serverRadio.setOnCheckedChangeListener(this);
        // The user name comes from the shared session in TwBaseInfo; without a session the
        // layout's text stays.
        if (TwBaseInfo.gSessionObj != null) {
            userNameText.setText(TwBaseInfo.gSessionObj.getUname());
        }

        // The adapter must exist before loading starts, because onConfigLoaded writes the loaded
        // items into menuAdapter.
        setupMenuList();
        ((HomeMenuViewModel) viewModel).load();
    }

    /**
     * Starts the adapter with an empty list; menuList is cast to ListView in landscape and to
     * HorizontalListView otherwise, so each orientation's layout must hold the matching widget
     * type.
     */
    private void setupMenuList() {
        Activity mActivity = getActivity();
        ArrayList<PersonalCenterConfig.Data.UiConfig> list = new ArrayList<>();
        menuAdapter = new MenuAdapter(mActivity, list);
        if (isLandscape()) {
            ((ListView) menuList).setAdapter(menuAdapter);
            ((ListView) menuList).setDivider(null);
        } else {
            ((HorizontalListView) menuList).setAdapter(menuAdapter);
        }
        menuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                String url = "";
                // Activity items get role and server parameters appended, so they need the game's
                // role data; without a role id and name the click only shows a toast and changes
                // no selection.
                if (((PersonalCenterConfig.Data.UiConfig) menuAdapter.getItems().get(position)).isActivity()) {//WEB活动
                    TWUserExtraData data = JsonUtils.fromJson(TwConnectSDK.getInstance().getUserExtraDataString(), TWUserExtraData.class);
                    try {

                        if (data == null || TextUtils.isEmpty(data.getRoleID()) || TextUtils.isEmpty(data.getRoleName())) {
                            ToastUtils.toastShow(getActivity(), "请先进入游戏");
                            return;
                        } else {
                            url = buildActivityUrl(data, ((PersonalCenterConfig.Data.UiConfig) menuAdapter.getItems().get(position)).getUrl());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // Other items open their configured URL unchanged.
                    url = ((PersonalCenterConfig.Data.UiConfig) menuAdapter.getItems().get(position)).getUrl();
                }


                // Clearing the tabs fires onCheckedChanged with isChecked false, which that
                // handler ignores, so the list selection set next is not reset.
                menuGroup.clearCheck();

                // Tapping the item already shown does nothing more, so its page is not reloaded;
                // the new position is stored before the fragment is replaced.
                if (menuAdapter.getSelectedPosition() != position) {
                    menuAdapter.setSelectedPosition(position);
                    ChildPageWebViewFragment childPageWebViewFragment = new ChildPageWebViewFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("url", url);
                    bundle.putBoolean("hide_titleBar", true);
                    childPageWebViewFragment.setArguments(bundle);
                    getChildFragmentManager().beginTransaction().replace(contentFrame.getId(), childPageWebViewFragment).commitAllowingStateLoss();
                }

            }
        });
    }

    /**
     * Appends each parameter as "&key=value", URL-encoded in UTF-8, straight after the given url,
     * e.g. "page?a=1" becomes "page?a=1&role_id=...&game_id=...". HashMap gives no fixed parameter
     * order. Any exception, including one from a null session, returns the url unchanged.
     */
    private String buildActivityUrl(TWUserExtraData data, String url) {
        String activityUrl = url;
        try {
            Map<String, Object> params = new HashMap<>();
            params.put("role_id", data.getRoleID());
            params.put("role_name", data.getRoleName());
            params.put("server_id", data.getServerID());
            params.put("server_name", data.getServerName());
            params.put("userid", TwBaseInfo.gSessionObj.getUid());
            params.put("game_id", TwBaseInfo.gAppId);
            params.put("platform", "pc");
            StringBuilder param = new StringBuilder();
            Set<Map.Entry<String, Object>> entrys = params.entrySet();
            String value = "";
            for (Map.Entry<String, Object> entry : entrys) {
                String key = entry.getKey() + "";
                // Values become strings through + "", so a null field is sent as the text "null".
                value = entry.getValue() + "";

                param.append("&").append(key).append("=").append(URLEncoder.encode(value, "utf-8"));
            }
            activityUrl = url + param.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return activityUrl;
    }

    /**
     * A hd entry with a non-empty url is flagged as activity and inserted at index 0 of the
     * config's own ui list, shifting every other item down by one; config.getData() and its ui
     * list must be non-null.
     */
    public void onConfigLoaded(PersonalCenterConfig config) {
        boolean isActivity = false;
        if (config.getData().getHdConfig() != null
                && !TextUtils.isEmpty(config.getData().getHdConfig().getUrl())) {
            isActivity = true;
            config.getData().getHdConfig().setActivity(true);
            config.getData().getUiConfigList().add(0, config.getData().getHdConfig());
        }
        menuAdapter.setItems(config.getData().getUiConfigList());
        menuAdapter.notifyDataSetChanged();

        // With role data present the inserted entry at position 0 is opened at once and the tabs
        // are cleared, replacing the account page; without it the account page stays and the entry
        // waits for a click.
        if (isActivity) {
            TWUserExtraData data = JsonUtils.fromJson(TwConnectSDK.getInstance().getUserExtraDataString(), TWUserExtraData.class);
            if (data != null) {
                try {
                    if (!TextUtils.isEmpty(data.getRoleID()) && !TextUtils.isEmpty(data.getRoleName())) {
                        String url = buildActivityUrl(data, config.getData().getHdConfig().getUrl());
                        menuGroup.clearCheck();
                        menuAdapter.setSelectedPosition(0);
                        ChildPageWebViewFragment childPageWebViewFragment = new ChildPageWebViewFragment();
                        Bundle bundle = new Bundle();
                        bundle.putString("url", url);
                        bundle.putBoolean("hide_titleBar", true);
                        childPageWebViewFragment.setArguments(bundle);
                        getChildFragmentManager().beginTransaction().replace(contentFrame.getId(), childPageWebViewFragment).commitAllowingStateLoss();

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Code and message are joined into one toast, e.g. code 500 with "timeout" gives "错误码：500
     * timeout".
     */
    public void showError(int code, String msg) {
        ToastUtils.toastShow(getActivity(), "错误码：" + code + " " + msg);
    }

    /**
     * Only in landscape, and only when MobileInfoUtil.isBangScreen reports true, does the menu
     * column get left padding equal to the status bar height; menuLayout is looked up here and
     * stays null in every other case.
     */
    private void applyStatusBarPadding(View rootView) {
        boolean isLandscape = getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        if (isLandscape && MobileInfoUtil.isBangScreen(getActivity())) {
            int statusBarHeight = getStatusBarHeight(getActivity());
            LogUtil.e("状态栏高度 = " + statusBarHeight);
            menuLayout = (LinearLayout) rootView.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_ll_menu"));
            menuLayout.setPadding(statusBarHeight, 0, 0, 0);
        }

    }

    protected HomeMenuViewModel createViewModel() {
        return new HomeMenuViewModel(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        DisplayMetrics dm = new DisplayMetrics();
        // 取得屏幕尺寸
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

        // Landscape uses the full height and a width of 1.5 × height when the integer quotient
        // width / height is at least 2, else 1.6 × height, anchored left: 2340×1080 gives quotient
        // 2 and a 1620×1080 window, 1920×1080 gives quotient 1 and 1728×1080. Portrait uses the
        // full width and 1.5 × width as height at the bottom, e.g. 1080 wide gives 1080×1620.
        if (null != getDialog() && null != getDialog().getWindow()) {
            int width;
            if (dm.widthPixels > dm.heightPixels) {
                //横屏
                if (dm.widthPixels / dm.heightPixels >= 2) {
                    width = (int) (dm.heightPixels * 1.5);
                    getDialog().getWindow().setLayout(width, (int) (dm.heightPixels * 1.0));
                } else {
                    width = (int) (dm.heightPixels * 1.6);
                    getDialog().getWindow().setLayout(width, (int) (dm.heightPixels * 1.0));
                }
                //设置横竖屏动画
                int styleId = TwUtils.addRInfo(getActivity(), "style", "eltator_home_menu_dialog_anim_land");
                getDialog().getWindow().setWindowAnimations(styleId);
                getDialog().getWindow().setGravity(Gravity.LEFT);

            } else {
                width = (int) (dm.widthPixels * 1.0);
                //竖屏
                getDialog().getWindow().setLayout(width, (int) (dm.widthPixels * 1.5));
                int styleId = TwUtils.addRInfo(getActivity(), "style", "eltator_home_menu_dialog_anim");
                getDialog().getWindow().setWindowAnimations(styleId);
                getDialog().getWindow().setGravity(Gravity.BOTTOM);
            }
        }
    }

    /**
     * Reports landscape only when the screen is wider than tall and the dialog and its window
     * already exist; otherwise it returns false, which makes setupMenuList treat menuList as a
     * HorizontalListView.
     */
    private boolean isLandscape() {
        DisplayMetrics dm = new DisplayMetrics();
        // 取得屏幕尺寸
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        boolean isLandscape = false;
        if (null != getDialog() && null != getDialog().getWindow()) {
            if (dm.widthPixels > dm.heightPixels) {
                isLandscape = true;
            }
        }
        return isLandscape;
    }

    /**
     * Reads the platform's navigation_bar_height in pixels, returning 0 when the resource is not
     * found.
     */
    public static int getNavigationBarHeight(Context context) {
        int navigationBarHeight = 0;
        int resourceId = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        if (resourceId > 0) {
            navigationBarHeight = context.getResources().getDimensionPixelSize(resourceId);
        }
        return navigationBarHeight;
    }

    @Override
    public void onClick(View view) {
        if (view == closeButton) {
            // Dismissing while allowing state loss keeps the close button working after the host
            // has saved its state.
            dismissAllowingStateLoss();
        }
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        super.show(manager, tag);
        // The floating button is hidden when the dialog is shown through this overload and shown
        // again in onDestroy.
        FloatButtonWindow.getInstance().hideIfAllowed();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        FloatButtonWindow.getInstance().showFloat();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            // Checking any tab clears the list highlight with -1 and commits a fresh fragment
            // instance; the unchecked callback for the previous tab arrives with isChecked false
            // and is ignored.
            menuAdapter.setSelectedPosition(-1);
            if (buttonView == accountRadio) {
                getChildFragmentManager().beginTransaction().replace(contentFrame.getId(), new AccountFragment()).commitAllowingStateLoss();
            } else if (buttonView == announcementRadio) {
                getChildFragmentManager().beginTransaction().replace(contentFrame.getId(), new AnnouncementFragment()).commitAllowingStateLoss();
            } else if (buttonView == serverRadio) {
                getChildFragmentManager().beginTransaction().replace(contentFrame.getId(), new ServerFragment()).commitAllowingStateLoss();
            }
        }
    }

}
