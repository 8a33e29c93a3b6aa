/*
 * Collects a real name and an ID card number, checks that neither is blank, and submits them
 * through AccessRepository's accountFcm. On success it closes itself and passes the returned
 * passport id and adult flag to the plugin result listener. On failure it re-enables the submit
 * button and shows the server's message. Whether the player may close the dialog comes from the
 * arguments that newInstance stores.
 */
package com.eltator.gamesdk.internal.eltator;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.eltator.game.sdk.plugin.SDKPlugin;
import com.eltator.gamesdk.base.dialog.BaseDialogFragment;
import com.eltator.gamesdk.data.source.access.AccessRepository;
import com.eltator.gamesdk.data.source.access.Contract;
import com.eltator.gamesdk.net.model.FcmBean;
import com.eltator.gamesdk.statistics.util.ToastUtils;
import com.eltator.gamesdk.utils.TwUtils;

/**
 * desc   : 实名认证弹窗，提交 user_fcm（身份证号、真实姓名），成功后经 onRealNameSuccess 通知游戏
 */
public class AuthenticationDialog extends BaseDialogFragment {

    private static final String TIPS_KEY = "tips";
    private static final String CAN_CLOSE_KEY = "canClose";

    private EditText realNameEdit;
    private EditText idCardEdit;

    /**
     * 健康系统要求的认证，不能关闭
     */
    public static AuthenticationDialog newInstance(String tips) {
        return newInstance(tips, false);
    }

    public static AuthenticationDialog newInstance(String tips, boolean canClose) {
        AuthenticationDialog dialog = new AuthenticationDialog();
        Bundle bundle = new Bundle();
        bundle.putString(TIPS_KEY, tips);
        bundle.putBoolean(CAN_CLOSE_KEY, canClose);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public String getLayoutId() {
        return "eltator_dialog_authentication";
    }

    @Override
    public void initView(View view) {
        boolean canClose = getArguments().getBoolean(CAN_CLOSE_KEY);
        // setCancelable(false) blocks dismissal by back press and outside touch; combined with the
        // hidden close view, a successful submit is then the only way this dialog closes itself.
        setCancelable(canClose);
        String tips = getArguments().getString(TIPS_KEY);
        // Empty or missing tips leave the layout's default text in place.
        if (!TextUtils.isEmpty(tips)) {
            ((TextView) view.findViewById(TwUtils.addRInfo("id", "eltator_tv_auth_tips"))).setText(tips);
        }
        realNameEdit = view.findViewById(TwUtils.addRInfo("id", "eltator_et_real_name"));
        idCardEdit = view.findViewById(TwUtils.addRInfo("id", "eltator_et_id_card"));
        View closeView = view.findViewById(TwUtils.addRInfo("id", "eltator_tv_close_dia"));
        closeView.setVisibility(canClose ? View.VISIBLE : View.GONE);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        });
        view.findViewById(TwUtils.addRInfo("id", "eltator_tv_auth_submit")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit(v);
            }
        });
    }

    private void submit(final View submitView) {
        // Both fields are trimmed first, so input made only of spaces counts as empty.
        String realName = realNameEdit.getText().toString().trim();
        String idCard = idCardEdit.getText().toString().trim();
        if (TextUtils.isEmpty(realName)) {
            ToastUtils.toastShow(getActivity(), "请输入真实姓名");
            return;
        }
        if (TextUtils.isEmpty(idCard)) {
            ToastUtils.toastShow(getActivity(), "请输入身份证号码");
            return;
        }
        // Disabling the button stops repeat taps from sending a second request while one is in
        // flight; the failure path turns it back on.
        submitView.setEnabled(false);
        AccessRepository.provide().accountFcm(idCard, realName, new Contract.OnFcmCallback() {
            @Override
            public void onFcmSuccess(FcmBean bean) {
                // getActivity() is null if the fragment was detached before the reply. Only the
                // toast is skipped then; the dismiss and the listener call still run.
                if (getActivity() != null) {
                    ToastUtils.toastShow(getActivity(), "认证成功");
                }
                dismissAllowingStateLoss();
                // A reply without data reports 0 for both the passport id and the adult flag.
                int passportId = bean.getData() == null ? 0 : bean.getData().getPassportId();
                int isAdult = bean.getData() == null ? 0 : bean.getData().getIsAdult();
                SDKPlugin.getInstance().getPluginResultListener().onRealNameSuccess(passportId, isAdult);
            }

            @Override
            public void onDataNotAvailable(int code, String msg) {
                // The button is re-enabled even if the dialog has already been detached; only the
                // toast is guarded.
                submitView.setEnabled(true);
                if (getActivity() != null) {
                    ToastUtils.toastShow(getActivity(), msg);
                }
            }
        });
    }
}
