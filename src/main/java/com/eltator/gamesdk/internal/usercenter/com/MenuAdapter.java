package com.eltator.gamesdk.internal.usercenter.com;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.eltator.gamesdk.net.model.PersonalCenterConfig;
import com.eltator.gamesdk.utils.TwUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人中心的菜单：每项显示配置的图标和名称，选中项高亮。
 */
public class MenuAdapter extends BaseAdapter {

    private final Activity activity;
    private List<PersonalCenterConfig.Data.UiConfig> items;
    //-1 表示没有选中项
    private int selectedPosition = -1;

    public MenuAdapter(Activity activity, ArrayList<PersonalCenterConfig.Data.UiConfig> items) {
        this.activity = activity;
        this.items = items;
    }

    public List getItems() {
        return items;
    }

    public void setItems(List<PersonalCenterConfig.Data.UiConfig> items) {
        this.items = items == null ? new ArrayList<PersonalCenterConfig.Data.UiConfig>() : items;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(TwUtils.addRInfo(activity, "layout", "eltator_item_menu"), parent, false);
        }
        ImageView icon = (ImageView) convertView.findViewById(TwUtils.addRInfo(activity, "id", "eltator_iv_menu_icon"));
        TextView name = (TextView) convertView.findViewById(TwUtils.addRInfo(activity, "id", "eltator_tv_menu_name"));
        Glide.with(activity).load(items.get(position).getIcon()).into(icon);
        name.setText(items.get(position).getName());
        convertView.setSelected(position == selectedPosition);
        return convertView;
    }
}
