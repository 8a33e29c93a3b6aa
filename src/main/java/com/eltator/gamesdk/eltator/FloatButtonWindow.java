/*
 * Shows a draggable floating button in a PopupWindow over the host activity; a tap opens either a
 * web page or a home menu dialog. One shared instance is set up through init, which builds the
 * view, starts a 100 ms idle countdown, may hook a flip-to-hide sensor and fetches an activity
 * icon. A press stops the countdown, a drag moves the window, and a release restarts the countdown
 * and snaps the window to the nearer side. After 30 ticks the icon switches to a smaller edge
 * image. EventBus authentication events open a real-name or anti-addiction dialog, and release
 * undoes the timer, sensor and EventBus setup.
 */
package com.eltator.gamesdk.eltator;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.PopupWindow;

import com.eltator.gamesdk.activity.TwCommonWebActivity;
import com.eltator.gamesdk.data.source.business.BusinessRepository;
import com.eltator.gamesdk.data.source.business.Contract;
import com.bumptech.glide.Glide;
import com.eltator.gamesdk.internal.eltator.AuthenticationDialog;
import com.eltator.gamesdk.internal.usercenter.proguard.HomeMenuDialog;
import com.eltator.gamesdk.logreport.LogReportUtils;
import com.eltator.gamesdk.net.model.AntiOauthContent;
import com.eltator.gamesdk.net.model.AuthenticationEvent;
import com.eltator.gamesdk.net.model.GameEventBean;
import com.eltator.gamesdk.net.model.InitBean;
import com.eltator.gamesdk.net.model.PersonalCenterConfig;
import com.eltator.gamesdk.proguard.AntiAddictionHelper;
import com.eltator.gamesdk.status.TwBaseInfo;
import com.eltator.gamesdk.utils.DisplayUtil;
import com.eltator.gamesdk.utils.JsonUtils;
import com.eltator.gamesdk.utils.SPUtils;
import com.eltator.gamesdk.utils.TWHttpUtils;
import com.eltator.gamesdk.utils.TurnHideSensorUtils;
import com.eltator.gamesdk.utils.TwUtils;
import de.greenrobot.event.EventBus;

import java.lang.reflect.Field;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Acts as the button's own touch listener, so the drag fields below are shared by onTouch,
 * snapToEdge and the timer task.
 */
public class FloatButtonWindow extends PopupWindow implements View.OnTouchListener {
    private Activity activity;
    private int newX;
    /**
     * X of the side the ball rests against: 0 for left, real screen width for right; drag offsets
     * are added to it.
     */
    private int edgeX = 0;
    /**
     * Read by the click listener; while true a tap opens nothing.
     */
    private boolean clickBlocked;
    private int downX;//按下时手指的x,y坐标
    private int downY;
    private View floatView;

    /**
     * 悬浮球停靠的边界值y
     */
    private int restingY = 0;

    /**
     * 下一个动点y
     */
    private int snapY;

    /**
     * Created on the first getInstance call; release does not clear it, so later calls return the
     * same object.
     */
    private static FloatButtonWindow instance;
    //1打开融合SDK网页，否则打开菜单
    private int mixSdkType;
    /**
     * Set at tick 28 and cleared only by startTimer; while true, the next press restores the full
     * icon and swallows the press.
     */
    private boolean idleReady = false;
    /**
     * Counts 100 ms ticks on the timer thread; startTimer and stopTimer reset it.
     */
    private int tickCount;
    private Timer timer;
    private TimerTask timerTask;
    private ImageButton floatButton;
    private GameEventBean eventBean;
    /**
     * True while resting on the right side; dragging then subtracts the content width, and the
     * idle task puts the window back at screen width.
     */
    private boolean alignedRight = false;
    private String mixSdkUrl;
    //decorView的第一个View
    private View decorChild;

    /**
     * Makes the check for an existing dialog and the showing of a new one a single step.
     */
    final Object lock = new Object();

    public static FloatButtonWindow getInstance() {
        if (instance == null) {
            instance = new FloatButtonWindow();
        }
        return instance;
    }

    /**
     * Order matters: activity must be set first, and createFloatView must run before the timer,
     * sensor and icon code, because all of them use floatButton.
     */
    public void init(Activity activity) {
        this.activity = activity;
        createFloatView();
        startTimer();
        applySensorHide(false);
        loadIconConfig();
    }

