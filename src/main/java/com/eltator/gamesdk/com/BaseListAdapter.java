/*
 * Base adapter for lists with a single row layout. It keeps its own list of items and hands each
 * row to ViewHolder for inflation or reuse. The subclass's convert does the binding and receives
 * the holder, the item, its position and the row view.
 */
package com.eltator.gamesdk.com;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 单一条目布局的列表适配器，子类在 convert 中绑定数据。
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {
    protected final Context context;
    private final int layoutId;
    protected final List<T> data = new ArrayList<>();

    public BaseListAdapter(Context context, int layoutId) {
        this.context = context;
        this.layoutId = layoutId;
    }

    /** 替换全部数据并刷新 */
    public void setData(List<T> list) {
        // The items are copied into the adapter's own list, so later changes to the caller's list
        // do not appear until setData runs again; a null list just empties the adapter.
        data.clear();
        if (list != null) {
            data.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public T getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // When ListView recycles a row, the holder comes back from that row's tag with the old
        // values still set, so convert must set every view it uses.
        ViewHolder holder = ViewHolder.get(context, convertView, parent, layoutId);
        convert(holder, getItem(position), position, holder.getConvertView());
        return holder.getConvertView();
    }

    public abstract void convert(ViewHolder holder, T item, int position, View convertView);
}
