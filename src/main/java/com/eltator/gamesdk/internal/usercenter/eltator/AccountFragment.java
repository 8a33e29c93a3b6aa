/*
 * Account-management page of the user center: it shows the player's phone binding, VIP level and
 * points, and opens the other account pages. The view is inflated once and kept in rootView. Each
 * later onCreateView re-applies the auto-login flag, the upgrade row and the session-driven
 * labels, then asks AccountViewModel for VIP data. updateVipInfo fills the VIP widgets and keeps
 * the bean for the equity page. Taps in onClick replace the parent container with another fragment
 * on the back stack, and onResume can replay one tap from a "jump" argument.
 */
package com.eltator.gamesdk.internal.usercenter.eltator;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eltator.game.sdk.connect.TwConnectSDK;
import com.eltator.game.sdk.plugin.SDKPlugin;
import com.eltator.gamesdk.base.AbsFragmentController;
import com.eltator.gamesdk.base.AbsViewModel;
import com.eltator.gamesdk.internal.usercenter.eltator1.AccountViewModel;
import com.eltator.gamesdk.net.model.InitBean;
import com.eltator.gamesdk.net.model.InitBeforeBean;
import com.eltator.gamesdk.net.model.VipInfoBean;
import com.eltator.gamesdk.statistics.util.ToastUtils;
import com.eltator.gamesdk.status.ILoginReturnUpdateListener;
import com.eltator.gamesdk.status.TwBaseInfo;
import com.eltator.gamesdk.utils.JsonUtils;
import com.eltator.gamesdk.utils.SPUtils;
import com.eltator.gamesdk.utils.TwUtils;
import com.eltator.gamesdk.zxing.IQRScanLoginSuccessListener;
import com.eltator.gamesdk.zxing.ZxingManager;

/**
 * One instance is both the click listener for every row and the checked-change listener for the
 * auto-login box, so onClick tells the source apart by comparing view references.
 */
