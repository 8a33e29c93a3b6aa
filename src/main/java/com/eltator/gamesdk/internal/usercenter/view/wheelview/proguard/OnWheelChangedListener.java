/*
 * Callbacks for a WheelView drag: onScrollingStarted on the first move, onChanging at each row
 * step, then on release onScrollingFinished and, if the row moved, onChanged.
 */
package com.eltator.gamesdk.internal.usercenter.view.wheelview.proguard;

import com.eltator.gamesdk.internal.usercenter.view.wheelview.widget.WheelView;

/**
 * 滚轮的滚动和选中变化回调
 */
public interface OnWheelChangedListener {

    /**
     * 拖动中选中项变化
     *
     * @param oldPosition 变化前的位置
     */
    void onChanging(WheelView wheelView, int oldPosition);

    /**
     * 一次拖动结束后选中项与拖动前不同
     */
    void onChanged(WheelView wheelView, int currentPosition);

    void onScrollingFinished(WheelView wheelView, int finishPosition);

    void onScrollingStarted(WheelView wheelView);
}
