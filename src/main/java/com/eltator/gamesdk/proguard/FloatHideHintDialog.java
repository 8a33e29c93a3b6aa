/*
 * Shows a gesture animation and a button that toggles sensor-based hiding of the floating button,
 * with the choice stored under SPUtils.SUPPORTSENSOR. The stored flag sets the button label when
 * the view is built. A tap flips the flag only when TurnHideSensorUtils reports sensor support.
 * Enabling goes through FloatButtonWindow.applySensorHide(true), while disabling unregisters the
 * sensor directly through TurnHideSensorUtils.
 */
package com.eltator.gamesdk.proguard;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltator.gamesdk.base.dialog.BaseDialogFragment;
import com.bumptech.glide.Glide;
import com.eltator.gamesdk.statistics.util.ToastUtils;
import com.eltator.gamesdk.eltator.FloatButtonWindow;
import com.eltator.gamesdk.utils.SPUtils;
import com.eltator.gamesdk.utils.TurnHideSensorUtils;
import com.eltator.gamesdk.utils.TwUtils;

public class FloatHideHintDialog extends BaseDialogFragment implements View.OnClickListener {

    private ImageView hideFloatImage;
    private ImageView closeImage;
    private TextView hideFloatText;

    @Override
    public String getLayoutId() {
        return "eltator_dialog_float_hide_hint";
    }

    @Override
    public void initView(View view) {
        hideFloatImage = view.findViewById(TwUtils.addRInfo("id", "eltator_iv_hide_float"));
        closeImage = view.findViewById(TwUtils.addRInfo("id", "eltator_iv_close_dia"));
        closeImage.setOnClickListener(this);
        hideFloatText = view.findViewById(TwUtils.addRInfo("id", "eltator_tv_dialog_hide_float"));
        hideFloatText.setOnClickListener(this);
        // The drawable id is boxed as an Integer so Glide treats it as a resource id and can play
        // it as an animated GIF in the image view.
        Glide.with(getActivity()).load(Integer.valueOf(TwUtils.addRInfo("drawable", "eltator_gif_gesture"))).into(hideFloatImage);
        // The label reflects the flag at the moment the dialog is built. A missing entry counts as
        // false, so the feature starts off and the label offers to confirm hiding.
        if ((boolean) SPUtils.get(mContext, SPUtils.SUPPORTSENSOR, false)) {
            hideFloatText.setText("取消隐藏");
        } else {
            hideFloatText.setText("确认隐藏");
        }
    }

    @Override
    public void onClick(View view) {
        // These are two separate checks, and a click matches at most one of the two views.
        if (view == closeImage) {
            dismiss();
        }
        if (view == hideFloatText) {
            // There is no else branch. On a device without sensor support the tap does nothing,
            // the flag is untouched and the dialog stays open.
            if (TurnHideSensorUtils.getInstance().isSupportSensor(getActivity())) {
                if ((boolean) SPUtils.get(mContext, SPUtils.SUPPORTSENSOR, false)) {
                    SPUtils.put(mContext, SPUtils.SUPPORTSENSOR, false);
                    TurnHideSensorUtils.getInstance().unRegisterSensor();
                    ToastUtils.toastShow(getActivity(), "关闭隐藏悬浮球功能");
                } else {
                    SPUtils.put(mContext, SPUtils.SUPPORTSENSOR, true);
                    FloatButtonWindow.getInstance().applySensorHide(true);
                    ToastUtils.toastShow(getActivity(), "开启隐藏悬浮球功能");
                }
                dismiss();
            }
        }
    }
}
