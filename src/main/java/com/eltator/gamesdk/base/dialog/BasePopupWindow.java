package com.eltator.gamesdk.base.dialog;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import com.eltator.gamesdk.utils.TwUtils;

/**
 * Content is inflated only when a subclass calls initData(), typically after its own fields are
 * set.
 */
public abstract class BasePopupWindow extends PopupWindow {

    protected Activity activity;

    public abstract String getLayoutId();

    public abstract void initView(View view);

    public BasePopupWindow(Activity activity) {
        this.activity = activity;
    }

    protected void initData() {
        View view = LayoutInflater.from(activity).inflate(TwUtils.addRInfo("layout", getLayoutId()), null);
        initView(view);
        setContentView(view);
    }

}
