/*
 * Shows one gift code and lets the user copy it. The code is passed to the String constructor,
 * which stores it in the arguments Bundle under "giftCode". initView reads it back from that
 * Bundle, so a framework-recreated instance built with the empty constructor still finds it. The
 * copy button puts the code on the clipboard as plain text, shows a toast and dismisses the
 * dialog. The close icon dismisses without copying.
 */
package com.eltator.gamesdk.proguard;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.eltator.gamesdk.base.dialog.BaseDialogFragment;
import com.eltator.gamesdk.manager.ChannelControlManager;
import com.eltator.gamesdk.status.TwBaseInfo;
import com.eltator.gamesdk.utils.TwUtils;

/**
 * desc   : 礼包激活码
 */
public class GiftCodeDialog extends BaseDialogFragment implements View.OnClickListener {
    private TextView giftCodeText;
    private Button copyButton;
    private ImageView closeImage;
    private TextView titleText;

    /**
     * Read from the arguments the constructor sets, so it survives recreation. It is shown in the
     * dialog and copied to the clipboard.
     */
    private String giftCode;

    /**
     * Fragments need a public no-argument constructor so the framework can recreate them. The code
     * then comes from the restored arguments.
     */
    public GiftCodeDialog() {
    }

    public GiftCodeDialog(String code) {
        Bundle bundle = new Bundle();
        bundle.putString("giftCode", code);
        setArguments(bundle);
    }

    @Override
    public String getLayoutId() {
        return "eltator_dialog_getgift_code";
    }

    @Override
    public void initView(View view) {
        closeImage = view.findViewById(TwUtils.addRInfo("id", "eltator_iv_close_dia"));
        closeImage.setOnClickListener(this);
        giftCodeText = view.findViewById(TwUtils.addRInfo("id", "eltator_tv_giftcode"));
        // The field keeps the code so the copy listener uses exactly the text shown.
        giftCode = getArguments().getString("giftCode");
        giftCodeText.setText(giftCode);
        copyButton = view.findViewById(TwUtils.addRInfo("id", "eltator_getgiftcode_copy"));
        copyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.i("eltator_getgiftcode_copy", "code=" + giftCode);
                Activity activity = getActivity();
                ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Activity.CLIPBOARD_SERVICE);
                // "kkk" is only the clip's label. The clip text is the gift code itself.
                ClipData clipData = ClipData.newPlainText("kkk", giftCode);
                clipboard.setPrimaryClip(clipData);
                Toast.makeText(getActivity(), "复制成功！", Toast.LENGTH_SHORT).show();
                GiftCodeDialog.this.dismiss();
            }
        });

        titleText = view.findViewById(TwUtils.addRInfo("id", "eltator_tv_top_title"));
        // Same channel rule as the other gift dialogs. Here the copy button is also given the flat
        // colour.
        if (!TwBaseInfo.gChannelId.equals("1") &&
                !TwBaseInfo.gChannelId.equals("68") && !ChannelControlManager.isEltator()) {
            titleText.setBackground(null);
            titleText.setBackgroundColor(-13399572);
            copyButton.setBackgroundColor(-13399572);
        }
    }

    /**
     * Only the close icon is registered with this listener, since the copy button has its own, so
     * the method dismisses without checking the view.
     */
    @Override
    public void onClick(View view) {
        dismiss();
    }
}
