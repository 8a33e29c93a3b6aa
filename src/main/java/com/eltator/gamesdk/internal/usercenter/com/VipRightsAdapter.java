package com.eltator.gamesdk.internal.usercenter.com;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.eltator.gamesdk.net.model.VipRightsBean;
import com.eltator.gamesdk.utils.TwUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 会员权益宫格：每项显示权益说明，点击后弹出完整说明。
 */
public class VipRightsAdapter extends BaseAdapter {

    private final Activity activity;
    private List<VipRightsBean.Data> data;

    public VipRightsAdapter(Activity activity, ArrayList<VipRightsBean.Data> data) {
        this.activity = activity;
        this.data = data;
    }

    public List getData() {
        return data;
    }

    public void setData(List<VipRightsBean.Data> data) {
        this.data = data == null ? new ArrayList<VipRightsBean.Data>() : data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(TwUtils.addRInfo(activity, "layout", "eltator_item_vip_rights"), parent, false);
        }
        TextView name = (TextView) convertView.findViewById(TwUtils.addRInfo(activity, "id", "eltator_tv_rights_name"));
        name.setText(data.get(position).getDesc());
        return convertView;
    }
}
