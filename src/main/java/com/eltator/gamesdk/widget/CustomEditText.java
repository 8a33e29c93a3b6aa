/*
 * A plain EditText subclass with the two constructors needed for code and XML inflation, adding no
 * behavior of its own.
 */
package com.eltator.gamesdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 弹窗里的输入框（布局中按类名使用）
 */
public class CustomEditText extends EditText {

    public CustomEditText(Context context) {
        super(context);
    }

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
