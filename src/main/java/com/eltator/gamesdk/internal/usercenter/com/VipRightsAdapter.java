/*
 * Binds VipRightsBean.Data entries to the rights item layout, writing each entry's desc text into
 * the row's name view.
 */
package com.eltator.gamesdk.internal.usercenter.com;

import android.app.Activity;
import android.view.View;

import com.eltator.gamesdk.com.BaseListAdapter;
import com.eltator.gamesdk.com.ViewHolder;
import com.eltator.gamesdk.net.model.VipRightsBean;
import com.eltator.gamesdk.utils.TwUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 会员权益宫格：每项显示权益说明，点击后弹出完整说明。
 */
public class VipRightsAdapter extends BaseListAdapter<VipRightsBean.Data> {

    public VipRightsAdapter(Activity activity, ArrayList<VipRightsBean.Data> data) {
        super(activity, TwUtils.addRInfo(activity, "layout", "eltator_item_vip_rights"));
        setData(data);
    }

    /**
     * Exposes the base adapter's data field directly.
     */
    public List getData() {
        return data;
    }

    @Override
    public void convert(ViewHolder holder, VipRightsBean.Data item, int position, View convertView) {
        // The view with the name id is filled from getDesc, not from a name field.
        holder.setText(TwUtils.addRInfo(context, "id", "eltator_tv_rights_name"), item.getDesc());
    }
}
