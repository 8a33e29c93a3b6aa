/*
 * Shows the user agreement from the SDK's InitBeforeBean: the title as plain text and the content
 * rendered from HTML with tappable links. The back button pops this page off the back stack; no
 * view model is used.
 */
package com.eltator.gamesdk.internal.usercenter.eltator;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltator.game.sdk.connect.TwConnectSDK;
import com.eltator.gamesdk.base.AbsFragmentController;
import com.eltator.gamesdk.base.AbsViewModel;
import com.eltator.gamesdk.net.model.InitBeforeBean;
import com.eltator.gamesdk.utils.TwUtils;

/**
 * 服务协议：显示 init_before 下发的用户协议
 */
public class AgreementFragment extends AbsFragmentController implements View.OnClickListener {

    private ImageView backButton;

    @Override
    protected AbsViewModel provide() {
        // The page only reads data already held by TwConnectSDK, so no view model is created.
        return null;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(TwUtils.addRInfo(getActivity(), "layout", "eltator_fragment_agreement"), container, false);
        backButton = (ImageView) rootView.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_iv_back"));
        TextView titleText = (TextView) rootView.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_tv_agreement_title"));
        TextView contentText = (TextView) rootView.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_tv_agreement_content"));
        backButton.setOnClickListener(this);

        // If the bean, its data or its userOnceDetail is null, both text views keep whatever the
        // layout sets.
        InitBeforeBean initBeforeBean = TwConnectSDK.getInstance().getInitBeforeBean();
        if (initBeforeBean != null && initBeforeBean.getData() != null && initBeforeBean.getData().getUserOnceDetail() != null) {
            InitBeforeBean.DataDTO.UserOnceDetailDTO agreement = initBeforeBean.getData().getUserOnceDetail();
            titleText.setText(agreement.getTitle());
            String content = agreement.getContent();
            // Html.fromHtml runs only on non-empty content; null or empty content shows an empty
            // string.
            contentText.setText(TextUtils.isEmpty(content) ? "" : Html.fromHtml(content));
            // LinkMovementMethod lets the user tap links in the HTML content.
            contentText.setMovementMethod(LinkMovementMethod.getInstance());
        }
        return rootView;
    }

    @Override
    public void onClick(View v) {
        if (v == backButton) {
            getFragmentManager().popBackStack();
        }
    }
}
