/*
 * First step of changing the bound phone. A VerifyPhoneView set to the "replace_phone" SMS type
 * verifies the number already bound. When its listener reports onVerified, this page is replaced
 * in the same container by BindPhoneFragment, with a back-stack entry added. No view model is
 * used.
 */
package com.eltator.gamesdk.internal.usercenter.eltator;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.eltator.gamesdk.base.AbsFragmentController;
import com.eltator.gamesdk.base.AbsViewModel;
import com.eltator.gamesdk.internal.usercenter.view.VerifyPhoneView;
import com.eltator.gamesdk.utils.TwUtils;

/**
 * 换绑手机：先验证已绑定的手机，通过后进入绑定新手机
 */
public class ReplaceBindPhoneFragment extends AbsFragmentController implements View.OnClickListener {

    /**
     * SMS type given to VerifyPhoneView; it is separate from the "bind_phone" type used for the
     * new number.
     */
    public static final String SMS_TYPE = "replace_phone";

    private ImageView backImage;

    @Override
    protected AbsViewModel provide() {
        return null;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(TwUtils.addRInfo(getActivity(), "layout", "eltator_fragment_replace_bind_phone"), container, false);
        backImage = (ImageView) view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_iv_back"));
        VerifyPhoneView verifyPhoneView = (VerifyPhoneView) view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_verify_phone_view"));
        backImage.setOnClickListener(this);
        verifyPhoneView.setType(SMS_TYPE);
        verifyPhoneView.setOnVerifyCodeListener(new VerifyPhoneView.OnVerifyCodeListener() {
            @Override
            public void onVerified() {
                // Because of the back-stack entry, back from the bind page returns here; a
                // successful bind pops the whole stack, including this page.
                getFragmentManager().beginTransaction()
                        .replace(((ViewGroup) getView().getParent()).getId(), new BindPhoneFragment())
                        .addToBackStack("BindPhoneFragment")
                        .commitAllowingStateLoss();
            }
        });
        return view;
    }

    @Override
    public void onClick(View v) {
        if (v == backImage) {
            getFragmentManager().popBackStack();
        }
    }
}
