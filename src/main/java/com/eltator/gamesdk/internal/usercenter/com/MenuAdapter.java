/*
 * Binds personal-center UiConfig entries to the menu item layout, filling each row's icon view and
 * name view from the entry. The row at selectedPosition gets the view selected state, and changing
 * the selection rebinds every visible row.
 */
package com.eltator.gamesdk.internal.usercenter.com;

import android.app.Activity;
import android.view.View;

import com.eltator.gamesdk.com.BaseListAdapter;
import com.eltator.gamesdk.com.ViewHolder;
import com.eltator.gamesdk.net.model.PersonalCenterConfig;
import com.eltator.gamesdk.utils.TwUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人中心的菜单：每项显示配置的图标和名称，选中项高亮。
 */
public class MenuAdapter extends BaseListAdapter<PersonalCenterConfig.Data.UiConfig> {

    //-1 表示没有选中项
    private int selectedPosition = -1;

    public MenuAdapter(Activity activity, ArrayList<PersonalCenterConfig.Data.UiConfig> items) {
        super(activity, TwUtils.addRInfo(activity, "layout", "eltator_item_menu"));
        setData(items);
    }

    /**
     * Returns the base adapter's data field itself, as a raw List.
     */
    public List getItems() {
        return data;
    }

    public void setItems(List<PersonalCenterConfig.Data.UiConfig> items) {
        setData(items);
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * notifyDataSetChanged makes convert run again for visible rows, so the highlight moves;
     * passing -1 clears it, because no position equals -1.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    @Override
    public void convert(ViewHolder holder, PersonalCenterConfig.Data.UiConfig item, int position, View convertView) {
        holder.setImage(TwUtils.addRInfo(context, "id", "eltator_iv_menu_icon"), item.getIcon());
        holder.setText(TwUtils.addRInfo(context, "id", "eltator_tv_menu_name"), item.getName());
        // The flag is set on every bind, both true and false, so a recycled row does not keep an
        // old highlight.
        convertView.setSelected(position == selectedPosition);
    }
}
