/*
 * Two buttons: OK posts event 19 to go back one page, and the exit button posts event 1 to close
 * the dialog.
 */
package com.eltator.gamesdk.internal.eltator.eltator.proguard;

import android.content.Context;
import android.view.View;

import com.eltator.gamesdk.internal.eltator.eltator.BaseLoginView;

/**
 * 温馨提示：提醒玩家保管好账号密码；“我知道了”回到上一页，“暂不登录”关闭登录框。
 */
public class WarmTipView extends BaseLoginView {

    public WarmTipView(Context context) {
        super(context, "eltator_view_warm_tip");
        find("eltator_btn_warm_tip_ok").setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                post(19, "back");
            }
        });
        find("eltator_btn_warm_tip_exit").setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                post(1, "close");
            }
        });
    }
}
