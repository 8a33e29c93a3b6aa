/*
 * Lets the logged-in user change the password in one of two flows, chosen from the session's
 * bindPhone value. With a bound phone (value 1), the user first requests an SMS code and verifies
 * it through ModifyPasswordViewModel. The view model then calls showPasswordForm, which swaps to
 * the password form without the old-password row. Without a bound phone, the full password form,
 * old password included, is shown at once. The view model drives the callbacks onSendCodeSuccess,
 * showError, showPasswordForm and onModifySuccess. A 60-second CountDownTimer keeps the get-code
 * text locked after a code is sent.
 */
package com.eltator.gamesdk.internal.usercenter.eltator;

import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eltator.game.sdk.plugin.SDKPlugin;
import com.eltator.gamesdk.base.AbsFragmentController;
import com.eltator.gamesdk.base.AbsViewModel;
import com.eltator.gamesdk.internal.usercenter.eltator1.ModifyPasswordViewModel;
import com.eltator.gamesdk.statistics.util.ToastUtils;
import com.eltator.gamesdk.status.TwBaseInfo;
import com.eltator.gamesdk.utils.SPUtils;
import com.eltator.gamesdk.utils.TwUtils;

/**
 * 修改密码
 */
public class ModifyPasswordFragment extends AbsFragmentController implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    private ImageView backImage;
    private View verifyPhoneView;//验证手机号
    private RelativeLayout modifyPasswordLayout;//修改密码
    private LinearLayout oldPasswordLayout;
    private EditText phoneEdit;
    private EditText verifyCodeEdit;
    private TextView getCodeText;
    private Button okButton;
    private CheckBox oldPasswordCheck;
    private CheckBox newPasswordCheck;
    private CheckBox newPassword2Check;
    private EditText oldPasswordEdit;
    private EditText newPasswordEdit;
    private EditText newPassword2Edit;
    private Button modifyButton;
    private CountDownTimer countDownTimer;
    /**
     * Seconds shown on the get-code text. It counts down from 60 while the timer runs and is set
     * back to 60 in onFinish.
     */
    private int remainingSeconds = 60;

    @Override
    protected AbsViewModel provide() {
        // onClick casts viewModel to ModifyPasswordViewModel, so the object returned here must be
        // of that type.
        return createViewModel();
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        //1.初始化视图 2.创建倒计时
        View view = inflater.inflate(TwUtils.addRInfo(getActivity(),"layout","eltator_fragment_modify_password"), container, false);

        backImage = (ImageView) view.findViewById(TwUtils.addRInfo(getActivity(),"id","eltator_iv_back"));
        verifyPhoneView = view.findViewById(TwUtils.addRInfo(getActivity(),"id","eltator_view_verify_phone"));
        modifyPasswordLayout = (RelativeLayout) view.findViewById(TwUtils.addRInfo(getActivity(),"id","eltator_rl_modify_password"));
        oldPasswordLayout = (LinearLayout) view.findViewById(TwUtils.addRInfo(getActivity(),"id","eltator_ll_old_password"));
        phoneEdit = (EditText) view.findViewById(TwUtils.addRInfo(getActivity(),"id","eltator_et_phone"));
        verifyCodeEdit = (EditText) view.findViewById(TwUtils.addRInfo(getActivity(),"id","eltator_et_verify_code"));
        getCodeText = (TextView) view.findViewById(TwUtils.addRInfo(getActivity(),"id","eltator_tv_get_code"));
        okButton = (Button) view.findViewById(TwUtils.addRInfo(getActivity(),"id","eltator_btn_ok"));

        oldPasswordCheck = (CheckBox) view.findViewById(TwUtils.addRInfo(getActivity(),"id","eltator_cb_old_password"));
        newPasswordCheck = (CheckBox) view.findViewById(TwUtils.addRInfo(getActivity(),"id","eltator_cb_new_password"));
        newPassword2Check = (CheckBox) view.findViewById(TwUtils.addRInfo(getActivity(),"id","eltator_cb_new_password2"));
        oldPasswordEdit = (EditText) view.findViewById(TwUtils.addRInfo(getActivity(),"id","eltator_et_old_password"));
        newPasswordEdit = (EditText) view.findViewById(TwUtils.addRInfo(getActivity(),"id","eltator_et_new_password"));
        newPassword2Edit = (EditText) view.findViewById(TwUtils.addRInfo(getActivity(),"id","eltator_et_new_password2"));
        modifyButton = (Button) view.findViewById(TwUtils.addRInfo(getActivity(),"id","eltator_btn_modify"));
        //设置点击监听
        backImage.setOnClickListener(this);
        okButton.setOnClickListener(this);
        getCodeText.setOnClickListener(this);
        modifyButton.setOnClickListener(this);
        oldPasswordCheck.setOnCheckedChangeListener(this);
        newPasswordCheck.setOnCheckedChangeListener(this);
        newPassword2Check.setOnCheckedChangeListener(this);
        //若已经绑定手机号
        if(TwBaseInfo.gSessionObj.getBindPhone() == 1){
            // bindPhone 1 shows the phone-verify panel with the phone number masked and read-only.
            // Any other value skips straight to the password form.
            verifyPhoneView.setVisibility(View.VISIBLE);
            phoneEdit.setText(TwUtils.hideNumberForPhone(TwBaseInfo.gSessionObj.getPhone()));
            phoneEdit.setFocusable(false);
            phoneEdit.setFocusableInTouchMode(false);
        } else {
            modifyPasswordLayout.setVisibility(View.VISIBLE);
        }
        //创建倒计时
        startCountDown();

        return view;
    }

    /**
     * Only builds the timer; it is started in onSendCodeSuccess. The total of 60 000 ms with 1 000
     * ms ticks matches the starting value of remainingSeconds.
     */
    private void startCountDown(){
        countDownTimer = new CountDownTimer(60*1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The counter only moves while the fragment is visible. onFinish still fires on
                // the timer's own schedule and resets everything.
                if(isVisible()){
                    remainingSeconds -- ;
                    getCodeText.setText(remainingSeconds+" s");
                }

            }
            @Override
            public void onFinish() {
                // Restores the idle state: counter back to 60, prompt text, clickable again, and
                // the orange enabled colour.
                remainingSeconds =  60;
                getCodeText.setText("获取验证码");
                getCodeText.setClickable(true);
                getCodeText.setTextColor(Color.parseColor("#FFA201"));

            }
        };
    }

    /**
     * Builds the view model with this fragment as its callback target. It is protected so a
     * subclass can supply a different instance.
     */
    protected ModifyPasswordViewModel createViewModel(){
        return new ModifyPasswordViewModel(this);
    }

    /**
     * Called after the code request succeeds. It starts the countdown, then greys out and disables
     * the get-code text until onFinish re-enables it.
     */
    public void onSendCodeSuccess(){
        ToastUtils.toastShow(getActivity(),"发送验证码成功");
        if(countDownTimer != null){
            countDownTimer.start();
            getCodeText.setTextColor(Color.parseColor("#999999"));
            getCodeText.setClickable(false);
        }
    }

    /**
     * Shows the error code followed by its message in a single toast.
     */
    public void showError(int errCode,String content){
        ToastUtils.toastShow(getActivity(),"错误码："+errCode+" "+content);
    }


    /**
     * Called once the phone code is verified. It hides the verify panel and the old-password row,
     * matching onClick, which skips the old-password check for bound-phone accounts.
     */
    public void showPasswordForm(){
        verifyPhoneView.setVisibility(View.GONE);
        modifyPasswordLayout.setVisibility(View.VISIBLE);
        oldPasswordLayout.setVisibility(View.GONE);
    }

    /**
     * Turns off the isautologin preference, leaves this screen, then reports a logout through the
     * plugin result listener.
     */
    public void onModifySuccess(){
        ToastUtils.toastShow(getActivity(),"修改密码成功");
        SPUtils.put(getActivity().getApplicationContext(),"isautologin",false);
        getFragmentManager().popBackStack();
        SDKPlugin.getInstance().getPluginResultListener().onLogout();
    }

    //点击回调
    @Override
    public void onClick(View v) {
        if(v == backImage){
            getFragmentManager().popBackStack();
        }else if(v == okButton){
            //验证手机
            if(TextUtils.isEmpty(verifyCodeEdit.getText().toString())){
                // Only emptiness is checked before verifyPhoneCode; the code itself is checked by
                // the view model.
                ToastUtils.toastShow(getActivity(),"请输入验证码");
                return;
            }
            ((ModifyPasswordViewModel) viewModel).verifyPhoneCode(verifyCodeEdit.getText().toString());

        }else if(v == getCodeText){
            //获取验证码
            if(TwUtils.isMobileNumber(TwBaseInfo.gSessionObj.getPhone())){
                ((ModifyPasswordViewModel) viewModel).sendVerifyCode(TwBaseInfo.gSessionObj.getUname());
            }else {
                // A code can only be requested when the session phone is a valid mobile number.
                // The request itself is sent with the session user name.
                ToastUtils.toastShow(getActivity(),"请输入正确手机号");
            }

        }else if(v == modifyButton){
            //修改密码
            if(TextUtils.isEmpty(oldPasswordEdit.getText().toString()) && TwBaseInfo.gSessionObj.getBindPhone() != 1){
                // The old password is required only when no phone is bound. With a bound phone, an
                // empty old password is passed through to modifyPassword.
                ToastUtils.toastShow(getActivity(),"请输入旧密码");
                return;
            }
            if(TextUtils.isEmpty(newPasswordEdit.getText().toString())){
                ToastUtils.toastShow(getActivity(),"请输入新密码");
                return;
            }else {
                // Checks stop at the first failure: missing old password, then missing new
                // password, then a mismatch between the two new entries. For example, "abc" and
                // "abd" stop here.
                if(!newPasswordEdit.getText().toString().equals(newPassword2Edit.getText().toString())){
                    ToastUtils.toastShow(getActivity(),"两次新密码输入不一致");
                    return;
                }
            }
            ((ModifyPasswordViewModel) viewModel).modifyPassword(TwBaseInfo.gSessionObj.getUname(),oldPasswordEdit.getText().toString(),newPasswordEdit.getText().toString());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the timer so its callbacks no longer run against this fragment's views after it
        // is destroyed.
        if(countDownTimer != null){
            countDownTimer.cancel();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Each checkbox switches only its own field between visible text and masked password.
        if(buttonView.getId() == oldPasswordCheck.getId()){
            if(isChecked){
                oldPasswordEdit.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            }else {
                oldPasswordEdit.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
            }
            // Changing the input type can reset the cursor, so it is placed back after the last
            // character. The same is done for each field.
            oldPasswordEdit.setSelection(oldPasswordEdit.getText().toString().length());
        }else if(buttonView.getId() == newPasswordCheck.getId()){
            if(isChecked){
                newPasswordEdit.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            }else {
                newPasswordEdit.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
            }
            newPasswordEdit.setSelection(newPasswordEdit.getText().toString().length());
        }else if(buttonView.getId() == newPassword2Check.getId()){
            if(isChecked){
                newPassword2Edit.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            }else {
                newPassword2Edit.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
            }
            newPassword2Edit.setSelection(newPassword2Edit.getText().toString().length());
        }
    }
}
