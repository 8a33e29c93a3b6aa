/*
 * Loads the page at the URL given as the fragment tag in a JavaScript-enabled WebView. In onStart
 * it sizes the window to the aspect_ratio argument; with no arguments, or a ratio of 0 or less,
 * the layout's own size is kept.
 */
package com.eltator.gamesdk.proguard;

import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.eltator.gamesdk.base.dialog.BaseDialogFragment;
import com.eltator.gamesdk.utils.TwUtils;

/**
 * desc   : 网页公告弹窗，页面地址即 fragment 的 tag，参数 aspect_ratio 为宽高比
 */
public class AnnouncementWebDialog extends BaseDialogFragment {

    @Override
    public String getLayoutId() {
        return "eltator_dialog_announcement_web";
    }

    @Override
    public void initView(View view) {
        WebView webView = view.findViewById(TwUtils.addRInfo("id", "eltator_wv_announcement"));
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getTag());
        view.findViewById(TwUtils.addRInfo("id", "eltator_tv_close_dia")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // getFloat returns 0 when the key is absent, which the next check treats as no ratio.
        float aspectRatio = getArguments() == null ? 0 : getArguments().getFloat("aspect_ratio");
        if (aspectRatio <= 0 || null == getDialog() || null == getDialog().getWindow()) {
            return;
        }
        //按宽高比在屏幕内取最大尺寸
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Tries 85% of the screen width first; 1080x1920 with ratio 1.5 gives width 918 and height
        // 612, which fits under 1632.
        int width = (int) (metrics.widthPixels * 0.85);
        int height = (int) (width / aspectRatio);
        // Too tall: cap the height at 85% and derive the width; 1920x1080 with ratio 0.75 gives
        // 1632 by 2176, capped to height 918 and width 688.
        if (height > metrics.heightPixels * 0.85) {
            height = (int) (metrics.heightPixels * 0.85);
            width = (int) (height * aspectRatio);
        }
        // onStart runs on every start, so the size is set again whenever the dialog comes back to
        // the front.
        getDialog().getWindow().setLayout(width, height);
    }
}
