/*
 * A dialog the user cannot cancel, holding the account, the session id from the SMS check and a
 * completion callback, all fixed at construction. On confirm it trims both inputs and requires a
 * non-empty password equal to the confirmation. It then calls AccessRepository.resetPassword with
 * that session id while a loading dialog shows. Success shows a toast, closes this dialog and runs
 * the callback. Failure shows the server message and leaves the dialog open for another try.
 */
package com.eltator.gamesdk.proguard;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.eltator.gamesdk.base.dialog.BaseDialogFragment;
import com.eltator.gamesdk.data.source.access.AccessRepository;
import com.eltator.gamesdk.data.source.access.Contract;
import com.eltator.gamesdk.net.model.BaseDataV2;
import com.eltator.gamesdk.proguard.com.SimpleCallback;
import com.eltator.gamesdk.utils.TwUtils;
import com.eltator.gamesdk.widget.CustomEditText;
import com.eltator.gamesdk.widget.LoadingDialog;

/**
 * 忘记密码第二步：短信验证通过后输入新密码（用验证时的会话重置密码），成功后通知忘记密码弹窗一起关闭。
 */
public class SetPasswordDialog extends BaseDialogFragment implements View.OnClickListener {

    private final String account;
    private final String phpSessionId;
    private final SimpleCallback callback;
    private CustomEditText passwordInput;
    private CustomEditText confirmInput;
    private Button okButton;
    private ImageView closeImage;

    public SetPasswordDialog(String account, String phpSessionId, SimpleCallback callback) {
        this.account = account;
        this.phpSessionId = phpSessionId;
        this.callback = callback;
    }

    @Override
    public String getLayoutId() {
        return "eltator_dialog_set_psd";
    }

    @Override
    public void initView(View view) {
        passwordInput = view.findViewById(TwUtils.addRInfo("id", "eltator_input_new_password"));
        confirmInput = view.findViewById(TwUtils.addRInfo("id", "eltator_input_confirm_password"));
        okButton = view.findViewById(TwUtils.addRInfo("id", "eltator_btn_set_password"));
        closeImage = view.findViewById(TwUtils.addRInfo("id", "eltator_iv_close_dia"));
        okButton.setOnClickListener(this);
        closeImage.setOnClickListener(this);
        setCancelable(false);
    }

    @Override
    public void onClick(View view) {
        if (view == closeImage) {
            dismiss();
        } else if (view == okButton) {
            // Because of the trim, input made only of spaces counts as empty and triggers the
            // prompt.
            String password = passwordInput.getText().toString().trim();
            if (TextUtils.isEmpty(password)) {
                Toast.makeText(getActivity(), "请输入新密码", Toast.LENGTH_SHORT).show();
                return;
            }
            // The confirmation is trimmed too, so "abc" and "abc " count as matching.
            if (!password.equals(confirmInput.getText().toString().trim())) {
                Toast.makeText(getActivity(), "两次输入的密码不一致", Toast.LENGTH_SHORT).show();
                return;
            }
            // Both callback branches dismiss the loading dialog, so every request ends with it
            // hidden.
            LoadingDialog.show(getActivity());
            AccessRepository.provide().resetPassword(phpSessionId, password, new Contract.OnCommonCallback() {
                @Override
                public void onRequestSuccess(BaseDataV2 bean) {
                    LoadingDialog.dismiss();
                    Toast.makeText(mContext, "账号" + account + "密码修改成功", Toast.LENGTH_SHORT).show();
                    // This dialog is dismissed before the callback runs, so the caller closes its
                    // own dialog after this one is already gone.
                    dismiss();
                    if (callback != null) {
                        callback.onCallback();
                    }
                }

                @Override
                public void onDataNotAvailable(int code, String msg) {
                    LoadingDialog.dismiss();
                    // The inputs are kept and the dialog stays open, so the user can correct them
                    // and retry.
                    Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
