/*
 * Lets the user pick a year and month from two wheels limited to the last ten years and, within
 * the current year, to months up to the present one. populateWheels fills both wheels, preselects
 * the "year" and "month" arguments and keeps the month list in step with the year wheel.
 * Confirming dismisses the dialog and hands both selected strings to the OnDateSelectListener set
 * through setDateListener.
 */
package com.eltator.gamesdk.internal.usercenter.proguard;

import android.util.DisplayMetrics;
import android.view.View;
import android.widget.TextView;

import com.eltator.gamesdk.base.dialog.BaseDialogFragment;
import com.eltator.gamesdk.internal.usercenter.view.wheelview.proguard.OnWheelChangedListener;
import com.eltator.gamesdk.internal.usercenter.view.wheelview.widget.WheelView;
import com.eltator.gamesdk.utils.TwUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class YearMonthPickerDialog extends BaseDialogFragment implements View.OnClickListener {

    private TextView cancelButton;
    private TextView confirmButton;
    private WheelView yearWheel;
    private WheelView monthWheel;

    private OnDateSelectListener listener;

    @Override
    public String getLayoutId() {
        return "eltator_dialog_date_picker";
    }

    @Override
    public void initView(View pView) {
        cancelButton = (TextView) pView.findViewById(TwUtils.addRInfo("id", "eltator_tv_cancel"));
        confirmButton = (TextView) pView.findViewById(TwUtils.addRInfo("id", "eltator_tv_ok"));
        yearWheel = (WheelView) pView.findViewById(TwUtils.addRInfo("id", "eltator_wheel_view_year"));
        monthWheel = (WheelView) pView.findViewById(TwUtils.addRInfo("id", "eltator_wheel_view_month"));

        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);

        populateWheels();
    }

    /**
     * For current year Y the years run from Y-9 to Y, oldest first, so the last position is the
     * current year. Calendar.MONTH is zero-based, hence + 1; when that yields 5, currentYearMonths
     * holds "1" to "5".
     */
    private void populateWheels() {
        Calendar calendar = Calendar.getInstance();
        int todayYear = calendar.get(Calendar.YEAR);
        int todayMonth = calendar.get(Calendar.MONTH) + 1;

        int yearSize = 10;
        int monthSize = 12;
        List<String> year = new ArrayList<>();
        List<String> month = new ArrayList<>();
        List<String> currentYearMonths = new ArrayList<>();
        for (int i = 1; i <= yearSize; i++) {
            year.add((todayYear - yearSize + i) + "");
        }
        for (int i = 1; i < monthSize + 1; i++) {
            month.add(i + "");
        }
        for (int i = 1; i <= todayMonth; i++) {
            currentYearMonths.add(i + "");
        }

        // Arguments must be set before showing; the "year" and "month" strings are passed to
        // setDefaultValue as they are.
        String selectYear = getArguments().getString("year");
        String selectMonth = getArguments().getString("month");

        yearWheel.setData(year);
        yearWheel.setDefaultValue(selectYear);
        // The initial month list follows the preselected year: any year before the last position
        // gets all twelve months, the current year only those up to the present one.
        if (yearWheel.getCurrentPosition() < year.size() - 1) {
            monthWheel.setData(month);
        } else {
            monthWheel.setData(currentYearMonths);
        }
        monthWheel.setDefaultValue(selectMonth);
        yearWheel.setOnWheelChangedListener(new OnWheelChangedListener() {
            @Override
            public void onChanging(WheelView wheelView, int oldPosition) {

            }

            @Override
            public void onChanged(WheelView wheelView, int currentPosition) {
                // The month position is read before the data is swapped and then reapplied; moving
                // to the current year clamps it to the last allowed month, e.g. position 8 ("9")
                // with currentYearMonths ending at "5" becomes position 4. Other years keep the
                // position, which always fits within twelve months.
                int position = monthWheel.getCurrentPosition();
                if (currentPosition == year.size() - 1) {
                    monthWheel.setData(currentYearMonths);
                    if (position > currentYearMonths.size() - 1) {
                        monthWheel.setDefaultPosition(currentYearMonths.size() - 1);
                    } else {
                        monthWheel.setDefaultPosition(position);
                    }
                } else {
                    monthWheel.setData(month);
                    monthWheel.setDefaultPosition(position);
                }
            }

            @Override
            public void onScrollingFinished(WheelView wheelView, int finishPosition) {

            }

            @Override
            public void onScrollingStarted(WheelView wheelView) {

            }
        });
    }

    @Override
    public void onClick(View view) {
        if (view == cancelButton) {
            dismiss();
        } else if (view == confirmButton) {
            // The dialog is dismissed before the listener runs, and without a listener confirming
            // only closes it; the wheel items are cast to String, matching the string lists fed
            // in.
            dismiss();
            if (listener != null) {
                listener.onDateSelected((String) yearWheel.getCurrentItem(),
                        (String) monthWheel.getCurrentItem());
            }
        }
    }

    public void setDateListener(OnDateSelectListener listener) {
        this.listener = listener;
    }

    public interface OnDateSelectListener {
        void onDateSelected(String year, String month);
    }

    @Override
    public void onStart() {
        super.onStart();
        DisplayMetrics dm = new DisplayMetrics();
        // 取得屏幕尺寸
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

        // Landscape uses 0.9 × height by 0.8 × height, portrait a square of 0.8 × width, e.g. 1080
        // wide gives 864×864.
        if (null != getDialog() && null != getDialog().getWindow()) {
            if (dm.widthPixels > dm.heightPixels) {
                getDialog().getWindow().setLayout((int) (dm.heightPixels * 0.9), (int) (dm.heightPixels * 0.8));
            } else {
                getDialog().getWindow().setLayout((int) (dm.widthPixels * 0.8), (int) (dm.widthPixels * 0.8));
            }
        }
    }


}
