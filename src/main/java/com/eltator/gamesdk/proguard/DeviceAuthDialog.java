/*
 * Dialog that asks the user for a verification code to confirm the current device. initView binds
 * the input, the tips text, the submit button and the close icon. Submitting posts the code
 * together with the session user name, the device parameters and the session id. A reply whose ret
 * field is 1 notifies the AuthSuccessListener and closes the dialog; any other reply shows its msg
 * text in a toast.
 */
package com.eltator.gamesdk.proguard;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltator.gamesdk.base.dialog.BaseDialogFragment;
import com.eltator.gamesdk.net.http.CommomCallBack;
import com.eltator.gamesdk.net.http.TwHttpRequest;
import com.eltator.gamesdk.net.http.TwHttpUtils;
import com.eltator.gamesdk.statistics.util.ToastUtils;
import com.eltator.gamesdk.statistics.util.Util;
import com.eltator.gamesdk.status.TwBaseInfo;
import com.eltator.gamesdk.utils.TwUtils;

import org.json.JSONObject;

public class DeviceAuthDialog extends BaseDialogFragment implements View.OnClickListener {

    private TextView tipsView;
    private EditText codeInput;
    private ImageView closeView;
    private Button authButton;
    private AuthSuccessListener authListener;
    /**
     * Copied into tipsView only inside initView, so setTips must run before the view is created to
     * have any visible effect.
     */
    private String tips;

    @Override
    public String getLayoutId() {
        return "eltator_dialog_device_auth";
    }

    @Override
    public void initView(View v) {
        codeInput = v.findViewById(TwUtils.addRInfo("id", "et_input_code"));
        tipsView = v.findViewById(TwUtils.addRInfo("id", "tv_tips"));
        authButton = v.findViewById(TwUtils.addRInfo("id", "btn_auth"));
        closeView = v.findViewById(TwUtils.addRInfo("id", "eltator_iv_close_dia"));
        authButton.setOnClickListener(this);
        closeView.setOnClickListener(this);
        tipsView.setText(tips);
    }

    public void setTips(String tips){
        this.tips=tips;
    }

    @Override
    public void onClick(View v) {
        if (authButton == v) {
            submitAuth();
        } else if (closeView == v) {
            dismiss();
        }

    }


    private void submitAuth(){
        // An empty code is rejected locally with a toast, and no request is sent.
        if(TextUtils.isEmpty(codeInput.getText().toString())){
            ToastUtils.toastShow(getActivity(), "请输入验证码");
            return;
        }

        TwHttpUtils.getInstance().postBASE_URL()
                .addDo("loginVerifyImeiCode")
                .addParams("uname", TwBaseInfo.gSessionObj.getUname())
                .addParams("imei", Util.getDeviceParams(getActivity()))
                .addParams("phpsessid", TwBaseInfo.gSessionObj.getSessionid())
                .addParams("code", codeInput.getText().toString())
                .build()
                .execute(new CommomCallBack() {
                    @Override
                    public void onSucceed(String result, String flag, TwHttpRequest request) {
                        try {
                            JSONObject json = new JSONObject(result);
                            // Only ret equal to 1 counts as success. A missing ret reads as 0
                            // through optInt and goes to the message branch.
                            if (json.optInt("ret") == 1) {
                                // The dialog closes only when a listener has been registered to
                                // hear about the success.
                                if(authListener!=null){
                                    authListener.onAuthSucceeded();
                                    dismiss();
                                }
                            } else {
                                ToastUtils.toastShow(getActivity(), json.optString("msg"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, String message) {

                    }
                });
    }


    public void setAuthListener(AuthSuccessListener authListener) {
        this.authListener = authListener;
    }

    public interface AuthSuccessListener{
        void onAuthSucceeded();
    }
}
