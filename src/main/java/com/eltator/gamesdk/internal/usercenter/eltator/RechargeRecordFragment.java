/*
 * Shows the user's recharge records for one calendar month, fetched through
 * RechargeRecordViewModel. When the view is created it requests records from the start of the
 * current month up to now. The year/month picker requests the chosen month, from its first instant
 * to the start of the next month, with the end capped at the current time. The year and month
 * fields are shared by the picker, the request and the header label. showRecords and showError are
 * the public hooks that show results and failures.
 */
package com.eltator.gamesdk.internal.usercenter.eltator;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.eltator.gamesdk.base.AbsFragmentController;
import com.eltator.gamesdk.base.AbsViewModel;
import com.eltator.gamesdk.com.BaseListAdapter;
import com.eltator.gamesdk.com.ViewHolder;
import com.eltator.gamesdk.internal.usercenter.proguard.YearMonthPickerDialog;
import com.eltator.gamesdk.internal.usercenter.viewmodel.RechargeRecordViewModel;
import com.eltator.gamesdk.net.model.PayRecordBean;
import com.eltator.gamesdk.statistics.util.ToastUtils;
import com.eltator.gamesdk.status.TwBaseInfo;
import com.eltator.gamesdk.utils.TwUtils;

import java.util.Calendar;

/**
 * 充值记录 Fragment
 */

public class RechargeRecordFragment extends AbsFragmentController implements View.OnClickListener {

    private ImageView backButton;
    private TextView dateText;
    private TextView totalPriceText;
    private TextView noDataTips;
    private ListView listView;
    private LinearLayout dateLayout;

    private BaseListAdapter<PayRecordBean.Data.Record> recordAdapter;

    /**
     * The year and month are kept as decimal strings, with a 1-based month and no zero padding
     * (e.g. "3" for March), because they go straight into the picker arguments and the header
     * label.
     */
    private String year;
    private String month;

    @Override
    protected AbsViewModel provide() {
        return createViewModel();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching, because the fragment framework adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(TwUtils.addRInfo(getActivity(), "layout", "eltator_fragment_recharge_record"), container, false);
        backButton = (ImageView) rootView.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_iv_back"));
        dateText = (TextView) rootView.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_tv_date"));
        totalPriceText = (TextView) rootView.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_tv_all_price"));
        noDataTips = (TextView) rootView.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_tv_nodata_tips"));
        listView = (ListView) rootView.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_list_view"));
        dateLayout = (LinearLayout) rootView.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_ll_date"));
        backButton.setOnClickListener(this);
        dateLayout.setOnClickListener(this);
        setupRecordAdapter();
        addViewInflateFinishReport(rootView, new String[]{"180"});
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        year = Calendar.getInstance().get(Calendar.YEAR) + "";
        // Calendar.MONTH is 0-based, so 1 is added to store the month a user would read.
        month = (Calendar.getInstance().get(Calendar.MONTH) + 1) + "";

        // Times are sent as Unix seconds: the start of this month divided by 1000, and now divided
        // by 1000.
        String startTime = String.valueOf(getMonthStartMillis(Calendar.getInstance().get(Calendar.YEAR), Calendar.getInstance().get(Calendar.MONTH) + 1) / 1000L);
        String endTime = String.valueOf(System.currentTimeMillis() / 1000L);

        ((RechargeRecordViewModel) viewModel).requestPayRecord(TwBaseInfo.gSessionObj.getUname(), TwBaseInfo.gSessionObj.getUid(),
                TwBaseInfo.gAppId, startTime, endTime);
    }

    /**
     * 获取指定年月的开始时间
     *
     * @param year  年
     * @param month 月
     * @return 月开始的时间 毫秒
     */
    private long getMonthStartMillis(int year, int month) {
        // The month argument is 1-based and is shifted to Calendar's 0-based field. MILLISECOND is
        // not cleared, so the result can be up to 999 ms past midnight; callers divide by 1000,
        // which drops that part.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month - 1);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        return calendar.getTimeInMillis();
    }

