/*
 * Hosts RechargeRecordFragment in the eltator_fl_page container through the child fragment
 * manager, and listens to that manager's back stack. Because the page is pushed onto the back
 * stack, popping it leaves the stack empty, and onBackStackChanged then dismisses the dialog. The
 * close icon dismisses the dialog directly.
 */
package com.eltator.gamesdk.proguard;

import android.app.FragmentManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.eltator.gamesdk.base.dialog.BaseDialogFragment;
import com.eltator.gamesdk.internal.usercenter.eltator.RechargeRecordFragment;
import com.eltator.gamesdk.utils.TwUtils;

/**
 * 用户中心“充值记录”按钮打开的弹窗：在弹窗内显示充值记录页（RechargeRecordFragment）；
 * 该页的返回键弹出回退栈，栈空时弹窗关闭。
 */
public class NoticeDialog extends BaseDialogFragment implements View.OnClickListener, FragmentManager.OnBackStackChangedListener {

    private ImageView closeImage;

    @Override
    public String getLayoutId() {
        return "eltator_dialog_center_page";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getChildFragmentManager().addOnBackStackChangedListener(this);
        // The page is added only on first creation. After recreation the child manager restores
        // it, and adding it again would stack a duplicate.
        if (savedInstanceState == null) {
            getChildFragmentManager().beginTransaction()
                    .add(TwUtils.addRInfo("id", "eltator_fl_page"), new RechargeRecordFragment(), "RechargeRecordFragment")
                    .addToBackStack("RechargeRecordFragment")
                    .commit();
        }
    }

    @Override
    public void initView(View view) {
        closeImage = view.findViewById(TwUtils.addRInfo("id", "eltator_iv_close_dia"));
        closeImage.setOnClickListener(this);
    }

    @Override
    public void onBackStackChanged() {
        // A count of zero means the last page was popped and the dialog has nothing left to show.
        if (getChildFragmentManager().getBackStackEntryCount() == 0) {
            dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == closeImage) {
            dismiss();
        }
    }
}
