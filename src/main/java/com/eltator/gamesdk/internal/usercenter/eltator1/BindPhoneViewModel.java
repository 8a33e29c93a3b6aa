/*
 * Runs phone binding in two steps. sendVerifyCode asks for a "bind_phone" SMS to the given phone
 * under the session's uname. bindPhone checks the code with the same type, phone and username, and
 * only if that succeeds calls AccessRepository's bingPhone. Every result reaches BindPhoneFragment
 * only while the fragment is active.
 */
package com.eltator.gamesdk.internal.usercenter.eltator1;

import com.eltator.gamesdk.base.AbsViewModel;
import com.eltator.gamesdk.data.source.access.AccessRepository;
import com.eltator.gamesdk.data.source.business.BusinessRepository;
import com.eltator.gamesdk.data.source.business.Contract;
import com.eltator.gamesdk.internal.usercenter.eltator.BindPhoneFragment;
import com.eltator.gamesdk.net.model.BaseDataV2;
import com.eltator.gamesdk.status.TwBaseInfo;

import java.util.HashMap;

/**
 * 绑定手机的业务：向新手机发送验证码（get_sms_code），校验（check_sms_code）通过后绑定（bind_phone）。
 */
public class BindPhoneViewModel extends AbsViewModel<BindPhoneFragment> {

    /**
     * Sending and checking use the same type, so the code is checked for the same purpose it was
     * sent for.
     */
    public static final String SMS_TYPE = "bind_phone";

    public BindPhoneViewModel(BindPhoneFragment view) {
        super(view);
    }

    @Override
    protected boolean isActive() {
        return view.get() != null && !view.get().isDestroyed();
    }

    public void sendVerifyCode(String phone) {
        HashMap<String, String> params = new HashMap<>();
        // The target phone goes in params, while the account uname is passed as its own argument.
        params.put("phone", phone);
        BusinessRepository.provide().sendVerifyCode(TwBaseInfo.gSessionObj.getUname(), SMS_TYPE, params, new Contract.GetDataCommonCallBack() {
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

    public void bindPhone(final String phone, String code) {
        HashMap<String, String> params = new HashMap<>();
        params.put("phone", phone);
        params.put("username", TwBaseInfo.gSessionObj.getUname());
        // If the code check fails, the error goes to the fragment and no bind request is made.
        BusinessRepository.provide().checkVerifyCode(code, SMS_TYPE, params, new Contract.GetDataCommonCallBack() {
            @Override
            public void onSuccess(BaseDataV2 bean) {
                // The bind request is sent even if the fragment has gone away meanwhile, because
                // isActive is checked only when a result arrives; phone is final so this inner
                // callback can use it.
                AccessRepository.provide().bingPhone(TwBaseInfo.gSessionObj.getUname(), phone, new com.eltator.gamesdk.data.source.access.Contract.OnBindPhoneCallback() {
                    @Override
                    public void onBindPhoneSuccess(BaseDataV2 bean) {
                        if (isActive()) {
                            view.get().onBindSuccess();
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

            @Override
            public void onDataNotAvailable(int code, String msg) {
                if (isActive()) {
                    view.get().showError(code, msg);
                }
            }
        });
    }
}
