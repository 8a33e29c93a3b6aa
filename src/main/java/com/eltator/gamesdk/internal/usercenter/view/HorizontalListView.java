/*
 * Places every adapter item side by side at the view's full height and shifts the row left by a
 * scroll offset that horizontal drags change. Each drag step clamps the offset and requests
 * layout. onLayout then rebuilds all children from the adapter, reusing the old ones as convert
 * views, measures them, recomputes the farthest offset and positions them. Taps are matched to a
 * child by x and reported through performItemClick. Adapter changes trigger a new layout, and an
 * invalidation also returns to the start.
 */
package com.eltator.gamesdk.internal.usercenter.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 横向列表（竖屏时个人中心的菜单）：子项从左到右排开，手指左右拖动滚动，点按触发 OnItemClickListener。
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

    private ListAdapter adapter;
    //已滚动的距离
    private int scrollOffset;
    /**
     * Farthest allowed scrollOffset, recomputed by each layout; it is zero when all items fit.
     */
    private int maxScrollOffset;
    /**
     * Holds the children detached at the start of a layout; they are handed back to the adapter in
     * order and cleared once the new children are in place.
     */
    private final List<View> recycled = new ArrayList<>();
    private final GestureDetector gestureDetector;

    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            requestLayout();
            invalidate();
        }

        @Override
        public void onInvalidated() {
            scrollOffset = 0;
            requestLayout();
            invalidate();
        }
    };

    public HorizontalListView(Context context) {
        this(context, null);
    }

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceX is positive when the finger moves left, which raises the offset and
                // slides the content left; e.g. offset 180, max 200 and distanceX 50 give min(200,
                // 230) = 200.
                scrollOffset = Math.max(0, Math.min(maxScrollOffset, scrollOffset + (int) distanceX));
                requestLayout();
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    // Only x is compared; the child index equals the adapter position because
                    // onLayout adds children in adapter order.
                    if (e.getX() >= child.getLeft() && e.getX() < child.getRight()) {
                        performItemClick(child, i, adapter.getItemId(i));
                        return true;
                    }
                }
                return false;
            }
        });
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(dataObserver);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(dataObserver);
        }
        // A new adapter always starts at the left edge.
        scrollOffset = 0;
        requestLayout();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        for (int i = 0; i < getChildCount(); i++) {
            recycled.add(getChildAt(i));
        }
        removeAllViewsInLayout();
        if (adapter == null) {
            return;
        }
        int height = bottom - top;
        int totalWidth = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            View convertView = recycled.isEmpty() ? null : recycled.remove(0);
            View child = adapter.getView(i, convertView, this);
            LayoutParams params = child.getLayoutParams();
            if (params == null) {
                params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            }
            // Adding without requesting layout keeps this call from starting another layout pass
            // from inside this one.
            addViewInLayout(child, -1, params, true);
            // Only a positive fixed width is measured exactly; WRAP_CONTENT and MATCH_PARENT are
            // negative constants, so they let the child take its natural width.
            int widthSpec = params.width > 0 ? MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            child.measure(widthSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            totalWidth += child.getMeasuredWidth();
        }
        recycled.clear();
        // E.g. five 120 px children in a 400 px wide view total 600, so the offset can reach 200;
        // a data change that shrinks the content also pulls the current offset back.
        maxScrollOffset = Math.max(0, totalWidth - (right - left));
        scrollOffset = Math.min(scrollOffset, maxScrollOffset);
        int x = -scrollOffset;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(x, 0, x + child.getMeasuredWidth(), height);
            x += child.getMeasuredWidth();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // onDown returns true, so this returns true for the down event and the rest of the gesture
        // keeps coming here.
        return gestureDetector.onTouchEvent(event);
    }
}
