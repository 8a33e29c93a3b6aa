/*
 * Displays only the masked phone number and registers no click handlers.
 */
package com.eltator.gamesdk.internal.eltator.eltator.proguard;

import android.content.Context;
import android.widget.TextView;

import com.eltator.gamesdk.internal.eltator.eltator.BaseLoginView;
import com.eltator.gamesdk.utils.TwUtils;

/**
 * 手机验证页（LoginEvent 17）：只显示要验证的手机号。
 */
public class PhoneVerifyView extends BaseLoginView {

    public PhoneVerifyView(Context context, String account, String phone) {
        super(context, "eltator_view_phone_verify");
        ((TextView) find("eltator_tv_verify_phone")).setText(TwUtils.hideNumberForPhone(phone));
    }
}
