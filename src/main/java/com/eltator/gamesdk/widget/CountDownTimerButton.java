/*
 * After startCountDown, the button disables itself and counts down the seconds for 60 seconds. It
 * then restores its label and becomes clickable again. Leaving the window ends the countdown early
 * in the same way.
 */
package com.eltator.gamesdk.widget;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * 获取验证码按钮：发送成功后倒计时 60 秒，期间不可点击，结束后恢复原来的文字。
 */
public class CountDownTimerButton extends Button {

    private static final long TOTAL_MS = 60000;
    private CharSequence normalText;
    private CountDownTimer timer;

    public CountDownTimerButton(Context context) {
        super(context);
    }

    public CountDownTimerButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startCountDown() {
        // The label is saved only when no countdown is active. A restart mid-countdown therefore
        // keeps the original text rather than the countdown text.
        if (timer != null) {
            timer.cancel();
        } else {
            normalText = getText();
        }
        setEnabled(false);
        timer = new CountDownTimer(TOTAL_MS, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The count rounds up: 59,400 ms left shows 60s, and 400 ms left shows 1s.
                setText("重新获取(" + (millisUntilFinished + 999) / 1000 + "s)");
            }

            @Override
            public void onFinish() {
                stop();
            }
        };
        timer.start();
    }

    private void stop() {
        if (timer != null) {
            timer.cancel();
            timer = null;
            setText(normalText);
            setEnabled(true);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stop();
    }
}
