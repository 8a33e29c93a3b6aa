/*
 * Shows the given message text; the OK button posts event 19 so the dialog returns to the previous
 * page.
 */
package com.eltator.gamesdk.internal.eltator.eltator.proguard;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.eltator.gamesdk.internal.eltator.eltator.BaseLoginView;

/**
 * 显示一条消息，“确定”回到上一页。
 */
public class MessageView extends BaseLoginView {

    public MessageView(Context context, String msg) {
        super(context, "eltator_view_message");
        ((TextView) find("eltator_tv_message")).setText(msg);
        find("eltator_btn_message_ok").setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                post(19, "back");
            }
        });
    }
}
