/*
 * Draws strings stacked vertically with the chosen row between two lines at the middle, and lets a
 * vertical drag change the choice one row at a time. Touch handling adds each move to dragOffset,
 * turns every whole row of it into a position step and keeps the rest as a pixel offset that
 * onDraw adds to all rows. The listener hears of the drag's start, each step and its end, and
 * whether the final row differs from the one at touch down.
 */
package com.eltator.gamesdk.internal.usercenter.view.wheelview.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.eltator.gamesdk.internal.usercenter.view.wheelview.proguard.OnWheelChangedListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择器：竖直排列的文字，中间一行为选中项，上下拖动切换。
 */
public class WheelView extends View {

    //选中项上下各显示的行数
    private static final int HALF_VISIBLE_ITEMS = 2;

    private List<String> data = new ArrayList<>();
    private int currentPosition;
    private final float itemHeight;
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint();
    private OnWheelChangedListener listener;

    private float lastY;
    /**
     * Holds the part of the drag not yet turned into a row change, in pixels; rounding keeps it
     * within about half a row, and it is zeroed on release.
     */
    private float dragOffset;
    private boolean scrolling;
    /**
     * Position at touch down, compared at release to decide whether to call onChanged.
     */
    private int startPosition;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics());
        // Each row is two and a half text heights tall; e.g. 16 sp at a scale of 3 gives 48 px
        // text and 120 px rows.
        itemHeight = textSize * 2.5f;
        textPaint.setTextSize(textSize);
        textPaint.setColor(Color.parseColor("#999999"));
        textPaint.setTextAlign(Paint.Align.CENTER);
        selectedPaint.setTextSize(textSize * 1.1f);
        selectedPaint.setColor(Color.parseColor("#333333"));
        selectedPaint.setTextAlign(Paint.Align.CENTER);
        linePaint.setColor(Color.parseColor("#FFA201"));
    }

    public void setData(List<String> data) {
        this.data = data == null ? new ArrayList<String>() : data;
        if (currentPosition > this.data.size() - 1) {
            // E.g. position 7 with a new list of five items moves to 4; an empty list gives 0.
            currentPosition = Math.max(0, this.data.size() - 1);
        }
        invalidate();
    }

    /**
     * 选中与 value 相同的一项；没有相同的项时不变
     */
    public void setDefaultValue(String value) {
        // indexOf uses equals and picks the first match when the value occurs more than once.
        int position = data.indexOf(value);
        if (position >= 0) {
            currentPosition = position;
            invalidate();
        }
    }

    public void setDefaultPosition(int position) {
        if (position >= 0 && position < data.size()) {
            currentPosition = position;
            invalidate();
        }
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    public Object getCurrentItem() {
        return data.isEmpty() ? null : data.get(currentPosition);
    }

    public void setOnWheelChangedListener(OnWheelChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (itemHeight * (HALF_VISIBLE_ITEMS * 2 + 1));
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f;
        canvas.drawLine(0, centerY - itemHeight / 2, getWidth(), centerY - itemHeight / 2, linePaint);
        canvas.drawLine(0, centerY + itemHeight / 2, getWidth(), centerY + itemHeight / 2, linePaint);
        // One row beyond each visible edge is drawn, so a row sliding in during a drag is already
        // there.
        for (int i = -HALF_VISIBLE_ITEMS - 1; i <= HALF_VISIBLE_ITEMS + 1; i++) {
            int position = currentPosition + i;
            if (position < 0 || position >= data.size()) {
                continue;
            }
            Paint paint = i == 0 ? selectedPaint : textPaint;
            // Subtracting half of descent plus ascent centres the glyphs on the row's middle,
            // since ascent is negative.
            float baseline = centerY + i * itemHeight + dragOffset - (paint.descent() + paint.ascent()) / 2;
            canvas.drawText(data.get(position), centerX, baseline, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                startPosition = currentPosition;
                scrolling = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!scrolling) {
                    scrolling = true;
                    if (listener != null) {
                        listener.onScrollingStarted(this);
                    }
                }
                dragOffset += event.getY() - lastY;
                lastY = event.getY();
                // 向下拖动一行高度，选中上一项；到两端后不再移动
                int steps = Math.round(dragOffset / itemHeight);
                if (steps != 0) {
                    // At either end the position is clamped but the offset still drops a whole
                    // row, so text cannot be dragged past the ends; with empty data the clamp
                    // yields 0.
                    int position = Math.max(0, Math.min(data.size() - 1, currentPosition - steps));
                    dragOffset -= steps * itemHeight;
                    if (position != currentPosition) {
                        int oldPosition = currentPosition;
                        currentPosition = position;
                        if (listener != null) {
                            listener.onChanging(this, oldPosition);
                        }
                    }
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragOffset = 0;
                invalidate();
                if (scrolling && listener != null) {
                    listener.onScrollingFinished(this, currentPosition);
                }
                // Compared with the start rather than the last step, so dragging away and back
                // fires only onChanging.
                if (currentPosition != startPosition && listener != null) {
                    listener.onChanged(this, currentPosition);
                }
                scrolling = false;
                return true;
        }
        return super.onTouchEvent(event);
    }
}
