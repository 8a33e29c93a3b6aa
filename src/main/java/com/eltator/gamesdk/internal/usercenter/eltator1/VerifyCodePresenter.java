/*
 * Requests an SMS code for a user name and type, then checks the code the player enters, and
 * passes each outcome to the VerifyPhoneView. Both calls go through BusinessRepository's provider
 * and answer by callback. Each callback first asks isActive, so nothing reaches a view that is
 * gone.
 */
package com.eltator.gamesdk.internal.usercenter.eltator1;

import com.eltator.gamesdk.base.AbsViewModel;
import com.eltator.gamesdk.data.source.business.BusinessRepository;
import com.eltator.gamesdk.data.source.business.Contract;
import com.eltator.gamesdk.internal.usercenter.view.VerifyPhoneView;
import com.eltator.gamesdk.net.model.BaseDataV2;
import com.eltator.gamesdk.status.TwBaseInfo;

import java.util.HashMap;

/**
 * 验证已绑定手机：向当前账号绑定的手机发送验证码（get_sms_code）并校验（check_sms_code）。
 */
public class VerifyCodePresenter extends AbsViewModel<VerifyPhoneView> {

    public VerifyCodePresenter(VerifyPhoneView view) {
        super(view);
    }

    @Override
    protected boolean isActive() {
        // Active as long as the view reference still yields an object; unlike the fragment
        // presenters, no destroyed check is made.
        return view.get() != null;
    }

    public void sendVerifyCode(String uname, String type) {
        BusinessRepository.provide().sendVerifyCode(uname, type, null, new Contract.GetDataCommonCallBack() {
            @Override
            public void onSuccess(BaseDataV2 bean) {
                if (isActive()) {
                    view.get().showCodeResult(bean);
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

    public void checkVerifyCode(String code, String type) {
        HashMap<String, String> params = new HashMap<>();
        // The user name for the check is read from the current session when this runs rather than
        // passed in, so a session must already exist.
        params.put("username", TwBaseInfo.gSessionObj.getUname());
        BusinessRepository.provide().checkVerifyCode(code, type, params, new Contract.GetDataCommonCallBack() {
            @Override
            public void onSuccess(BaseDataV2 bean) {
                if (isActive()) {
                    view.get().onVerifySuccess();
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
