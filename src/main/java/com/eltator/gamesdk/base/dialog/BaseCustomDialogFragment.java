/*
 * Dialog base that, after the parent has inflated the view, centres the window and asks for full
 * width and content height.
 */
package com.eltator.gamesdk.base.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * 所有继承源码中的Dialog父类
 */
public abstract class BaseCustomDialogFragment extends BaseDialogFragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View mView = super.onCreateView(inflater, container, savedInstanceState);
        if (getDialog() != null) {
            Window window = getDialog().getWindow();
            if (window != null) {
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                WindowManager.LayoutParams lp = window.getAttributes();
                lp.gravity = Gravity.CENTER;
                // The width copies the height that setLayout just set, WRAP_CONTENT, so the
                // MATCH_PARENT width does not stay; BaseDialogFragment.onStart later sets both
                // sizes again.
                lp.width = lp.height;
                window.setAttributes(lp);
            }
        }
        return mView;
    }

}
