/*
 * Collects a real name and an ID number and asks DeleteAccountRealNamePresenter to delete the
 * account with the current uid and session id. showSuccessDialog and showError are the public ways
 * to report the outcome. On success, an open dialog fragment tagged "HomeMenuDialogFragment" is
 * dismissed, and a non-cancelable one-button dialog shows the tip passed in by
 * DeleteAccountFragment. Pressing its button reports the deletion through the SDKPlugin result
 * listener.
 */
package com.eltator.gamesdk.internal.usercenter.eltator;

import android.app.DialogFragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.eltator.game.sdk.plugin.SDKPlugin;
import com.eltator.gamesdk.base.AbsFragmentController;
import com.eltator.gamesdk.base.AbsViewModel;
import com.eltator.gamesdk.base.dialog.TwCommomDialog;
import com.eltator.gamesdk.internal.usercenter.viewmodel.DeleteAccountRealNamePresenter;
import com.eltator.gamesdk.net.model.BaseDataV2;
import com.eltator.gamesdk.statistics.util.ToastUtils;
import com.eltator.gamesdk.status.TwBaseInfo;
import com.eltator.gamesdk.utils.TwUtils;

/**
 * 注销账号  实名验证
 */
public class DeleteAccountRealNameFragment extends AbsFragmentController implements View.OnClickListener {

    /**
     * Argument key that DeleteAccountFragment fills with its commit text.
     */
    public static final String KEY_SUCCESS_TIPS = "delete_success_tips";

    /**
     * Null when there are no arguments or the key is absent; the success dialog then shows that
     * null as its content.
     */
    private String successTips;

    private ImageView backButton;

    private EditText realNameEdit;
    private EditText idCardEdit;

    private Button deleteButton;

    @Override
    protected AbsViewModel provide() {
        return createPresenter();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(TwUtils.addRInfo(getActivity(), "layout", "eltator_fragment_delete_account_real_name"), container, false);

        backButton = (ImageView) rootView.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_iv_back"));
        realNameEdit = (EditText) rootView.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_et_real_name"));
        idCardEdit = (EditText) rootView.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_et_id_card"));
        deleteButton = (Button) rootView.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_btn_delete_account"));

        backButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);

        // A missing argument bundle is tolerated here and simply leaves successTips unset.
        if (getArguments() != null) {
            successTips = getArguments().getString(KEY_SUCCESS_TIPS);
        }

        return rootView;
    }

    @Override
    public void onClick(View v) {
        if (v == backButton) {
            getFragmentManager().popBackStack();
        } else if (v == deleteButton) {
            // Only emptiness is checked, so "  " passes because TextUtils.isEmpty looks only at
            // length. The presenter then receives uid, session id, ID number and real name, in
            // that order.
            if (TextUtils.isEmpty(idCardEdit.getText().toString()) || TextUtils.isEmpty(realNameEdit.getText().toString())) {
                ToastUtils.toastShow(getActivity(), "请输入身份证号码和真实姓名");
                return;
            }
            ((DeleteAccountRealNamePresenter) viewModel).deleteAccount(TwBaseInfo.gSessionObj.getUid(), TwBaseInfo.gSessionObj.getSessionid(),idCardEdit.getText().toString(),realNameEdit.getText().toString());
        }
    }


    public void showSuccessDialog(BaseDataV2 baseDataV2){
        // The menu dialog is looked up in the activity's fragment manager by tag; if it is not
        // showing, this step is skipped.
        DialogFragment menuDialogFragment = (DialogFragment)getActivity().getFragmentManager().findFragmentByTag("HomeMenuDialogFragment");
        if(menuDialogFragment!=null)
            menuDialogFragment.dismiss();

        // TwCommomDialog.getDefault() returns the instance the button handler later dismisses.
        // Making it non-cancelable means the user can leave only through the single button.
        TwCommomDialog.getDefault()
                .setDiaCancelable(false).setContent(successTips).setShowOneBtn(true).setLeftBtnText("确 定").
                setLiftClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TwCommomDialog.getDefault().dismiss();

                        // The plugin listener hears of the deletion only after the user presses
                        // the button, not when the server result arrives.
                        SDKPlugin.getInstance().getPluginResultListener().onDeleteAccountSuccess();
                    }
                })
                .show(getActivity().getFragmentManager(), "deleteSuccess");
    }

    public void showError(int errorCode, String errorMsg) {
        // The toast shows the label, then the code, two spaces and the message; for code 1002 and
        // message "x", that is the label followed by "1002  x".
        ToastUtils.toastShow(getActivity(), "错误码：" + errorCode + "  " + errorMsg);
    }

    /**
     * Builds the presenter with this fragment, which provide() returns as the view model.
     */
    protected DeleteAccountRealNamePresenter createPresenter() {
        return new DeleteAccountRealNamePresenter(this);
    }
}