    /**
     * The sensor callback is registered only when the device supports it and the stored
     * SUPPORTSENSOR flag is true; with startHidden true the ball starts hidden.
     */
    public void applySensorHide(boolean startHidden) {
        // Same test as isSensorEnabled.
        if (TurnHideSensorUtils.getInstance().isSupportSensor(activity) && (boolean) SPUtils.get(activity, SPUtils.SUPPORTSENSOR, false)) {
            TurnHideSensorUtils.getInstance().registerSensor(new TurnHideSensorUtils.SensorCallback() {
                @Override
                public void onReverseUp(boolean isHide) {
                    Log.e("eltator", "isHide:" + isHide);
                    // Flipping hides the button; it is shown again only while the session has a
                    // non-empty user name, otherwise visibility is left as it was.
                    if (isHide && null != floatButton) {
                        floatButton.setVisibility(View.INVISIBLE);
                    } else if (!TextUtils.isEmpty(TwBaseInfo.gSessionObj.getUname()) && null != floatButton) {
                        floatButton.setVisibility(View.VISIBLE);
                    }
                }
            });
            TurnHideSensorUtils.getInstance().setHideValue(startHidden);
            // Hides the button at once, without waiting for the first sensor callback.
            if (startHidden && null != floatButton) {
                floatButton.setVisibility(View.INVISIBLE);
            }
        }
    }

    private boolean isSensorEnabled() {
        return TurnHideSensorUtils.getInstance().isSupportSensor(activity) && (boolean) SPUtils.get(activity, SPUtils.SUPPORTSENSOR, false);
    }

    /**
     * Set when the stored init config has showBuoy 0; showFloat and hideIfAllowed then leave
     * visibility untouched.
     */
    private boolean buoyHidden;

