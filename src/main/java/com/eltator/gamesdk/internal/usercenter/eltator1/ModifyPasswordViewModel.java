/*
 * Backs ModifyPasswordFragment with three separate calls that it invokes in turn. sendVerifyCode
 * asks for a "change_password" SMS for the given uname, with no extra params. verifyPhoneCode
 * checks the code against the session username and, on success, asks the fragment to show the
 * password form. modifyPassword sends the uname with the old and new passwords. The order of these
 * steps is set by the fragment, not by this class.
 */
package com.eltator.gamesdk.internal.usercenter.eltator1;

import com.eltator.gamesdk.base.AbsViewModel;
import com.eltator.gamesdk.data.source.access.AccessRepository;
import com.eltator.gamesdk.data.source.business.BusinessRepository;
import com.eltator.gamesdk.data.source.business.Contract;
import com.eltator.gamesdk.internal.usercenter.eltator.ModifyPasswordFragment;
import com.eltator.gamesdk.net.model.BaseDataV2;
import com.eltator.gamesdk.status.TwBaseInfo;

import java.util.HashMap;

/**
 * 修改密码的业务：已绑手机时先发送并校验短信验证码（get_sms_code / check_sms_code），再修改密码（change_password）。
 */
public class ModifyPasswordViewModel extends AbsViewModel<ModifyPasswordFragment> {

    public static final String SMS_TYPE = "change_password";

    public ModifyPasswordViewModel(ModifyPasswordFragment view) {
        super(view);
    }

    @Override
    protected boolean isActive() {
        return view.get() != null && !view.get().isDestroyed();
    }

    public void sendVerifyCode(String uname) {
        // Params are null, so no phone number is sent with this request.
        BusinessRepository.provide().sendVerifyCode(uname, SMS_TYPE, null, new Contract.GetDataCommonCallBack() {
            @Override
            public void onSuccess(BaseDataV2 bean) {
                if (isActive()) {
                    view.get().onSendCodeSuccess();
                }
            }

            @Override
            public void onDataNotAvailable(int code, String msg) {
                if (isActive()) {
                    view.get().showError(code, msg);
                }
            }
        });
    }

    public void verifyPhoneCode(String code) {
        HashMap<String, String> params = new HashMap<>();
        params.put("username", TwBaseInfo.gSessionObj.getUname());
        // The username comes from the session, not from an argument, so it must match the uname
        // the code was sent for.
        BusinessRepository.provide().checkVerifyCode(code, SMS_TYPE, params, new Contract.GetDataCommonCallBack() {
            @Override
            public void onSuccess(BaseDataV2 bean) {
                if (isActive()) {
                    view.get().showPasswordForm();
                }
            }

            @Override
            public void onDataNotAvailable(int code, String msg) {
                if (isActive()) {
                    view.get().showError(code, msg);
                }
            }
        });
    }

    /**
     * Does not depend on the SMS check; it sends whatever uname and passwords the fragment passes
     * in.
     */
    public void modifyPassword(String uname, String oldPwd, String newPwd) {
        // The access Contract is fully qualified because the business Contract is the one
        // imported.
        AccessRepository.provide().modifyPassword(uname, oldPwd, newPwd, new com.eltator.gamesdk.data.source.access.Contract.OnCommonCallback() {
            @Override
            public void onRequestSuccess(BaseDataV2 bean) {
                if (isActive()) {
                    view.get().onModifySuccess();
                }
            }

            @Override
            public void onDataNotAvailable(int code, String msg) {
                if (isActive()) {
                    view.get().showError(code, msg);
                }
            }
        });
    }
}
