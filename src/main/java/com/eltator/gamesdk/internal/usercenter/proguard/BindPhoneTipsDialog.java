/*
 * Shows a server-supplied prompt asking the user to bind a phone number, built from a
 * CheckBindPhoneBean.Data.DataTips passed in the arguments under BIND_PHONE_KEY. The bind action
 * closes this dialog and opens HomeMenuDialog with a jump value of "bind_phone", which that dialog
 * forwards to its first AccountFragment.
 */
package com.eltator.gamesdk.internal.usercenter.proguard;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltator.gamesdk.base.AbsDialogFragmentViewController;
import com.eltator.gamesdk.base.AbsViewModel;
import com.eltator.gamesdk.net.model.CheckBindPhoneBean;
import com.eltator.gamesdk.utils.TwUtils;

/**
 * 提示绑定对话框
 */
public class BindPhoneTipsDialog extends AbsDialogFragmentViewController implements View.OnClickListener {

    public static final String BIND_PHONE_KEY = "check_bind_phone";
    private ImageView closeButton;
    private TextView contentText;
    private TextView bindPhoneButton;

    private CheckBindPhoneBean.Data.DataTips tips;

    @Override
    protected AbsViewModel provide() {
        // No view model is supplied; the dialog only renders its arguments.
        return null;
    }

    @Override
    public String getLayoutId() {
        return "eltator_dialog_bind_phnoe_tips";
    }

    @Override
    public void initView(View pView) {
        closeButton = (ImageView) pView.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_iv_close"));
        contentText = (TextView) pView.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_tv_dialog_content"));
        bindPhoneButton = (TextView) pView.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_tv_dialog_bind_phone"));

        closeButton.setOnClickListener(this);
        bindPhoneButton.setOnClickListener(this);

        // Arguments must be set before showing, since getArguments() is dereferenced without a
        // null check; a null tips object leaves the layout's default texts and buttons.
        tips = (CheckBindPhoneBean.Data.DataTips) getArguments().getSerializable(BIND_PHONE_KEY);
        if (tips != null) {
            contentText.setText(tips.getMsge());
            // The bind button is only made visible when the tips carry non-empty button text;
            // otherwise it keeps the visibility set in the layout.
            if (tips.getButton() != null && !TextUtils.isEmpty(tips.getButton().getBindPhone())) {
                bindPhoneButton.setText(tips.getButton().getBindPhone());
                bindPhoneButton.setVisibility(View.VISIBLE);
            }
            // A clLabel of 1 hides the close icon and turns off cancelling, so back presses and
            // outside taps no longer dismiss the dialog.
            if (tips.getClLabel() == 1) {
                closeButton.setVisibility(View.GONE);
                setCancelable(false);

            }
        }

    }

    @Override
    public void onClick(View view) {
        if (view == closeButton) {
            dismiss();
        } else if (view == bindPhoneButton) {
            dismiss();
            //进入到用户中心
            HomeMenuDialog homeMenuDialog = new HomeMenuDialog();
            Bundle args = new Bundle();
            args.putString(HomeMenuDialog.CHILD_JUMP_KEY, "bind_phone");
            homeMenuDialog.setArguments(args);
            homeMenuDialog.show(getActivity(), "HomeMenuDialogFragment");
        }
    }
}