    private void createFloatView() {
        // Skips registering again when createFloatView runs a second time through another init.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        LayoutInflater layoutInflater = LayoutInflater.from(activity);
        floatView = layoutInflater.inflate(TwUtils.addRInfo(activity, "layout", "eltator_service_floatwindow"), null, false);

        floatButton = (ImageButton) floatView.findViewById(TwUtils.addRInfo("id", "img_floatwindows"));
        floatButton.setBackgroundResource(TwUtils.addRInfo("drawable", getLogoDrawableName()));
        // Anchor for showAtLocation; showAtEdge does nothing while this is null.
        decorChild = ((ViewGroup) activity.getWindow().getDecorView()).getChildAt(0);
        floatButton.setOnTouchListener(this);
        floatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogReportUtils.getDefault().onIntervalReport("150");
                if (!clickBlocked) {
                    if (mixSdkType == 1) {
                        activity.startActivity(new Intent(activity, TwCommonWebActivity.class).putExtra("url", mixSdkUrl));
                    } else {
                        new HomeMenuDialog().show(activity, "HomeMenuDialogFragment");
                    }
                }
            }
        });

        // When the stored init data gives no InitBean, mixSdkType stays 0, so taps open the menu,
        // and the button keeps its current visibility.
        String initData = (String) SPUtils.get(activity, "INITLOGINDATA", "");
        InitBean initBean = JsonUtils.fromJson(initData, InitBean.class);
        if (initBean != null) {
            mixSdkType = initBean.getData().getUiConfig().getUseMixSdk();
            mixSdkUrl = initBean.getData().getUiConfig().getMixSdkUrl();
            if(initBean.getData().getUiConfig().getShowBuoy() == 0){
                buoyHidden = true;
                floatButton.setVisibility(View.INVISIBLE);
            } else {
                floatButton.setVisibility(View.VISIBLE);
            }
        }

        setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);

        this.setContentView(floatView);

        setLayoutInScreen(true);

        // On Android P and later, if the host window draws into the cutout, clipping is turned off
        // so the popup can sit there too.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams params = activity.getWindow().getAttributes();
            if (params.layoutInDisplayCutoutMode == WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES ||
                    params.layoutInDisplayCutoutMode == WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_ALWAYS) {
                setClippingEnabled(false);
            }
        }

        // Runs last, because the content view and its size must already be set.
        showAtEdge();
    }

    private String iconUrl = "";

    private void loadIconConfig() {
        //每次进游戏请求一下活动icon
        BusinessRepository.provide().loadPersonalCenterConfig(new Contract.GetPersonalCenterConfigCallback() {
            @Override
            public void onPersonalCenterConfigSuccess(PersonalCenterConfig config) {
                // A non-empty icon URL is shown as a 55 dp GIF, and the background is cleared so
                // the default drawable does not show behind it. Otherwise iconUrl is empty and the
                // timer and touch code use the drawables.
                if (config.getData() != null && config.getData().getHdConfig() != null && !TextUtils.isEmpty(config.getData().getHdConfig().getIcon())) {
                    iconUrl = config.getData().getHdConfig().getIcon();
                    Glide.with(activity).load(iconUrl).asGif().override(DisplayUtil.dip2px(activity, 55), DisplayUtil.dip2px(activity, 55)).fitCenter().into(floatButton);
                    floatButton.setBackground(null);
                } else {
                    iconUrl = "";
                }
            }

            @Override
            public void onDataNotAvailable(int error_code, String msg) {
                iconUrl = "";
            }
        });
    }

    /**
     * The tag lookup keeps a second authentication dialog from being stacked on an open one.
     */
    public void onEventMainThread(final AuthenticationEvent event) {
        synchronized (lock) {
            if (activity.getFragmentManager().findFragmentByTag("authenticationDialog") == null) {
                AntiOauthContent antiOauthContent = event.getAntiOauthContent();
                // A non-empty nameFcm opens the authentication dialog; every other case, a null
                // content included, goes to AntiAddictionHelper with the event message.
                if (antiOauthContent != null && !TextUtils.isEmpty(antiOauthContent.getNameFcm())) {
                    AuthenticationDialog.newInstance("").show(activity.getFragmentManager(), "authenticationDialog");
                } else {
                    AntiAddictionHelper.show(activity, antiOauthContent, event.getMsg());
                }
            }
        }
    }

    /**
     * 通过反射设置PopupWindow的mLayoutInScreen
     */
    public void setLayoutInScreen(boolean isAttachInScreen) {
        // Only on API 21 and later; if the field is missing, the exception is printed and the
        // popup keeps its default layout.
        if (Build.VERSION.SDK_INT >= 21) {
            Field mLayoutInScreen = null;
            try {
                mLayoutInScreen = PopupWindow.class.getDeclaredField("mLayoutInScreen");
                mLayoutInScreen.setAccessible(isAttachInScreen);
                mLayoutInScreen.set(this, isAttachInScreen);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 启动计时器，约3秒无操作后悬浮球切换为贴边图标
     */
    private void startTimer() {
        idleReady = false;
        tickCount = 0;
        // Cancels any earlier countdown, so a new press and release restarts from zero.
        if (timer != null) {
            timer.cancel();
        }
        final Timer ownTimer = new Timer();
        timer = ownTimer;
        timerTask = new TimerTask() {
            @Override
            public void run() {
                tickCount++;
                // Tick 28 comes about 0.2 s before the icon switch, so a press from then on
                // already counts as waking an idle ball.
                if (tickCount == 28) {
                    idleReady = true;
                }
                if (tickCount >= 30) {
                    // The TimerTask runs on a background thread, so the view changes are posted to
                    // the button's UI thread.
                    floatButton.post(new Runnable() {
                        @Override
                        public void run() {
                            if (TextUtils.isEmpty(iconUrl)) {
                                // The left drawable is used on either side.
                                floatButton.setBackgroundResource(TwUtils.addRInfo("drawable", getLeftDrawableName()));
                            } else {
                                Glide.with(activity).load(iconUrl).asGif().override(DisplayUtil.dip2px(activity, 35), DisplayUtil.dip2px(activity, 35)).fitCenter().into(floatButton);
                            }

                            // On the right side the new content is measured, then the window is
                            // placed again at x equal to the real screen width and y equal to
                            // restingY.
                            if (alignedRight) {
                                getContentView().measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                                FloatButtonWindow.this.update(TwUtils.getRealScreenWidth(activity), restingY, -1, -1);
                            }
                        }
                    });
                    // Only this countdown's own timer is cancelled here: the fields belong to the
                    // main thread, where a touch may already have started a new countdown.
                    ownTimer.cancel();
                }
            }
        };
        // No delay and a 100 ms period: the first tick runs at once, so tick 30 comes at about 2.9
        // s.
        timer.schedule(timerTask, 0, 100);
    }

    /**
     * 停止计时器
     */
    private void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
        // idleReady is not reset here, so a press after an idle period still sees it as true.
        tickCount = 0;
    }

    /**
     * Dismiss runs on the UI thread; EventBus is unregistered even when no activity is set (the
     * sensor is only registered once an activity is).
     */
    public void release() {
        // Without an activity, dismissal and stopTimer are skipped.
        if (activity != null) {
            if (isShowing()) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
            stopTimer();
        }

        if (activity != null && TurnHideSensorUtils.getInstance().isSupportSensor(activity)) {
            TurnHideSensorUtils.getInstance().unRegisterSensor();
        }
        EventBus.getDefault().unregister(this);
    }

    /**
     * Returns early when already showing. FLOATVIEWSTATE comes from manifest meta-data: "top"
     * gives y 0, "bottom" gives the screen height, and anything else gives two thirds; a 1920 px
     * screen gives 1920 / 3 * 2 = 1280. A value containing "right" also puts x at the screen
     * width.
     */
    public void showAtEdge() {
        Log.i("eltator", "showPop");
        if (null == decorChild || isShowing()) {
            return;
        }
        String state = TWHttpUtils.getStringFromMateData(activity, "FLOATVIEWSTATE");

        int startY;
        if (state.contains("top")) {
            startY = 0;
        } else if (state.contains("bottom")) {
            startY = TwUtils.getScreenHeight(activity);
        } else {
            startY = TwUtils.getScreenHeight(activity) / 3 * 2;
        }

        restingY = startY;
        snapY = startY;

        if (state.contains("right")) {
            edgeX = TwUtils.getRealScreenWidth(activity);
            alignedRight = true;
        } else {
            edgeX = 0;
        }

        showAtLocation(decorChild, Gravity.TOP | Gravity.LEFT, edgeX, restingY);
    }

    public void hideFloat() {
        if (null != floatButton) {
            floatButton.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Shows the button only when no user name is set and the sensor feature is off.
     */
    public void showIfGuest() {
        if (TextUtils.isEmpty(TwBaseInfo.gSessionObj.getUname()) && !isSensorEnabled() && null != floatButton) {
            floatButton.setVisibility(View.VISIBLE);
        }
    }

    public void showFloat() {
        // Does nothing while the sensor controls visibility or the config hid the ball.
        if (null != floatButton && (!isSensorEnabled() && !buoyHidden)) {
            floatButton.setVisibility(View.VISIBLE);
        }
    }

    public void hideIfAllowed() {
        if (null != floatButton && (!isSensorEnabled() && !buoyHidden)) {
            floatButton.setVisibility(View.INVISIBLE);
        }
    }

    public String getLogoDrawableName() {
        // Constant-first equals also handles a null gEltatorLogo.
        if ("1".equals(TwBaseInfo.gEltatorLogo)) {
            return "eltator_toolbar_normalbtn_qudao";
        }
        return "eltator_toolbar_normalbtn";
    }


    public String getLeftDrawableName() {
        if ("1".equals(TwBaseInfo.gEltatorLogo)) {
            return "eltator_toolbar_normalbtn_left_qudao";
        }
        return "eltator_toolbar_normalbtn_left";
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Stopping the countdown on press keeps the icon from switching mid-drag.
                stopTimer();
                downX = (int) event.getRawX();
                downY = (int) event.getRawY();
                // When the event bean has an address, the press skips the idle restore and is not
                // consumed.
                if (eventBean != null && eventBean.getData().getEventInfo() != null && !TextUtils.isEmpty(eventBean.getData().getEventInfo().getAddress())) {
                    clickBlocked = false;
                    break;
                }

                // Returning true keeps the press from the view, so this tap only restores the full
                // icon and fires no click.
                if (idleReady) {
                    if (TextUtils.isEmpty(iconUrl)) {
                        floatButton.setBackgroundResource(TwUtils.addRInfo("drawable", getLogoDrawableName()));
                    } else {
                        Glide.with(activity).load(iconUrl).asGif().override(DisplayUtil.dip2px(activity, 55), DisplayUtil.dip2px(activity, 55)).fitCenter().into(floatButton);
                    }
                    clickBlocked = false;
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Follows the finger from the resting side. On the right, e.g. edgeX 1080, a 200
                // px drag left and content width 150 give 1080 - 200 - 150 = 730.
                newX = (int) event.getRawX() - downX + edgeX;
                if (alignedRight) {
                    newX -= getContentView().getWidth();
                }
                // Y is measured from restingY, the last stored position, not from the window's
                // current spot.
                snapY = (int) event.getRawY() - downY + restingY;
                FloatButtonWindow.this.update(newX, snapY, -1, -1);
                break;
            case MotionEvent.ACTION_UP:
                // Keeps the final y as the new resting spot for later drags and snaps.
                restingY = snapY;
                startTimer();
                // Movement under 10 px on both axes, e.g. 6 and 4, counts as a tap; returning
                // false lets the view handle the release so the click listener can fire.
                if (Math.abs((int) event.getRawX() - downX) < 10) {
                    if (Math.abs((int) event.getRawY() - downY) < 10) {
                        return false;
                    }
                }
                // A real drag is consumed, so no click follows it.
                snapToEdge();
                return true;
        }
        return false;
    }

    public void snapToEdge() {
        // Skips work on a finishing or destroyed activity; isDestroyed is only called above API
        // 17.
        if (null == floatView || activity == null || activity.isFinishing()
                || (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed())) {
            return;
        }

        int[] floatViewPath = new int[2];
        getContentView().getLocationOnScreen(floatViewPath);
        // Compares the window's left x with half the real width: on a 1080 px screen, x 400 is
        // under 540 and snaps left to 0.
        if (floatViewPath[0] < TwUtils.getRealScreenWidth(activity) >> 1) {
            edgeX = 0;
            FloatButtonWindow.this.update(edgeX, restingY, -1, -1);
            alignedRight = false;
        } else {
            // Measured first so that the width subtracted below is set, placing the right edge of
            // the content at the screen's right side.
            getContentView().measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            edgeX = TwUtils.getRealScreenWidth(activity);
            FloatButtonWindow.this.update(edgeX - getContentView().getWidth(), restingY, -1, -1);
            alignedRight = true;
        }
    }
}
