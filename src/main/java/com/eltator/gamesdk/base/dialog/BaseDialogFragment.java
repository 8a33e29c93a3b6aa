/*
 * Base dialog fragment that inflates a subclass layout by resource name, styles the dialog window,
 * and guards show and dismiss against fragment state loss. onCreateView makes the window full
 * screen with a transparent background, then inflates getLayoutId() through TwUtils.addRInfo and
 * passes the view to initView; onStart then sizes the window from the screen's shorter side. show
 * adds the fragment only if nothing is already added under its tag, and switches to
 * commitAllowingStateLoss once the manager's state is saved. dismiss picks its path through the
 * same isStateSaved check. The listener classes send log events when a view is laid out while the
 * fragment is visible.
 */
package com.eltator.gamesdk.base.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;

import com.eltator.gamesdk.logreport.LogReportUtils;
import com.eltator.gamesdk.utils.TwUtils;

import java.lang.reflect.Field;

import org.json.JSONObject;

public abstract class BaseDialogFragment extends DialogFragment {

    /**
     * Set in onAttach and used to look up the style and layout ids in onCreateView.
     */
    public Activity mContext;

    /**
     * 获取 当前布局文件的名字
     */
    public abstract String getLayoutId();

    /**
     * 初始化View
     */
    public abstract void initView(View mView);

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.mContext = activity;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new WeakDialog(getActivity(), getTheme());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The view returned by the superclass is not used; the view comes from the inflate below.
        super.onCreateView(inflater, container, savedInstanceState);
        if (getDialog() != null) {
            Window window = getDialog().getWindow();
            if (window != null) {
                // On API 29 and up the window also gets the named animation style, has no layout
                // limits and extends into the display cutout on short edges.
                if (Build.VERSION.SDK_INT >= 29) {
                    window.setWindowAnimations(TwUtils.addRInfo(mContext, "style", "eltator_sec_dialog_animations"));
                }
                window.setBackgroundDrawable(new ColorDrawable(0));
                window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                if (Build.VERSION.SDK_INT >= 29) {
                    window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
                    WindowManager.LayoutParams attributes = window.getAttributes();
                    attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                    window.setAttributes(attributes);
                }
            }
            // Window features must be requested before the dialog's content is set, and
            // DialogFragment sets that content only after onCreateView.
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        // Layouts are looked up by name, so getLayoutId() returns a resource name, not an id;
        // initView sees the view before it is returned.
        View view = inflater.inflate(TwUtils.addRInfo(mContext, "layout", getLayoutId()), container);
        initView(view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Without a dialog, turning showsDialog off stops the superclass from putting the view
        // into one; any exception from the superclass is printed and swallowed.
        if (getDialog() == null) {
            setShowsDialog(false);
        }
        try {
            super.onActivityCreated(savedInstanceState);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        DisplayMetrics outMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        if (null != getDialog() && null != getDialog().getWindow()) {
            // Both sizes come from the shorter screen side: a 1920x1080 landscape screen gives
            // 972x756 (0.9 and 0.7 of 1080), and a 1080x1920 portrait screen gives the same
            // 972x756.
            if (outMetrics.widthPixels > outMetrics.heightPixels) {
                getDialog().getWindow().setLayout((int) (outMetrics.heightPixels * 0.9), (int) (outMetrics.heightPixels * 0.7));
            } else {
                getDialog().getWindow().setLayout((int) (outMetrics.widthPixels * 0.90), (int) (outMetrics.widthPixels * 0.70));
            }
        }
    }

    public void show(Activity activity, String tag) {
        // A finishing activity gets no dialog; otherwise the activity's fragment manager is used.
        if (!activity.isFinishing()) {
            show(activity.getFragmentManager(), tag);
        }
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        Fragment fragment = manager.findFragmentByTag(tag);
        // A fragment already added under the same tag is not shown again, preventing duplicates;
        // nor is this one while an earlier show of it is still pending (it has a manager then).
        if ((null == fragment || !fragment.isAdded()) && null == getFragmentManager()) {
            // After state is saved, the plain commit inside DialogFragment.show would throw, so
            // the fragment is added with commitAllowingStateLoss instead.
            if (isStateSaved(manager)) {
                FragmentTransaction fragmentTransaction = manager.beginTransaction();
                fragmentTransaction.add(this, tag).commitAllowingStateLoss();
            } else {
                super.show(manager, tag);
            }
        }

    }

    @Override
    public void dismiss() {
        // Uses the same state check as show, so a dismiss after onSaveInstanceState does not
        // throw.
        if (isStateSaved(getFragmentManager())) {
            super.dismissAllowingStateLoss();
        } else {
            super.dismiss();
        }
    }

    public void dismiss(boolean allowingStateLoss) {
        super.dismiss();
    }

    /**
     * Tells whether the manager has saved its state; a null manager counts as saved.
     */
    private boolean isStateSaved(FragmentManager fm) {
        boolean stateSaved = true;
        if (null == fm) {
            stateSaved = true;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            stateSaved = fm.isStateSaved();
        } else {
            // Below API 26 there is no public isStateSaved, so the private mStateSaved field is
            // read by reflection; if that fails, the default of true is kept and callers take the
            // state-loss path.
            try {
                Class cls = fm.getClass();
                Field field = cls.getDeclaredField("mStateSaved");
                field.setAccessible(true);
                stateSaved = field.getBoolean(fm);
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        return stateSaved;
    }

    protected void addViewInflateFinishReport(View view, String... events) {
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewGlobalLayoutListener(view, events));
    }

    protected void addViewInflateFinishReport(View view, boolean reportNow, String... events) {
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewGlobalLayoutListener(view, reportNow, events));
    }

    protected void addViewInflateFinishReport(View view, String event, JSONObject jsObj) {
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewGlobalLayoutListenerWithExt(view, event, jsObj));
    }

    protected void addViewInflateFinishReport(View view, boolean reportNow, String event, JSONObject jsObj) {
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewGlobalLayoutListenerWithExt(view, reportNow, event, jsObj));
    }

