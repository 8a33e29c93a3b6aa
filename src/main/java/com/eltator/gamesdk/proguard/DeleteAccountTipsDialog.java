/*
 * Asks the user to confirm deleting an account with agree and disagree buttons. Agree calls the
 * optional listener and then closes the dialog. Disagree only closes it. No other outcome is
 * reported.
 */
package com.eltator.gamesdk.proguard;

import android.view.View;
import android.widget.TextView;

import com.eltator.gamesdk.base.dialog.BaseDialogFragment;
import com.eltator.gamesdk.utils.TwUtils;

/**
 * 用途: 删除账号
 */
public class DeleteAccountTipsDialog extends BaseDialogFragment implements View.OnClickListener {

    private TextView disagreeButton;
    private TextView agreeButton;
    private DeleteAccountListener listener;

    @Override
    public String getLayoutId() {
        return "eltator_dialog_delete_account_tips";
    }

    @Override
    public void initView(View view) {
        // View ids are resolved by resource name, here without passing an activity.
        disagreeButton = view.findViewById(TwUtils.addRInfo("id", "eltator_delete_account_tv_not_agree"));
        agreeButton = view.findViewById(TwUtils.addRInfo("id", "eltator_delete_account_tv_agree"));

        disagreeButton.setOnClickListener(this);
        agreeButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == agreeButton) {
            // The listener is optional, so with none set, agree just closes the dialog.
            if (listener != null) {
                listener.onAgree();
            }
            dismiss();
        } else if (v == disagreeButton) {
            dismiss();
        }
    }

    /**
     * Must be set before the agree button is tapped for the agree to be reported.
     */
    public void setOnAgreeListener(DeleteAccountListener listener) {
        this.listener = listener;
    }

    public interface DeleteAccountListener {

        void onAgree();
    }
}