public class AccountFragment extends AbsFragmentController implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private RelativeLayout upgradeLayout, bindPhoneLayout, updatePasswordLayout, serverAgreementLayout,
            hideFloatLayout, deleteAccountLayout, logoutLayout;
    private TextView rechargeRecordText, scanText, checkEquityText;
    private ImageView integralRuleImage;
    private CheckBox autoLoginCheckBox;
    //用于给bindPhone赋值，绑定手机or换绑手机
    private TextView bindPhoneText;

    private TextView integralText, vipText;
    private ProgressBar vipProgress;
    private TextView progressText;

    /**
     * Last bean passed to updateVipInfo, kept even when its data is null; it stays null until then
     * and is handed as-is to VipMemberFragment.
     */
    private VipInfoBean vipInfo;

    /**
     * Used as the web page URL for the points-rule page; while null or empty, tapping the rule
     * icon only shows a toast.
     */
    private String pointsDesc;

    /**
     * Cached so that coming back from the back stack reuses the same views, and findViewById and
     * listener wiring run only once.
     */
    private View rootView;

    private ILoginReturnUpdateListener sessionListener;

    public static final String TAG_ACCOUNT = "AccountFragment";
    /**
     * The two TAG values are matched against the "jump" argument in onResume to open a page
     * straight away.
     */
    public static final String TAG_BIND_PHONE = "bind_phone";
    public static final String TAG_DELETE_ACCOUNT = "delete_account";

    /**
     * The base class gets its view model through this, so overriding createViewModel changes what
     * viewModel holds; onCreateView casts it to AccountViewModel.
     */
    @Override
    protected AbsViewModel provide() {
        return createViewModel();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Only the first call inflates; the block below resolves every view by resource type and
        // name through TwUtils.addRInfo instead of R constants.
        if (rootView == null) {
            rootView = inflater.inflate(TwUtils.addRInfo(getActivity(), "layout", "eltator_fragment_account"), container, false);
            upgradeLayout = rootView.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_rl_account_upgrade"));
            bindPhoneLayout = rootView.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_rl_binding_phone"));
            updatePasswordLayout = rootView.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_rl_update_password"));
            serverAgreementLayout = rootView.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_rl_server_agreement"));
            hideFloatLayout = rootView.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_rl_hide_float_view"));
            deleteAccountLayout = rootView.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_rl_account_delete"));
            logoutLayout = rootView.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_rl_account_logout"));
            rechargeRecordText = rootView.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_tv_recharge_record"));
            scanText = rootView.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_tv_scan"));
            checkEquityText = rootView.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_tv_check_equity"));
            integralRuleImage = rootView.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_iv_integral_rule"));
            autoLoginCheckBox = rootView.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_cb_auto_login"));

            bindPhoneText = rootView.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_tv_bind_phone"));
            integralText = rootView.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_tv_integral"));
            vipText = rootView.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_tv_vip"));
            vipProgress = rootView.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_pb_vip"));
            progressText = rootView.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_tv_progress"));
            upgradeLayout.setOnClickListener(this);
            bindPhoneLayout.setOnClickListener(this);
            updatePasswordLayout.setOnClickListener(this);
            serverAgreementLayout.setOnClickListener(this);
            hideFloatLayout.setOnClickListener(this);
            deleteAccountLayout.setOnClickListener(this);
            logoutLayout.setOnClickListener(this);
            checkEquityText.setOnClickListener(this);
            rechargeRecordText.setOnClickListener(this);
            scanText.setOnClickListener(this);
            integralRuleImage.setOnClickListener(this);
            autoLoginCheckBox.setOnCheckedChangeListener(this);
        }

        // Runs on every view creation so the box matches the stored value; if the state changes,
        // onCheckedChanged fires and writes the same value back.
        autoLoginCheckBox.setChecked((Boolean) SPUtils.get(getActivity(), "isautologin", false));

        // The upgrade row is only ever hidden here, never shown again, so once the account reports
        // an upgrade the cached view keeps it gone.
        if (TwBaseInfo.gSessionObj.getInfoBean().getData().isUpgrade()) {
            upgradeLayout.setVisibility(View.GONE);
        }

        refreshViews();
        // A listener is added on every onCreateView, including when the cached rootView is
        // reused, and removed again in onDestroyView; the isDestroyed check keeps callbacks from
        // touching views after this fragment is gone.
        sessionListener = new ILoginReturnUpdateListener() {
            @Override
            public void onUpdate() {
                if (!isDestroyed()) {
                    refreshViews();
                }
            }
        };
        TwBaseInfo.gSessionObj.addOnUpdateListener(sessionListener);

        ((AccountViewModel) viewModel).loadVipInfo();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs after onCreateView, so getView() is set when callOnClick sends the jump through
        // onClick exactly as a tap would.
        if (getArguments() != null) {
            String jump = getArguments().getString("jump");
            if (TAG_BIND_PHONE.equals(jump)) {
                bindPhoneLayout.callOnClick();
            } else if (TAG_DELETE_ACCOUNT.equals(jump)) {
                deleteAccountLayout.callOnClick();
            }
            //避免下一次进入账号管理中又走了改方法
            getArguments().clear();
        }
    }

    private void refreshViews() {
        // A value of 1 counts as bound and gives the "change phone" label; any other value gives
        // "bind phone". onClick uses the same test to choose the page.
        if (TwBaseInfo.gSessionObj.getBindPhone() == 1) {
            bindPhoneText.setText("换绑手机");
        } else {
            bindPhoneText.setText("绑定手机");
        }

        // INITLOGINDATA holds stored init JSON; the scan entry is shown only when every level down
        // to uiConfig is present and scanSwitch is 1. An empty string skips parsing.
        String initData = (String) SPUtils.get(getActivity(), "INITLOGINDATA", "");
        if (!TextUtils.isEmpty(initData)) {
            InitBean initBean = JsonUtils.fromJson(initData, InitBean.class);
            if (initBean != null && initBean.getData() != null &&
                    initBean.getData().getUiConfig() != null && initBean.getData().getUiConfig().getScanSwitch() == 1) {
                // Rows here are only switched to VISIBLE, never back, so on a reused rootView they
                // stay shown even if the switch later turns off.
                scanText.setVisibility(View.VISIBLE);
            }
        }

        InitBeforeBean initBeforeBean = TwConnectSDK.getInstance().getInitBeforeBean();
        if (initBeforeBean != null && initBeforeBean.getData() != null && initBeforeBean.getData().getLogoutDetail() != null) {
            // The delete-account row appears only when winSwitch is 1. With a null bean or missing
            // detail the row keeps its layout visibility.
            if (initBeforeBean.getData().getLogoutDetail().getWinSwitch() == 1) {
                deleteAccountLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * With null data, only vipInfo is updated and the widgets keep their old values.
     */
    public void updateVipInfo(VipInfoBean vipInfoBean) {
        vipInfo = vipInfoBean;

        if (vipInfoBean.getData() != null) {
            pointsDesc = vipInfoBean.getData().getPointsDesc();
            // Appending "" turns the points value into a String for setText.
            integralText.setText(vipInfoBean.getData().getPoints() + "");
            vipText.setText("当前等级" + vipInfoBean.getData().getVipName());
            // The bar value is scaled by 100 and truncated: 0.356 gives 35.6, and the int cast
            // makes it 35.
            vipProgress.setProgress((int) (vipInfoBean.getData().getBar() * 100));
            // Example: need 120 and next level V3 gives "还差120成长值可升级到V3".
            progressText.setText("还差" + vipInfoBean.getData().getVipUpNeed() + "成长值可升级到" + vipInfoBean.getData().getVipNextLevel());
        }

    }

    /**
     * Message format is code, two spaces, then text. For example, 1001 and "fail" show "错误码：1001
     * fail".
     */
    public void showErrorToast(int errCode, String message) {
        ToastUtils.toastShow(getActivity(), "错误码：" + errCode + "  " + message);
    }

    /**
     * Protected hook: a subclass can supply its own AccountViewModel built around this fragment.
     */
    protected AccountViewModel createViewModel() {
        return new AccountViewModel(this);
    }

    @Override
    public void onClick(View v) {
        // Every destination replaces the whole container holding this view, and getView() must be
        // non-null, so clicks are only valid while the view exists. Each transaction goes on the
        // back stack under the target's class name so Back returns here. commitAllowingStateLoss
        // lets it commit after state is saved, but that change can be lost on restore.
        ViewGroup parent = (ViewGroup) getView().getParent();
        if (v == upgradeLayout) {
            // Upgrade needs a bound phone; otherwise the player gets a toast and is sent to the
            // bind-phone page instead.
            if (TwBaseInfo.gSessionObj.getBindPhone() == 1) {
                getFragmentManager().beginTransaction().
                        replace(parent.getId(), new AccountUpgradeFragment()).
                        addToBackStack("AccountUpgradeFragment").commitAllowingStateLoss();
            } else {
                ToastUtils.toastShow(getActivity(), "请先绑定手机再进行账号升级");
                getFragmentManager().beginTransaction().
                        replace(parent.getId(), new BindPhoneFragment()).
                        addToBackStack("BindPhoneFragment").commitAllowingStateLoss();
            }
        } else if (v == bindPhoneLayout) {
            if (TwBaseInfo.gSessionObj.getBindPhone() == 1) {
                getFragmentManager().beginTransaction().
                        replace(parent.getId(), new ReplaceBindPhoneFragment()).
                        addToBackStack("ReplaceBindPhoneFragment").commitAllowingStateLoss();
            } else {
                getFragmentManager().beginTransaction().
                        replace(parent.getId(), new BindPhoneFragment()).
                        addToBackStack("BindPhoneFragment").commitAllowingStateLoss();
            }
        } else if (v == updatePasswordLayout) {
            getFragmentManager().beginTransaction().
                    replace(parent.getId(), new ModifyPasswordFragment()).
                    addToBackStack("ModifyPasswordFragment").commitAllowingStateLoss();
        } else if (v == serverAgreementLayout) {
            getFragmentManager().beginTransaction().
                    replace(parent.getId(), new AgreementFragment()).
                    addToBackStack("AgreementFragment").commitAllowingStateLoss();
        } else if (v == hideFloatLayout) {
            getFragmentManager().beginTransaction().
                    replace(parent.getId(), new HiddenFloatFragment()).
                    addToBackStack("HiddenFloatFragment").commitAllowingStateLoss();
        } else if (v == deleteAccountLayout) {
            getFragmentManager().beginTransaction().
                    replace(parent.getId(), new DeleteAccountFragment()).
                    addToBackStack("DeleteAccountFragment").commitAllowingStateLoss();
        } else if (v == logoutLayout) {
            logout();
        } else if (v == rechargeRecordText) {
            getFragmentManager().beginTransaction().
                    replace(parent.getId(), new RechargeRecordFragment()).
                    addToBackStack("RechargeRecordFragment").commitAllowingStateLoss();
        } else if (v == checkEquityText) {
            // vipInfo is passed even if it is still null because the VIP request has not answered
            // yet.
            VipMemberFragment vipMemberFragment = new VipMemberFragment();
            Bundle bundle = new Bundle();
            bundle.putSerializable("VipInfoBean", vipInfo);
            vipMemberFragment.setArguments(bundle);
            getFragmentManager().beginTransaction().
                    replace(parent.getId(), vipMemberFragment).
                    addToBackStack("VipMemberFragment").commitAllowingStateLoss();
        } else if (v == integralRuleImage) {
            // pointsDesc comes from the last updateVipInfo call; it is sent as the page URL with a
            // fixed title.
            if (!TextUtils.isEmpty(pointsDesc)) {
                ChildPageWebViewFragment childPageWebViewFragment = new ChildPageWebViewFragment();
                Bundle bundle = new Bundle();
                bundle.putString("url", pointsDesc);
                bundle.putString("title", "积分规则");
                childPageWebViewFragment.setArguments(bundle);
                getFragmentManager().beginTransaction().
                        replace(parent.getId(), childPageWebViewFragment).
                        addToBackStack("ChildPageWebViewFragment").commitAllowingStateLoss();
            } else {
                ToastUtils.toastShow(getActivity(), "积分规则链接没配置");
            }
        } else if (v == scanText) {
            startQrScan();
        }
    }


    /**
     * Logout is handed entirely to the plugin's result listener; nothing local is cleared here.
     */
    public void logout() {
        SDKPlugin.getInstance().getPluginResultListener().onLogout();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Stores the flag under "isautologin", the key read back when the view is created.
        if (isChecked) {
            SPUtils.put(getActivity(), "isautologin", true);
        } else {
            SPUtils.put(getActivity(), "isautologin", false);
        }
    }

    /**
     * The scan itself is run by ZxingManager; the success callback given here takes no action on
     * this page.
     */
    private void startQrScan() {
        ZxingManager.getInstance().startScan(new IQRScanLoginSuccessListener() {
            @Override
            public void onQRLoginSuccess() {
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes the listener added in the last onCreateView. That anonymous listener refers to
        // this fragment, so skipping this would leave it registered on the global session object.
        TwBaseInfo.gSessionObj.removeOnUpdateListener(sessionListener);
        Log.e("account", "onDestroyView");
    }
}
