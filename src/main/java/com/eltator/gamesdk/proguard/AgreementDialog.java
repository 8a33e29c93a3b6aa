/*
 * Shows the agreement title, HTML content and two links from init_before's userOnceDetail, filled
 * in initView from data set before showing. With no data or no userOnceDetail the texts stay as in
 * the layout, but both buttons still work. Each button first dismisses, with state loss allowed,
 * and then calls the matching listener method: left for decline, right for accept.
 */
package com.eltator.gamesdk.proguard;

import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.eltator.gamesdk.base.dialog.BaseDialogFragment;
import com.eltator.gamesdk.net.model.InitBeforeBean;
import com.eltator.gamesdk.utils.TwUtils;

/**
 * desc   : 用户协议弹窗，内容来自 init_before 的 userOnceDetail；点击任一按钮都会关闭弹窗再回调
 */
public class AgreementDialog extends BaseDialogFragment {

    /**
     * Set through setData before the dialog is shown; it is not saved, so after recreation it is
     * null and the texts are left as in the layout.
     */
    private InitBeforeBean.DataDTO data;
    private AgreementListener agreementListener;

    public void setData(InitBeforeBean.DataDTO data) {
        this.data = data;
    }

    public void setAgreementListener(AgreementListener agreementListener) {
        this.agreementListener = agreementListener;
    }

    @Override
    public String getLayoutId() {
        return "eltator_dialog_agreement";
    }

    @Override
    public void initView(View view) {
        TextView titleText = view.findViewById(TwUtils.addRInfo("id", "eltator_tv_agreement_title"));
        TextView contentText = view.findViewById(TwUtils.addRInfo("id", "eltator_tv_agreement_content"));
        if (data != null && data.getUserOnceDetail() != null) {
            titleText.setText(data.getUserOnceDetail().getTitle());
            String content = data.getUserOnceDetail().getContent();
            // Null or empty content is never passed to Html.fromHtml; an empty string clears the
            // view instead.
            contentText.setText(TextUtils.isEmpty(content) ? "" : Html.fromHtml(content));
            // Makes links inside the HTML content open on tap.
            contentText.setMovementMethod(LinkMovementMethod.getInstance());
            setLink(view, "eltator_tv_user_agreement", data.getUserOnceDetail().getUserAgreementUrl());
            setLink(view, "eltator_tv_privacy", data.getUserOnceDetail().getPrivacyUrl());
        }
        view.findViewById(TwUtils.addRInfo("id", "eltator_tv_agreement_left")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike dismiss, this does not throw IllegalStateException when the activity has
                // already saved its state.
                dismissAllowingStateLoss();
                // A dialog without a listener just closes.
                if (agreementListener != null) {
                    agreementListener.onLeftButtonClick();
                }
            }
        });
        view.findViewById(TwUtils.addRInfo("id", "eltator_tv_agreement_right")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
                if (agreementListener != null) {
                    agreementListener.onRightButtonClick();
                }
            }
        });
    }

    /**
     * 协议链接用浏览器打开，没有地址时隐藏
     */
    private void setLink(View view, String id, final String url) {
        View linkView = view.findViewById(TwUtils.addRInfo("id", id));
        if (TextUtils.isEmpty(url)) {
            // GONE also frees the link's space in the layout.
            linkView.setVisibility(View.GONE);
            return;
        }
        linkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // startActivity throws ActivityNotFoundException when no app handles the URL;
                    // the catch makes the tap do nothing then.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Both methods run after dismiss, so implementations must not assume the dialog is still
     * showing.
     */
    public interface AgreementListener {
        /*不同意*/
        void onLeftButtonClick();

        /*同意*/
        void onRightButtonClick();
    }
}
