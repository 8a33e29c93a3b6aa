/*
 * Keeps RadioButtons anywhere inside its child layouts mutually exclusive by attaching one shared
 * listener to each of them after inflation. Checking a button records its id and walks the whole
 * subtree to uncheck the rest. getCheckedRadioButtonId reads the recorded id.
 */
package com.eltator.gamesdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

/**
 * 单选组：RadioButton 可嵌套在子布局中，同一时间只有一个被选中。
 */
public class CustomNestRadioGroup extends LinearLayout {

    /**
     * The value is NO_ID while nothing is checked.
     */
    private int checkedId = View.NO_ID;

    private final CompoundButton.OnCheckedChangeListener checkedListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                // The id is stored before the others are unchecked. Their unchecked callbacks then
                // no longer match checkedId, so they leave it alone.
                checkedId = buttonView.getId();
                uncheckOthers(CustomNestRadioGroup.this, buttonView);
            } else if (checkedId == buttonView.getId()) {
                checkedId = View.NO_ID;
            }
        }
    };

    public CustomNestRadioGroup(Context context) {
        super(context);
    }

    public CustomNestRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Binding happens only here, so RadioButtons added after inflation are not tracked.
        bind(this);
    }

    public int getCheckedRadioButtonId() {
        return checkedId;
    }

    private void bind(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof RadioButton) {
                RadioButton button = (RadioButton) child;
                // If the layout marks several buttons as checked, the last one in depth-first
                // order becomes checkedId. The others stay checked until another button is chosen.
                if (button.isChecked()) {
                    checkedId = button.getId();
                }
                button.setOnCheckedChangeListener(checkedListener);
            } else if (child instanceof ViewGroup) {
                bind((ViewGroup) child);
            }
        }
    }

    private void uncheckOthers(ViewGroup group, CompoundButton checked) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof RadioButton && child != checked) {
                ((RadioButton) child).setChecked(false);
            } else if (child instanceof ViewGroup) {
                uncheckOthers((ViewGroup) child, checked);
            }
        }
    }
}
