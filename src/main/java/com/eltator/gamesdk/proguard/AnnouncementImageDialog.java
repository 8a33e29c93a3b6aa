/*
 * Loads the image at the URL given as the fragment tag with Glide, scaled to fit, and closes when
 * the close text is tapped. The tag must be the image address when showing, for example
 * show(manager, imageUrl).
 */
package com.eltator.gamesdk.proguard;

import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.eltator.gamesdk.base.dialog.BaseDialogFragment;
import com.eltator.gamesdk.utils.TwUtils;

/**
 * desc   : 图片公告弹窗，图片地址即 fragment 的 tag
 */
public class AnnouncementImageDialog extends BaseDialogFragment {

    @Override
    public String getLayoutId() {
        return "eltator_dialog_announcement_image";
    }

    @Override
    public void initView(View view) {
        ImageView imageView = view.findViewById(TwUtils.addRInfo("id", "eltator_iv_announcement"));
        // Bound to the activity, so Glide cancels the load with the activity's lifecycle.
        Glide.with(getActivity()).load(getTag()).fitCenter().into(imageView);
        view.findViewById(TwUtils.addRInfo("id", "eltator_tv_close_dia")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        });
    }
}
