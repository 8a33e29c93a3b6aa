/*
 * Shows the user's VIP level and progress, taken from a VipInfoBean passed in the fragment
 * arguments. It also shows a grid of VIP rights loaded through VipMemberViewModel, which
 * showRights fills and showError reports on. Tapping a right shows a popup with its description,
 * and tapping again while it is open closes it. The rule link replaces this fragment, in its
 * parent container, with a ChildPageWebViewFragment for the configured URL and adds that change to
 * the back stack.
 */
package com.eltator.gamesdk.internal.usercenter.eltator;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.eltator.gamesdk.base.AbsFragmentController;
import com.eltator.gamesdk.base.AbsViewModel;
import com.eltator.gamesdk.internal.usercenter.com.VipRightsAdapter;
import com.eltator.gamesdk.internal.usercenter.viewmodel.VipMemberViewModel;
import com.eltator.gamesdk.net.model.VipInfoBean;
import com.eltator.gamesdk.net.model.VipRightsBean;
import com.eltator.gamesdk.statistics.util.ToastUtils;
import com.eltator.gamesdk.utils.LogUtil;
import com.eltator.gamesdk.utils.TwUtils;

import java.util.ArrayList;

/**
 * VIP 会员 Fragment
 */

public class VipMemberFragment extends AbsFragmentController implements View.OnClickListener {

    /**
     * Callers must put a Serializable VipInfoBean under this key before the fragment creates its
     * view.
     */
    public static final String ARG_VIP_INFO = "VipInfoBean";

    private ImageView backButton;
    private TextView vipLevelText;
    private TextView progressText;
    private TextView vipRuleText;
    private ProgressBar vipProgress;
    private GridView rightsGrid;

    /**
     * The root view is cached, so views are looked up and listeners set only on the first
     * onCreateView.
     */
    private View rootView;
    private VipRightsAdapter rightsAdapter;
    private VipInfoBean vipInfo;
    private PopupWindow explainPopup;

    @Override
    protected AbsViewModel provide() {
        return createViewModel();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(TwUtils.addRInfo(getActivity(), "layout", "eltator_fragment_vip_member"), container, false);
            backButton = (ImageView) rootView.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_iv_back"));
            vipLevelText = (TextView) rootView.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_tv_vip"));
            progressText = (TextView) rootView.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_tv_progress"));
            vipRuleText = (TextView) rootView.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_tv_vip_rule"));
            vipProgress = (ProgressBar) rootView.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_pb_vip"));
            rightsGrid = (GridView) rootView.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_grid_view_vip_rights"));

            backButton.setOnClickListener(this);
            vipRuleText.setOnClickListener(this);

            initRightsGrid();
        }

        // Binding and the rights request run on every view creation, even when the cached root is
        // reused.
        bindVipInfo();
        ((VipMemberViewModel) viewModel).requestVipRights();

        return rootView;
    }

    private void bindVipInfo() {
        // getArguments() must be non-null here; a missing or null bean leaves the level, progress
        // and hint texts unchanged.
        vipInfo = (VipInfoBean) getArguments().getSerializable(ARG_VIP_INFO);
        if (vipInfo != null && vipInfo.getData() != null) {
            vipLevelText.setText("当前等级" + vipInfo.getData().getVipName());
            // The bar value is scaled to a percentage and truncated, e.g. 0.456 becomes 45.
            vipProgress.setProgress((int) (vipInfo.getData().getBar() * 100.0F));
            progressText.setText("还差" + vipInfo.getData().getVipUpNeed() + "成长值可升级到" + vipInfo.getData().getVipNextLevel());
        }
    }

    private void initRightsGrid() {
        Activity activity = getActivity();
        // The grid starts with an empty list; showRights later replaces it with the server data.
        ArrayList<VipRightsBean.Data> rightsList = new ArrayList<>();
        rightsAdapter = new VipRightsAdapter(activity, rightsList);
        rightsGrid.setAdapter(rightsAdapter);
        rightsGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                LogUtil.e("position = " + position);
                // While the popup is open, a tap on any item only dismisses it, and the next tap
                // shows the new description.
                if (explainPopup != null && explainPopup.isShowing()) {
                    explainPopup.dismiss();
                } else {
                    // position indexes the adapter's current data list, which showRights replaces.
                    showExplainPopup(view, position, ((VipRightsBean.Data) rightsAdapter.getData().get(position)).getDesc());
                }
            }
        });
    }

    public void showExplainPopup(View view, int position, String explain) {
        // The popup is built once, on first use; its width is half of the grid width measured at
        // that moment and is not updated afterwards.
        if (explainPopup == null) {
            LayoutInflater inflater = LayoutInflater.from(getActivity());
            View contentView = inflater.inflate(TwUtils.addRInfo(getActivity(), "layout", "eltator_layout_vip_rights_explain"), null);
            explainPopup = new PopupWindow(rightsGrid.getWidth() / 2, ViewGroup.LayoutParams.WRAP_CONTENT);
            explainPopup.setContentView(contentView);
            explainPopup.setTouchable(true);
            explainPopup.setFocusable(true);
            explainPopup.setOutsideTouchable(true);
            explainPopup.setClippingEnabled(true);
            // A background drawable is set so that touches outside the popup can dismiss it on
            // older platform versions.
            explainPopup.setBackgroundDrawable(new ColorDrawable());
        }
        TextView content = (TextView) explainPopup.getContentView().findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_tv_explain"));
        content.setText(explain);

        // Items from index 4 onward open the popup upward by 2.4 item heights, e.g. an item 100 px
        // tall gives a y offset of -240; earlier items drop it directly below.
        if (position > 3) {
            explainPopup.showAsDropDown(view, 0, (int) (-view.getHeight() * 2.4));
        } else {
            explainPopup.showAsDropDown(view, 0, 0);
        }
    }

    public void showRights(VipRightsBean bean) {
        // A null data list is ignored, and the current grid is kept.
        if (bean.getData() != null) {
            rightsAdapter.setData(bean.getData());
        }
    }

    public void showError(int errorCode, String error) {
        ToastUtils.toastShow(getActivity(), "错误码：" + errorCode + "  " + error);
    }

    protected VipMemberViewModel createViewModel() {
        return new VipMemberViewModel(this);
    }

    @Override
    public void onClick(View v) {
        if (v == backButton) {
            getFragmentManager().popBackStack();
        } else if (v == vipRuleText && vipInfo != null && vipInfo.getData() != null) {
            String vipUrl = vipInfo.getData().getVipDesc();
            if (!TextUtils.isEmpty(vipUrl)) {
                // The parent's id serves as the container id, so the web page takes this
                // fragment's place, and back returns here through the back stack.
                ViewGroup viewGroup = (ViewGroup) getView().getParent();
                ChildPageWebViewFragment childPageWebViewFragment = new ChildPageWebViewFragment();
                Bundle bundle = new Bundle();
                bundle.putString("url", vipUrl);
                bundle.putString("title", "VIP规则");
                childPageWebViewFragment.setArguments(bundle);
                // commitAllowingStateLoss allows the commit after state has been saved, at the
                // cost of the transaction not being restored with that state.
                getFragmentManager()
                        .beginTransaction()
                        .replace(viewGroup.getId(), childPageWebViewFragment)
                        .addToBackStack("ChildPageWebViewFragment")
                        .commitAllowingStateLoss();
            } else {
                ToastUtils.toastShow(getActivity(), "VIP权益链接没配置");
            }
        }
    }
}
