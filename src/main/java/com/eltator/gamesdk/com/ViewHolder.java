/*
 * Caches the child views of one list row and offers chained setters keyed by view id. get() reuses
 * the holder stored in a recycled row's tag, or else inflates a new row. Each setter looks its
 * view up with findViewById the first time, and from the SparseArray cache after that.
 */
package com.eltator.gamesdk.com;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

/**
 * 列表条目的视图缓存，按 id 设置条目中的控件。
 */
public class ViewHolder {
    /**
     * Maps view id to child view and is filled lazily by getView. An id the layout lacks is stored
     * as null and looked up again on the next call.
     */
    private final SparseArray<View> views = new SparseArray<>();
    private final View convertView;
    private final Context context;

    private ViewHolder(Context context, ViewGroup parent, int layoutId) {
        this.context = context;
        this.convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        // Storing the holder in the row's tag is what lets get() find it again when the row is
        // recycled.
        this.convertView.setTag(this);
    }

    /** 复用 convertView 上的 ViewHolder，没有时按布局新建 */
    static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId) {
        // A convertView whose tag is not a ViewHolder is not reused; a fresh row is inflated
        // instead.
        if (convertView != null && convertView.getTag() instanceof ViewHolder) {
            return (ViewHolder) convertView.getTag();
        }
        return new ViewHolder(context, parent, layoutId);
    }

    View getConvertView() {
        return convertView;
    }

    @SuppressWarnings("unchecked")
    private <V extends View> V getView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = convertView.findViewById(viewId);
            views.put(viewId, view);
        }
        // The cast is unchecked, so a setter that expects a TextView or ImageView fails with
        // ClassCastException when the id names another kind of view.
        return (V) view;
    }

    public ViewHolder setText(int viewId, String text) {
        TextView tv = getView(viewId);
        tv.setText(text);
        return this;
    }

    public ViewHolder setTextColor(int viewId, int color) {
        TextView tv = getView(viewId);
        tv.setTextColor(color);
        return this;
    }

    public ViewHolder setImageResource(int viewId, int resId) {
        ImageView iv = getView(viewId);
        iv.setImageResource(resId);
        return this;
    }

    /** 按地址加载网络图片 */
    public ViewHolder setImage(int viewId, String url) {
        ImageView iv = getView(viewId);
        // Glide loads the image asynchronously into the ImageView, tied to the context the holder
        // was built with.
        Glide.with(context).load(url).into(iv);
        return this;
    }

    public ViewHolder setVisible(int viewId, boolean visible) {
        // Hidden views use GONE rather than INVISIBLE, so they take no space in the row.
        getView(viewId).setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    public ViewHolder setEnabled(int viewId, boolean enabled) {
        getView(viewId).setEnabled(enabled);
        return this;
    }

    public ViewHolder setOnClickListener(int viewId, View.OnClickListener listener) {
        getView(viewId).setOnClickListener(listener);
        return this;
    }
}
