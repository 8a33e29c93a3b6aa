/*
 * Shows a draggable floating button over the current activity inside a popup window. When the
 * button is tapped, it opens a fixed deep link if a particular app package is installed, and
 * otherwise it removes itself. One shared instance holds the activity, the views and the drag
 * state. init builds the popup, touch events move it, and releasing the button snaps it to the
 * left or right half of the screen and swaps its background. show and hide toggle visibility,
 * while dismiss closes an open popup, blocks show until the next init, and resets the drag
 * offsets.
 */
package com.eltator.gamesdk.deeplink;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.eltator.gamesdk.net.service.SystemService;
import com.eltator.gamesdk.status.TwBaseInfo;
import com.eltator.gamesdk.utils.CommonFunctionUtils;
import com.eltator.gamesdk.utils.TwUtils;

public class FloatDeeplink implements View.OnClickListener, View.OnTouchListener, ViewTreeObserver.OnPreDrawListener {
    private static final String SIDE_LEFT = "left";
    private static final String SIDE_RIGHT = "right";
    /**
     * Created on the first getInstance call and reused afterwards, so drag state and views carry
     * over between activities.
     */
    private static FloatDeeplink instance;
    private String className;
    private Activity activity;
    private RelativeLayout floatLayout;
    private ImageButton button;
    private PopupWindow popupWindow;
    private int screenWidth, screenHeight;
    private int buttonWidth, buttonHeight;
    /**
     * downRaw holds the pointer at ACTION_DOWN, pos holds the popup position during a move, and
     * offset holds the resting position that the next drag starts from.
     */
    private int downRawX, downRawY, posX, posY, offsetX, offsetY;
    private String side = SIDE_LEFT;
    /**
     * While true, init does nothing. It is cleared by hide and by dismissing an open popup.
     */
    private boolean showing = false;
    /**
     * Set only when dismiss closes an open popup; while it is set, show has no effect.
     */
    private boolean dismissed = false;
    private final String deeplinkUrl = "qqnews://article_9528?act=restore&from=eltator";

    private FloatDeeplink() {

    }

    public static FloatDeeplink getInstance() {
        if (null == instance) {
            instance = new FloatDeeplink();
        }
        return instance;
    }

    /**
     * Does nothing while the button is showing. Otherwise it dismisses a popup that hide left open,
     * then clears the dismissed flag so a new activity can show the button again.
     */
    public void init(Activity act) {
        if (!showing) {
            // Must come before the flag is cleared, because dismiss sets dismissed to true when it
            // closes a popup.
            dismiss();
            dismissed = false;
            activity = act;
            className = this.getClass().getSimpleName();
            measureScreen();
            createView();
        }
    }

    private void measureScreen() {
        screenWidth = TwUtils.getScreenWidth(activity);
        screenHeight = TwUtils.getScreenHeight(activity);
    }

    private void createView() {
        showing = true;
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(activity.LAYOUT_INFLATER_SERVICE);
        floatLayout = (RelativeLayout) inflater.inflate(TwUtils.addRInfo("layout", "eltator_deeplink_float"), null, false);
        // The first child of the decor view serves only as the anchor whose window the popup is
        // shown over.
        ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        View interalContent = decorView.getChildAt(0);

        button = (ImageButton) floatLayout.findViewById(TwUtils.addRInfo("id", "eltator_deeplink_IB"));
        button.setOnTouchListener(this);
        button.setOnClickListener(this);
        ViewTreeObserver vto = button.getViewTreeObserver();
        // Records the button's measured size before every draw; returning true lets drawing go
        // ahead.
        vto.addOnPreDrawListener(this);

        popupWindow = new PopupWindow(floatLayout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.showAtLocation(interalContent, Gravity.LEFT, 0, 50);
    }

    @Override
    public void onClick(View v) {
        Log.d("eltator", "点击了");
        // Without that package installed, a tap removes the button instead of launching anything.
        if (!CommonFunctionUtils.isAppInstalled(activity, "com.tencent.news")) {
            dismiss();
        } else {
            // Reports the agent, site and app IDs through SystemService before the deep link is
            // started.
            SystemService.getInstance().zhtUpdate(CommonFunctionUtils.getAgentId(activity), CommonFunctionUtils.getSiteId(activity), TwBaseInfo.gAppId);
            Intent intent = new Intent();
            intent.setData(Uri.parse(deeplinkUrl));
            activity.startActivity(intent);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (v == button) {
            return handleTouch(v, event);
        } else {
            return false;
        }
    }

    @Override
    public boolean onPreDraw() {
        buttonWidth = button.getMeasuredWidth();
        buttonHeight = button.getMeasuredHeight();
        return true;
    }

    private boolean handleTouch(View v, MotionEvent event) {
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                downRawX = (int) event.getRawX();
                downRawY = (int) event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Moves relative to where the previous drag left off. For example, down at raw x
                // 100, now at 160, offsetX 0 gives posX 60.
                posX = (int) event.getRawX() - downRawX + offsetX;
                posY = (int) event.getRawY() - downRawY + offsetY;
                popupWindow.update(posX, posY, -1, -1);
                break;
            case MotionEvent.ACTION_UP:
                // Keeps the final y as the start for the next drag; snapToEdge sets offsetX.
                offsetY = posY;
                snapToEdge(v, event);
                // a drag consumes the event so that no click follows it
                if (Math.abs((int) event.getRawX() - downRawX) >= 5 || Math.abs((int) event.getRawY() - downRawY) >= 5) {
                    // For example, a 3-pixel x and 2-pixel y movement returns false, so the tap
                    // still reaches onClick.
                    return true;
                } else {
                    return false;
                }
        }
        return false;
    }

    private void snapToEdge(View v, MotionEvent event) {
        int[] position = new int[2];
        v.getLocationOnScreen(position);
        // Compares the button's screen x with half the width. For example, on a 1080-pixel screen
        // the cutoff is 540, so x 300 snaps left.
        if (position[0] < screenWidth >> 1) {
            offsetX = 0;
            side = SIDE_LEFT;
            popupWindow.update((int) (-event.getRawX()), offsetY, -1, -1);

        } else {
            side = SIDE_RIGHT;
            // The right edge becomes the origin for the next horizontal drag.
            offsetX = screenWidth;
            popupWindow.update(offsetX, offsetY, -1, -1);
        }
        updateBackground(side);
    }

    private void updateBackground(String side) {
        // The left drawable is the default and is replaced only for the right side.
        int rDrawable = TwUtils.addRInfo("drawable", "eltator_deeplink_left");
        if (side.equals(SIDE_RIGHT)) {
            rDrawable = TwUtils.addRInfo("drawable", "eltator_deeplink_right");

        }
        Drawable drawable = activity.getResources().getDrawable(rDrawable);
        button.setBackground(drawable);


    }

    public void show() {
        // Ignored before the first init and after a dismiss, until init runs again.
        if (!dismissed && null != button) {
            button.setVisibility(View.VISIBLE);
            showing = true;
        }
    }

    public void hide() {
        if (null != button) {
            // INVISIBLE only hides the button, so the popup stays open.
            button.setVisibility(View.INVISIBLE);
            showing = false;
        }
    }

    public void dismiss() {
        if (null != popupWindow && popupWindow.isShowing()) {
            popupWindow.dismiss();
            showing = false;
            //once dismissed, set this to true
            dismissed = true;
        }
        // The drag state is reset even when no popup was showing.
        downRawX = 0;
        downRawY = 0;
        posX = 0;
        posY = 0;
        offsetX = 0;
        offsetY = 0;
    }
}
