/*
 * Base fragment that creates its view model in onCreate through provide() and tears it down in
 * onDestroy, with a loading dialog and layout-triggered event reports around it.
 * setLoadingIndicator keeps at most one loading dialog showing, held in loadingDialog, and that
 * same field lets a later call or onDestroy cancel it. addViewInflateFinishReport registers a
 * global layout listener on a view, which sends the given events to LogReportUtils once the
 * fragment is visible. isDestroyed turns true in onDestroy so later callbacks can check whether
 * the fragment is gone.
 */
package com.eltator.gamesdk.base;

import android.app.Dialog;
import android.app.Fragment;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewTreeObserver;

import com.eltator.gamesdk.base.dialog.TwLoadingDialog;
import com.eltator.gamesdk.logreport.LogReportUtils;
import com.eltator.gamesdk.statistics.util.ToastUtils;

/**
 * 处理业务逻辑的 fragment
 *
 */

public abstract class AbsFragmentController<T extends AbsViewModel> extends Fragment {
    public static final String ARGUMENTS_JUMP = "jump";

    /**
     * Created by provide() in onCreate, so it is null before that; onDestroy calls its onDestroyed
     * hook.
     */
    protected T viewModel;
    private Dialog loadingDialog;
    private boolean isDestroyed;

    protected abstract T provide();

    private void showDialogForLoading(String message, boolean canceledOnTouchOutside) {

        // No dialog is created while the fragment is detached or its activity is finishing.
        if (!this.isAdded() || getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        // A request made while a dialog is still showing reuses that dialog instead of stacking
        // another, so the later message is not applied.
        if (null == loadingDialog || !loadingDialog.isShowing()) {
            loadingDialog = TwLoadingDialog.showDialogForLoading(getActivity(), message, canceledOnTouchOutside);
        }

    }

    //取消指定的loadingDialog
    private void cancelLoadingDialog() {
        // Only cancels while the fragment has its activity (also when it is finishing, as in
        // onDestroy); otherwise the reference is kept and not cleared.
        if (loadingDialog != null && loadingDialog.isShowing() && getActivity() != null) {
            loadingDialog.cancel();
            loadingDialog = null;
        }
    }

    public void setLoadingIndicator(boolean isLoading) {
        if (isLoading) {
            showDialogForLoading("", true);
        } else {
            cancelLoadingDialog();
        }
    }

    /**
     * view inflate 完成后上报事件
     *
     * @param view   动态添加到容器中的 view
     * @param events 要上报的数据
     */
    protected void addViewInflateFinishReport(View view, String... events) {
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewGlobalLayoutListener(view, events));
    }

    /**
     * With reportNow true each event goes out through onReport at once; the overload above leaves
     * it false, which uses onIntervalReport.
     */
    protected void addViewInflateFinishReport(View view, boolean reportNow, String... events) {
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewGlobalLayoutListener(view, reportNow, events));
    }

    /**
     * Runs on every layout pass of the view's tree until the fragment is visible, then reports
     * every event in mAction.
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
            // isVisible() belongs to the outer fragment; while the fragment is hidden, the
            // listener stays registered and waits for a later layout pass.
            if (isVisible()) {

                // From API 16 the listener removes itself after one report;
                // removeOnGlobalLayoutListener does not exist below that level, so there mIsReport
                // keeps the events from being sent twice.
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


    public void setLoadingIndicator(boolean isLoading, String msg) {
        if (isLoading) {
            showDialogForLoading(msg, true);
        } else {
            cancelLoadingDialog();
        }
    }

    public void showToast(String msg) {
        ToastUtils.toastShow(getActivity(), msg);
    }

    public boolean isDestroyed() {
        return isDestroyed;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewModel = provide();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // The dialog is cancelled first, while getActivity() is still non-null, so the cancel goes
        // through and the reference is cleared before the view model is torn down.
        cancelLoadingDialog();
        isDestroyed = true;
        if (viewModel != null) {
            viewModel.onDestroyed();
        }
        super.onDestroy();
    }


}