    /**
     * Same rules as the listener in AbsFragmentController: it waits for this dialog fragment to be
     * visible, then reports every event in mAction once.
     */
    private class ViewGlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
        View mView;
        String[] mAction;
        boolean mIsReport;
        boolean mReportNow = false;

        ViewGlobalLayoutListener(View view, boolean reportNow, String... action) {
            mView = view;
            mAction = action;
            mReportNow = reportNow;
        }

        ViewGlobalLayoutListener(View view, String... action) {
            mView = view;
            mAction = action;
        }

        @Override
        public void onGlobalLayout() {
            if (isVisible()) {

                // The API 16 split exists because removeOnGlobalLayoutListener is only available
                // from that level; below it, mIsReport blocks repeat reports.
                if (android.os.Build.VERSION.SDK_INT >= 16) {
                    for (String ac : mAction) {
                        if (mReportNow) {
                            LogReportUtils.getDefault().onReport(ac, null);
                        } else {
                            LogReportUtils.getDefault().onIntervalReport(ac);
                        }
                    }
                    if (mView != null) {
                        mView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                } else if (!mIsReport) {
                    for (String ac : mAction) {
                        if (mReportNow) {
                            LogReportUtils.getDefault().onReport(ac, null);
                        } else {
                            LogReportUtils.getDefault().onIntervalReport(ac);
                        }
                    }
                }
                mIsReport = true;
            }
        }
    }

    /**
     * Reports one event together with mParamsJsObj as its parameters, once the fragment is
     * visible, with the same once-only rules as ViewGlobalLayoutListener.
     */
    private class ViewGlobalLayoutListenerWithExt implements ViewTreeObserver.OnGlobalLayoutListener {
        View mView;
        JSONObject mParamsJsObj;
        String mAction;
        boolean mIsReport;
        boolean mReportNow = false;

        public ViewGlobalLayoutListenerWithExt(View view, boolean reportNow, String event, JSONObject jsObj) {
            mView = view;
            mReportNow = reportNow;
            mAction = event;
            mParamsJsObj = jsObj;
        }

        public ViewGlobalLayoutListenerWithExt(View view, String event, JSONObject jsObj) {
            mView = view;
            mAction = event;
            mParamsJsObj = jsObj;
        }

        @Override
        public void onGlobalLayout() {
            if (isVisible()) {
                if (android.os.Build.VERSION.SDK_INT >= 16) {
                    if (mReportNow) {
                        LogReportUtils.getDefault().onReport(mAction, mParamsJsObj);
                    } else {
                        LogReportUtils.getDefault().onIntervalReport(mAction, mParamsJsObj);
                    }
                    if (mView != null) {
                        mView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                } else if (!mIsReport) {
                    if (mReportNow) {
                        LogReportUtils.getDefault().onReport(mAction, mParamsJsObj);
                    } else {
                        LogReportUtils.getDefault().onIntervalReport(mAction, mParamsJsObj);
                    }
                }
                mIsReport = true;
            }
        }
    }
}
