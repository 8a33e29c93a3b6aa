/*
 * Shows one gift's details in a dialog: icon, name, remaining count, deadline, content and usage
 * text, with a close button. The gift travels in the fragment arguments under "gift". initView
 * reads it back and fills each view, so the arguments must hold a GiftDatas before the view is
 * built. When the channel is not "1" or "68" and is not Eltator, the title's background is swapped
 * for a solid colour.
 */
package com.eltator.gamesdk.proguard;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltator.gamesdk.base.dialog.BaseDialogFragment;
import com.eltator.gamesdk.defineview.TwRoundCornerImageView;
import com.eltator.gamesdk.manager.ChannelControlManager;
import com.eltator.gamesdk.net.image.ImageLoader;
import com.eltator.gamesdk.net.model.GiftDatas;
import com.eltator.gamesdk.status.TwBaseInfo;
import com.eltator.gamesdk.utils.TwUtils;

/**
 * The non-default constructor is allowed through this suppression; it puts the gift in the
 * arguments, from which initView reads it, also after the system recreates the fragment.
 */
@SuppressLint("ValidFragment")
public class GiftContentDialog extends BaseDialogFragment implements View.OnClickListener {
    private ImageView closeButton;
    private TextView titleText;
    private TwRoundCornerImageView iconView;
    private TextView nameText;
    private TextView surplusText;
    private TextView deadlineText;
    private TextView lookCodeButton;
    private TextView contentText;
    private TextView usageText;
    /**
     * Set in initView from the arguments, not in the constructor.
     */
    private GiftDatas gift;
    /**
     * Needed by the framework for recreation; gift comes from the arguments.
     */
    public GiftContentDialog() {

    }
    @SuppressLint("ValidFragment")
    public GiftContentDialog(GiftDatas data) {
        // putSerializable only accepts Serializable values, so GiftDatas is Serializable; it is
        // read back under the same "gift" key in initView.
        Bundle bundle = new Bundle();
        bundle.putSerializable("gift", data);
        setArguments(bundle);
    }
    @Override
    public String getLayoutId() {
        // Returns the layout as a resource name rather than a numeric id.
        return "eltator_dialog_gift_content";
    }

    @Override
    public void initView(View contentView) {
        // Precondition: the arguments were set by the one-argument constructor or restored by the
        // framework; with the empty constructor alone, getArguments() is null here.
        gift = (GiftDatas) getArguments().getSerializable("gift");
        iconView = (TwRoundCornerImageView) contentView.findViewById(TwUtils.addRInfo("id", "eltator_gift_gameicon_detail"));
        ImageLoader.getInstance(3, ImageLoader.Type.LIFO).
                loadImage(gift.getImg(), iconView, true);
        nameText= (TextView) contentView.findViewById(TwUtils.addRInfo("id","eltator_tv_gift_name_detail"));
        // Appending "" turns each value into a String, so a null field shows as the text "null"
        // instead of being blank, and non-String values such as a number display as text.
        nameText.setText(gift.getName()+"");
        surplusText= (TextView) contentView.findViewById(TwUtils.addRInfo("id",
                "eltator_tv_gift_surplus_detail"));
        surplusText.setText(gift.getNum()+"");
        deadlineText= (TextView) contentView.findViewById(TwUtils.addRInfo("id",
                "eltator_tv_gift_deadline_detail"));
        deadlineText.setText(gift.getE_date()+"");
        lookCodeButton= (TextView) contentView.findViewById(TwUtils.addRInfo("id",
                "eltator_btn_lookforgamecode"));
        contentText= (TextView) contentView.findViewById(TwUtils.addRInfo("id",
                "eltator_tv_gift_content_detail"));
        contentText.setText(gift.getContent()+"");
        usageText= (TextView) contentView.findViewById(TwUtils.addRInfo("id",
                "eltator_tv_gift_getgift_detail"));
        usageText.setText(gift.getUsage()+"");
        closeButton = (ImageView) contentView.findViewById(TwUtils.addRInfo("id",
                "eltator_iv_close_dia"));
        closeButton.setOnClickListener(this);
        titleText= (TextView) contentView.findViewById(TwUtils.addRInfo("id",
                "eltator_tv_top_title"));

        // For channels other than "1" and "68" that are not Eltator, the title's background
        // drawable is replaced with a solid blue colour.
        if(!TwBaseInfo.gChannelId.equals("1") && !TwBaseInfo.gChannelId.equals("68") &&!ChannelControlManager.isEltator()){
            titleText.setBackground(null);
            titleText.setBackgroundColor(0xff3389ec);

        }

    }

    @Override
    public void onClick(View v) {
        // The close button is the only view registered with this listener, so this check is what
        // dismisses the dialog.
        if (v == closeButton) {
            dismiss();
        }
    }
}
