/*
 * Loads the given URL into a WebView; the back button posts event 19 to return to the previous
 * page.
 */
package com.eltator.gamesdk.internal.eltator.eltator.proguard;

import android.content.Context;
import android.view.View;
import android.webkit.WebView;

import com.eltator.gamesdk.internal.eltator.eltator.BaseLoginView;

/**
 * 网页公告（如用户协议），“返回”回到上一页。
 */
public class NoticeView extends BaseLoginView {

    public NoticeView(Context context, String url) {
        super(context, "eltator_view_notice");
        ((WebView) find("eltator_wv_notice")).loadUrl(url);
        find("eltator_btn_notice_back").setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                post(19, "back");
            }
        });
    }
}
