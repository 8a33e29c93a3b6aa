/*
 * Looks up the title-bar controls once by resource name, then changes their visibility, title text
 * and click handling through chained setters. Any control the inflated layout lacks stays null,
 * and every setter checks for null, so one helper can drive layouts that include only some of the
 * controls.
 */
package com.eltator.gamesdk.utils;

import android.view.View;
import android.widget.TextView;

/**
 * 弹窗顶部的标题栏（布局 eltator_include_title_bar）：返回、标题、客服菜单、关闭和分割线。
 * 布局里没有的控件直接跳过。
 */
public class TitleBarHelper {

    private final View back;
    private final View menu;
    private final View close;
    private final View divider;
    private final TextView title;

    /**
     * A null titleBar leaves every field null, which turns all setters into no-ops.
     */
    public TitleBarHelper(View titleBar) {
        back = find(titleBar, "eltator_include_tittle_bar_img_back");
        menu = find(titleBar, "eltator_include_tittle_bar_img_meun");
        close = find(titleBar, "eltator_include_tittle_bar_img_close");
        divider = find(titleBar, "eltator_include_tittle_bar_divider");
        title = (TextView) find(titleBar, "eltator_include_tittle_bar_tv_title");
    }

    private static View find(View titleBar, String id) {
        // Ids are resolved by name in the app's own package through TwUtils.addRInfo, once per
        // construction.
        return titleBar == null ? null : titleBar.findViewById(TwUtils.addRInfo(titleBar.getContext(), "id", id));
    }

    private static void show(View v, boolean visible) {
        if (v != null) {
            // The helper uses GONE rather than INVISIBLE, so a hidden control also gives up its
            // space in the bar.
            v.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Each setter returns this, so several calls can be chained in one expression.
     */
    public TitleBarHelper setBackVisible(boolean visible) {
        show(back, visible);
        return this;
    }

    public TitleBarHelper setMenuVisible(boolean visible) {
        show(menu, visible);
        return this;
    }

    public TitleBarHelper setCloseVisible(boolean visible) {
        show(close, visible);
        return this;
    }

    public TitleBarHelper setDividerVisible(boolean visible) {
        show(divider, visible);
        return this;
    }

    public TitleBarHelper setTitleVisible(boolean visible) {
        show(title, visible);
        return this;
    }

    public TitleBarHelper setTitle(String text) {
        if (title != null) {
            title.setText(text);
        }
        return this;
    }

    /**
     * 返回键和关闭键共用这个监听（关闭模式下返回键是隐藏的）
     */
    public TitleBarHelper setBackClickListener(View.OnClickListener listener) {
        if (back != null) {
            back.setOnClickListener(listener);
        }
        if (close != null) {
            close.setOnClickListener(listener);
        }
        return this;
    }
}
