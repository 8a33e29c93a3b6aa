/*
 * A deprecated dialog fragment that asks the player to confirm leaving the game. Confirming
 * reports an event, then either hands a code to the supplied listener or, when none is set, sends
 * a result through the SDK singleton, and closes the dialog. Cancelling reports another event,
 * opens a web page through a VIEW intent and closes the dialog. onStart makes the window
 * transparent and sizes it from the screen. The global-layout callback reports once when the
 * dialog first lays out visibly.
 */
package com.eltator.gamesdk.fragmentdialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Keep;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.eltator.game.sdk.TWSDK;
import com.eltator.gamesdk.internal.annotation.Removal;
import com.eltator.gamesdk.logreport.LogReportUtils;
import com.eltator.gamesdk.utils.TwUtils;

/**
 * 废弃
 */


@Deprecated
public class TwExitDiglogFragment extends DialogFragment implements ViewTreeObserver.OnGlobalLayoutListener {

    private Button cancelButton;
    private Button confirmButton;

    /**
     * Stays null when the fragment is built through the no-argument constructor, which the confirm
     * handler checks for.
     */
    private TwExitListener listener;

    /**
     * The framework re-creates fragments through a public no-argument constructor, so this one
     * must exist even though it leaves listener unset.
     */
    public TwExitDiglogFragment() {

    }

    public TwExitDiglogFragment(TwExitListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Window features must be requested before the dialog's content is set, so this runs
        // before the view is inflated and returned.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Layout and view ids are looked up by type and name through TwUtils instead of compiled R
        // constants.
        View view = inflater.inflate(TwUtils.addRInfo("layout", "eltator_exit_fragment"), container);

        confirmButton = view.findViewById(TwUtils.addRInfo("id", "eltator_exit_sure"));
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click is reported before the listener runs, so it is logged even if the
                // listener throws.
                LogReportUtils.getDefault().onIntervalReport("660");
                if (null != listener) {
                    listener.exitSuccess(100001);
                } else {
                    // Recreated by the system, the dialog has no listener: report the exit as
                    // sdkExit's listener does.
                    TWSDK.getInstance().onResult(34, "exit success");
                }
                // Dismissed only after the result has been delivered by one of the two branches.
                dismiss();
            }
        });

        cancelButton = view.findViewById(TwUtils.addRInfo("id", "eltator_exit_cencal"));
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogReportUtils.getDefault().onIntervalReport("650");
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                Uri content_url = Uri.parse("http://m.sdkportal.example/wap/");
                intent.setData(content_url);
                // The dialog is dismissed after the browser intent has been started.
                startActivity(intent);
                dismiss();
            }
        });

        // 监听 dialog的显示
        view.getViewTreeObserver().addOnGlobalLayoutListener(this);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            View view = window.findViewById(android.R.id.content);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            //重置 宽高 ，进行缩小
            DisplayMetrics dm = new DisplayMetrics();
            // Comparing the measured width and height decides orientation: wider than tall is
            // treated as landscape.
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            if (dm.widthPixels > dm.heightPixels) { //横屏时候
                int screenHeight = TwUtils.getScreenHeight(getActivity());
                // In landscape the width is 80% of the screen height, so a height of 1080 pixels
                // gives 864; the height wraps the content.
                int width = (int) (screenHeight * 0.8);
                getDialog().getWindow().setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
            } else {
                // In portrait the width is 80% of the screen width, so a width of 720 pixels gives
                // 576.
                getDialog().getWindow().setLayout((int) (TwUtils.getScreenWidth(getActivity()) * 0.8), WindowManager.LayoutParams.WRAP_CONTENT);
            }
        }
    }

    // 监听退出dialog的显示，只需要弹出一次监听其退出
    @Override
    public void onGlobalLayout() {
        // Global layout fires on every layout pass; reporting only while visible, then
        // unregistering, limits the event to one report per view.
        if (isVisible()) {
            LogReportUtils.getDefault().onIntervalReport("640");
            if (getView() != null) {
                // getView is rechecked because it is null once the view has been destroyed.
                getView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        }
    }


    /**
     * Adds no members; it only exposes the callback interface under this nested name, and Keep
     * stops code shrinking from removing it.
     */
    @Keep
    @Removal
    @Deprecated
    public interface TwExitListener extends com.eltator.gamesdk.callback.TwExitListener {

    }


}
