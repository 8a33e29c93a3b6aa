/*
 * Hosts two child fragments, a gift list and a gift-code list, in one FrameLayout, and switches
 * between them with a two-button RadioGroup. onCreate adds both fragments through the child
 * fragment manager, or looks them up by tag after recreation. onCheckedChanged then shows one
 * fragment and hides the other. For channels other than "1" and "68" that are not Eltator, the
 * title and tabs are recoloured in code instead of using the layout's drawables.
 */
package com.eltator.gamesdk.proguard;

import android.app.FragmentTransaction;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.eltator.gamesdk.base.dialog.BaseDialogFragment;
import com.eltator.gamesdk.logreport.LogReportUtils;
import com.eltator.gamesdk.manager.ChannelControlManager;
import com.eltator.gamesdk.status.TwBaseInfo;
import com.eltator.gamesdk.utils.TwUtils;

/**
 * desc   : 礼包  礼包码
 */
public class GiftBagDialog extends BaseDialogFragment implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    private RadioGroup tabGroup;
    private RadioButton giftRadioButton;
    private RadioButton caseRadioButton;
    private ImageView closeImage;
    private FrameLayout contentLayout;
    private TextView titleText;
    /**
     * Assigned in onCreate, which runs before the view is built, so both fields are ready when the
     * first tab change arrives.
     */
    private GiftBagFragment giftFragment;
    private GiftCodeFragment caseFragment;

    @Override
    public String getLayoutId() {
        return "eltator_dialog_gift_bag";
    }

    @Override
    public void initView(View view) {
        tabGroup = view.findViewById(TwUtils.addRInfo("id", "eltator_rg_select_gift"));
        tabGroup.setOnCheckedChangeListener(this);
        giftRadioButton = view.findViewById(TwUtils.addRInfo("id", "eltator_rb_select_gift"));
        // Both buttons must be found before setChecked below, because the listener it fires reads
        // caseRadioButton.
        caseRadioButton = view.findViewById(TwUtils.addRInfo("id", "eltator_rb_select_case_number"));
        // The listener is already attached, so checking this button runs onCheckedChanged. That
        // hides the code fragment, which addFragments had added visible on top of the gift
        // fragment.
        giftRadioButton.setChecked(true);
        closeImage = view.findViewById(TwUtils.addRInfo("id", "eltator_iv_close_dia"));
        closeImage.setOnClickListener(this);
        contentLayout = view.findViewById(TwUtils.addRInfo("id", "eltator_fl_gift_content"));
        titleText = view.findViewById(TwUtils.addRInfo("id", "eltator_tv_top_title"));

        if (!TwBaseInfo.gChannelId.equals("1") &&
                !TwBaseInfo.gChannelId.equals("68") && !ChannelControlManager.isEltator()) {
            titleText.setBackground(null);
            titleText.setBackgroundColor(-13399572);
        }
        addViewInflateFinishReport(view, "410");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addFragments(savedInstanceState);
    }

    private void addFragments(Bundle savedInstanceState) {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        // After recreation the fragment manager restores the child fragments itself, so they are
        // found by tag. Adding them again would stack duplicates in the container. The tags must
        // match the ones used when adding below.
        if (savedInstanceState != null) {
            giftFragment = (GiftBagFragment) getChildFragmentManager().findFragmentByTag("twGiftBagFragment");
            caseFragment = (GiftCodeFragment) getChildFragmentManager().findFragmentByTag("twNumberCaseFrgment");
        } else {
            giftFragment = new GiftBagFragment();
            caseFragment = new GiftCodeFragment();
            transaction.add(TwUtils.addRInfo("id", "eltator_fl_gift_content"), giftFragment, "twGiftBagFragment");
            transaction.add(TwUtils.addRInfo("id", "eltator_fl_gift_content"), caseFragment, "twNumberCaseFrgment");
        }
        // In the restore case the transaction is committed empty.
        transaction.commit();
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        if (checkedId == giftRadioButton.getId()) {
            // For these channels the selected tab gets the colour fill with white text, and the
            // other tab gets the inverse. Other channels keep whatever the layout defines.
            if (!TwBaseInfo.gChannelId.equals("1") &&
                    !TwBaseInfo.gChannelId.equals("68") && !ChannelControlManager.isEltator()) {
                giftRadioButton.setBackgroundColor(-13399572);
                giftRadioButton.setTextColor(Color.WHITE);
                caseRadioButton.setBackgroundColor(Color.WHITE);
                caseRadioButton.setTextColor(-13399572);
            }
            fragmentTransaction.hide(caseFragment);
            fragmentTransaction.show(giftFragment);
            // commitAllowingStateLoss does not throw when the switch happens after the host's
            // state was saved, at the cost of the switch possibly not surviving recreation.
            fragmentTransaction.commitAllowingStateLoss();
        } else if (checkedId == caseRadioButton.getId()) {
            // Reported only when the code tab is selected, not for the gift tab.
            LogReportUtils.getDefault().onIntervalReport("440");
            if (!TwBaseInfo.gChannelId.equals("1") &&
                    !TwBaseInfo.gChannelId.equals("68") && !ChannelControlManager.isEltator()) {
                caseRadioButton.setBackgroundColor(-13399572);
                caseRadioButton.setTextColor(Color.WHITE);
                giftRadioButton.setBackgroundColor(Color.WHITE);
                giftRadioButton.setTextColor(-13399572);
            }
            fragmentTransaction.show(caseFragment);
            fragmentTransaction.hide(giftFragment);
            fragmentTransaction.commitAllowingStateLoss();
        }
    }

    @Override
    public void onClick(View view) {
        if (view == closeImage) {
            dismiss();
        }
    }
}
