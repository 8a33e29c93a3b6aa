/*
 * Shows the vouchers passed in the fragment arguments as a list and reports the user's choice to a
 * listener. initView sets up the title bar and back button, then loadVouchers reads the list and
 * binds each row to show its amount, minimum order, title, expiry and a round checkbox image that
 * follows the voucher's checked flag. Tapping a checked row reports a clear, and tapping any other
 * row reports that voucher's code and money; either tap then closes the dialog. The back button
 * closes the dialog without reporting anything.
 */
package com.eltator.gamesdk.proguard;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.eltator.gamesdk.base.dialog.BaseDialogFragment;
import com.eltator.gamesdk.com.BaseListAdapter;
import com.eltator.gamesdk.com.ViewHolder;
import com.eltator.gamesdk.net.model.TWOrder;
import com.eltator.gamesdk.utils.TitleBarHelper;
import com.eltator.gamesdk.utils.TwUtils;

import java.util.List;

/**
 * 用途: 代金券
 */

public class CouponDialog extends BaseDialogFragment implements View.OnClickListener {

    private CouponListener listener;
    private ListView couponList;
    /**
     * Comes from the arguments only; it stays null when no arguments were set.
     */
    private List<TWOrder.VoucherBean> vouchers;
    private ImageView backButton;
    private BaseListAdapter couponAdapter;
    /**
     * Arguments key under which the caller stores a Serializable list of vouchers for loadVouchers
     * to read.
     */
    public static final String BUNDLE_KEY_VOUCHER = "BUNDLE_TWORDER_VOUCHER";

    @Override
    public String getLayoutId() {
        return "eltator_dialog_coupon";
    }

    @Override
    public void initView(View view) {
        new TitleBarHelper(view).setBackVisible(true).setTitle("选择代金券").setTitleVisible(true).setCloseVisible(false);
        // The back key and outside touches cannot close the dialog, so the title-bar back button
        // or a row tap is the only way out.
        setCancelable(false);
        backButton = view.findViewById(TwUtils.addRInfo(this.getActivity(), "id", "eltator_include_tittle_bar_img_back"));
        backButton.setOnClickListener(this);
        couponList = view.findViewById(TwUtils.addRInfo(this.getActivity(), "id", "eltator_lv_coupon"));
        loadVouchers();
    }

    @Override
    public void onClick(View v) {
        if (v == backButton) {
            dismissAllowingStateLoss();
        }
    }

    private void loadVouchers() {
        if (getArguments() != null) {
            // Unchecked cast of the stored list; with no arguments the adapter is later given null
            // data.
            vouchers = (List<TWOrder.VoucherBean>) getArguments().getSerializable(BUNDLE_KEY_VOUCHER);
        }

        couponAdapter = new BaseListAdapter<TWOrder.VoucherBean>(mContext, TwUtils.addRInfo(this.getActivity(), "layout", "eltator_item_coupon")) {
            @Override
            public void convert(ViewHolder holder, final TWOrder.VoucherBean voucher, int position, View convertView) {
                // The cast drops any fraction, so a money value of 5.9 shows as "5".
                holder.setText(TwUtils.addRInfo(CouponDialog.this.getActivity(), "id", "tv_coupon_price"), (int) voucher.getMoney() + "");
                // A minimum order of 100.0 shows as "满100可用".
                holder.setText(TwUtils.addRInfo(CouponDialog.this.getActivity(), "id", "tv_coupon_max_price"), "满" + (int) voucher.getMinOrderMoney() + "可用");
                holder.setText(TwUtils.addRInfo(CouponDialog.this.getActivity(), "id", "tv_title"), voucher.getTitle());
                holder.setText(TwUtils.addRInfo(CouponDialog.this.getActivity(), "id", "tv_date"), "有效期:" + voucher.getExpiredTime());

                // The checked flag only chooses which of two checkbox images the row shows; this
                // dialog never changes it.
                if (voucher.isChecked()) {
                    holder.setImageResource(TwUtils.addRInfo(CouponDialog.this.getActivity(), "id", "eltator_item_cb"), TwUtils.addRInfo(CouponDialog.this.getActivity(), "mipmap", "eltator_ic_checkbox_select_round"));
                } else {
                    holder.setImageResource(TwUtils.addRInfo(CouponDialog.this.getActivity(), "id", "eltator_item_cb"), TwUtils.addRInfo(CouponDialog.this.getActivity(), "mipmap", "eltator_ic_checkbox_normal_round"));
                }

                holder.setOnClickListener(TwUtils.addRInfo(CouponDialog.this.getActivity(), "id", "eltator_item_ll"), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // With no listener set, a tap neither reports nor dismisses, and the
                        // dialog stays open.
                        if (listener != null) {
                            // Tapping the voucher that is already checked clears the selection
                            // instead of choosing it again.
                            if (voucher.isChecked()) {
                                listener.onCouponCleared();
                            } else {
                                listener.onCouponSelected(voucher.getCode(), voucher.getMoney());
                            }
                            // Uses the state-loss variant, so dismissal does not throw if the
                            // host's state was already saved.
                            dismissAllowingStateLoss();
                        }
                    }
                });
            }
        };
        couponList.setAdapter(couponAdapter);
        // The adapter is attached to the list first and then given its data.
        couponAdapter.setData(vouchers);
    }

    /**
     * Must be called before the user taps a row, or the tap is ignored.
     */
    public void setOnCouponSelectListener(CouponListener listener) {
        this.listener = listener;
    }

    /**
     * The caller receives either the chosen voucher's code and face value or a signal that the
     * current choice was cleared.
     */
    public interface CouponListener {

        void onCouponSelected(String code, float faceValue);

        void onCouponCleared();
    }
}