    private void setupRecordAdapter() {
        // Each row shows the product name, payment time and amount, with a currency sign added
        // before the amount.
        recordAdapter = new BaseListAdapter<PayRecordBean.Data.Record>(getActivity(), TwUtils.addRInfo(getActivity(), "layout", "eltator_list_item_recharge_record")) {
            @Override
            public void convert(ViewHolder vh, PayRecordBean.Data.Record data, int position, View convertView) {
                vh.setText(TwUtils.addRInfo(RechargeRecordFragment.this.getActivity(), "id", "eltator_tv_product_name"), data.getProductName());
                vh.setText(TwUtils.addRInfo(RechargeRecordFragment.this.getActivity(), "id", "eltator_tv_time"), data.getPayTime());
                vh.setText(TwUtils.addRInfo(RechargeRecordFragment.this.getActivity(), "id", "eltator_tv_price"), "\uffe5" + data.getMoney());
            }
        };
        listView.setAdapter(recordAdapter);
        // Removing the divider means rows are drawn with no separator line between them.
        listView.setDivider(null);
    }

    public void showError(int errorCode, String error) {
        ToastUtils.toastShow(getActivity(), "错误码：" + errorCode + "  " + error);
    }

    public void showRecords(PayRecordBean bean) {
        // A response with no data or no record list changes nothing on screen, including the
        // header date and the total.
        if (bean.getData() != null && bean.getData().getRecordList() != null) {
            if (recordAdapter != null) {
                recordAdapter.setData(bean.getData().getRecordList());
            }
            // An empty list shows the no-data tip; otherwise the tip is hidden.
            if (bean.getData().getRecordList().size() > 0) {
                noDataTips.setVisibility(View.GONE);
            } else {
                noDataTips.setVisibility(View.VISIBLE);
            }
            totalPriceText.setText("累计充值 ¥" + bean.getData().getPayTotal());
            // year and month are set before each request, so the header names the month that was
            // asked for.
            dateText.setText(year + "年" + month + "月");
        }
    }

    @Override
    public void onClick(View v) {
        if (v == backButton) {
            getFragmentManager().popBackStack();
        } else if (v == dateLayout) {
            showDatePicker();
        }
    }

    private void showDatePicker() {
        YearMonthPickerDialog yearMonthPickerDialog = new YearMonthPickerDialog();
        Bundle bundle = new Bundle();
        // The current selection is passed in so the dialog opens on the month being shown.
        bundle.putString("year", year);
        bundle.putString("month", month);
        yearMonthPickerDialog.setArguments(bundle);
        yearMonthPickerDialog.setDateListener(new YearMonthPickerDialog.OnDateSelectListener() {
            @Override
            public void onDateSelected(String selectYear, String selectMonth) {
                year = selectYear;
                month = selectMonth;
                // parseInt throws NumberFormatException if the dialog returns a string that is not
                // a number.
                int selYear = Integer.parseInt(selectYear);
                int selMonth = Integer.parseInt(selectMonth);
                Calendar calendar = Calendar.getInstance();
                // The day is set to 1 before the month so that a lenient Calendar cannot overflow.
                // For example, on the 31st, choosing month 2 would otherwise resolve to early
                // March; with day 1 it stays February 1, and adding a month gives March 1.
                calendar.set(Calendar.DAY_OF_MONTH, 1);
                calendar.set(Calendar.YEAR, selYear);
                calendar.set(Calendar.MONTH, selMonth - 1);
                calendar.add(Calendar.MONTH, 1);
                String startTimeString = (getMonthStartMillis(selYear, selMonth) / 1000L) + "";
                // Adding one month to month 12 rolls over to January of the next year, so
                // get(MONTH)+1 is 1 and the year goes up by one.
                long end = getMonthStartMillis(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1);
                // For the current month, the next month's start lies in the future, so the end is
                // capped at now.
                if (end > System.currentTimeMillis()) {
                    end = System.currentTimeMillis();
                }
                String endTimeString = (end / 1000L) + "";

                ((RechargeRecordViewModel) viewModel).requestPayRecord(TwBaseInfo.gSessionObj.getUname(), TwBaseInfo.gSessionObj.getUid(),
                        TwBaseInfo.gAppId, startTimeString, endTimeString);
            }
        });
        // The dialog is shown on the activity's fragment manager with a fixed tag.
        yearMonthPickerDialog.show(getActivity().getFragmentManager(), "TwDatePickerDialog");
    }

    protected RechargeRecordViewModel createViewModel() {
        return new RechargeRecordViewModel(this);
    }
}
