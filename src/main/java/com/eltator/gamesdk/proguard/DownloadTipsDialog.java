/*
 * Notice dialog that inflates the download tips layout and closes when its confirm text is tapped.
 */
package com.eltator.gamesdk.proguard;

import android.view.View;
import android.widget.TextView;

import com.eltator.gamesdk.base.dialog.BaseDialogFragment;
import com.eltator.gamesdk.utils.TwUtils;

public class DownloadTipsDialog extends BaseDialogFragment {

    private TextView confirmView;

    @Override
    public String getLayoutId() {
        return "eltator_dialog_download_tips";
    }

    @Override
    public void initView(View v) {
        confirmView = v.findViewById(TwUtils.addRInfo("id", "eltator_tv_confirm"));
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dismissAllowingStateLoss lets the tap close the dialog even after the host
                // activity has saved its state, where a plain dismiss would throw.
                dismissAllowingStateLoss();
            }
        });
    }
}
