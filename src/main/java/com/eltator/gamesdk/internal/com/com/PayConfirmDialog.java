/*
 * Shows a purchase confirmation dialog for the TWPayParams passed in its arguments, with an
 * optional voucher discount and a choice of WeChat or Alipay. A click picks the channel, saves the
 * order locally and sends a recharge request through PayViewModel for a QR code, a web page or the
 * native Alipay app, depending on what is installed and the channel id. onRechargeResponse takes
 * the recharge answer; a shown QR code starts a two-minute order poll, and a web page triggers an
 * order query when it returns. Results come from PayResultEvent on the EventBus and from
 * onOrderQueried and onPayQueryResult, and they report code 10 (success), 11 (fail) or 33 (cancel)
 * to the game's plugin listener before the dialog closes. Shared flags decide whether order
 * queries are sent at all; payRequested blocks a second recharge response.
 */
package com.eltator.gamesdk.internal.com.com;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hardy.boom.Boom;
import com.eltator.game.sdk.TWPayParams;
import com.eltator.game.sdk.TWSDK;
import com.eltator.game.sdk.plugin.SDKPlugin;
import com.eltator.gamesdk.activity.TwWebReActivity;
import com.eltator.gamesdk.base.AbsDialogFragmentViewController;
import com.eltator.gamesdk.base.AbsViewModel;
import com.eltator.gamesdk.eventbus.event.PayResultEvent;
import com.eltator.gamesdk.internal.com.AliPayAppLauncher;
import com.eltator.gamesdk.internal.com.PayStateHolder;
import com.eltator.gamesdk.internal.com.proguard.PayViewModel;
import com.eltator.gamesdk.lifecycle.FrameworkLifecycleProxy;
import com.eltator.gamesdk.logreport.LogReportUtils;
import com.eltator.gamesdk.manager.ChannelControlManager;
import com.eltator.gamesdk.model.bo.Intention;
import com.eltator.gamesdk.net.image.ImageLoader;
import com.eltator.gamesdk.net.model.InitBean;
import com.eltator.gamesdk.net.model.QueryOrderResultBean;
import com.eltator.gamesdk.net.model.RechargeWebJavaBean;
import com.eltator.gamesdk.net.model.TWOrder;
import com.eltator.gamesdk.proguard.CouponDialog;
import com.eltator.gamesdk.sql.dao.Order;
import com.eltator.gamesdk.sql.utils.OrderDbUtils;
import com.eltator.gamesdk.statistics.util.ToastUtils;
import com.eltator.gamesdk.status.TwBaseInfo;
import com.eltator.gamesdk.utils.CommonFunctionUtils;
import com.eltator.gamesdk.utils.Constants;
import com.eltator.gamesdk.utils.IsFastClickUtils;
import com.eltator.gamesdk.utils.JsonUtils;
import com.eltator.gamesdk.utils.LogUtil;
import com.eltator.gamesdk.utils.SPUtils;
import com.eltator.gamesdk.utils.TitleBarHelper;
import com.eltator.gamesdk.utils.TwLogUtils;
import com.eltator.gamesdk.utils.TwUtils;
import com.eltator.gamesdk.widget.CustomNestRadioGroup;
import com.eltator.gamesdk.widget.percent.PercentRelativeLayout;
import com.eltator.gamesdk.widget.LoadingDialog;
import com.google.gson.Gson;
import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener, so one onClick tells the buttons apart by comparing the clicked
 * view with the stored fields.
 */
public class PayConfirmDialog extends AbsDialogFragmentViewController implements View.OnClickListener {

    private LinearLayout wxPayLayout;
    private LinearLayout aliPayLayout;
    private TextView serviceNameText;
    private TextView gameNameText;
    private TextView priceText;
    private TextView gameHintText;
    private ImageView closeImage;

    private TextView notifyText;
    private LinearLayout notifyLayout;
    private ImageView notifyImage;
    private AnimationDrawable notifyAnimation;

    private TWPayParams payParams;

    private Button selectPayButton;
    private CustomNestRadioGroup payRadioGroup;

    /**
     * Holds "wx" or "zfb" and is set just before the pay call, so saveOrderLocally and the pay
     * reports record the channel picked by this click.
     */
    private String payChannel = "";

    private PercentRelativeLayout paySelectLayout;
    private PercentRelativeLayout normalLayout;

    /**
     * This flag and the next two are set when a web payment page was opened or when a pay result
     * with code 11 arrived; queryOrder sends a request only if one of them, or qrFallback, is
     * true.
     */
    private boolean wapWxStarted = false;
    private boolean wapAliStarted = false;
    private boolean queryPending = false;

    /**
     * 二维码
     */
    private LinearLayout qrLayout;
    private ImageView qrImage;
    private TextView qrSelectText;
    private TextView qrServiceNameText;
    private TextView qrGameHintText;
    /**
     * 使用了二维码
     */
    private boolean qrFallback = false;

    private TextView discountPriceText;
    /**
     * Stays false while the QR poll runs and becomes true when the countdown ends. Until then,
     * onPayQueryResult ignores failed queries during QR payment.
     */
    private boolean qrTimedOut;

    /**
     * 角色信息
     */
    private TextView qrRoleNameText;
    private LinearLayout roleInfoLayout;

    private RelativeLayout payCheckLayout;
    private LinearLayout payLayout;

    /**
     * 优惠券
     */
    private LinearLayout couponLayout;
    private TextView couponPriceText;
    private TextView originalPriceText;
    /**
     * Taken from the pay params. applyVoucher rewrites the checked flags in this list, and the
     * list is handed to CouponDialog as is.
     */
    private List<TWOrder.VoucherBean> vouchers;
    private LoadingDialog loadingDialog;

    /**
     * 是否已经发起过支付，防止多次点击和多次回调
     */
    private boolean payRequested = false;

    @Override
    protected AbsViewModel provide() {
        return createViewModel();
    }

    /**
     * Protected so that a subclass can return another PayViewModel; provide() hands the result to
     * the base class.
     */
    protected PayViewModel createViewModel() {
        return new PayViewModel(this);
    }

    @Override
    public String getLayoutId() {
        return "eltator_dialog_pay_v2";
    }

    /**
     * Finds all views first and binds the pay params last, because bindPayParams writes into the
     * coupon and price views found here.
     */
    @Override
    public void initView(View view) {
        //标题显示
        new TitleBarHelper(view)
                .setBackVisible(false)
                .setTitle("确认订单")
                .setTitleVisible(true)
                .setCloseVisible(false);

        Constants.ISPAYCALLBACK = false;
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Back is treated as a cancel, once, on the key down: the game receives code 33
                // before the dialog closes and its QR polling stops. Menu is consumed so that it
                // does nothing.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                    LogUtil.i("onkeydown");
                    SDKPlugin.getInstance().getPluginResultListener().onResult(33, "pay cancel");
                    dismiss();
                    return true;
                } else if (keyCode == KeyEvent.KEYCODE_MENU) {
                    return true;
                }
                return false;
            }
        });


        // Unregistered in both dismiss and onDestroyView, so pay events stop once the dialog
        // closes or its view is torn down.
        EventBus.getDefault().register(this);//事件总线注册
        getDialog().setCanceledOnTouchOutside(false);//点击外部不关闭

        notifyLayout = (LinearLayout) view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_dialog_pay_ll_notify"));
        notifyLayout.setVisibility(View.GONE);

        closeImage = (ImageView) view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_dialog_pay_img_close"));
        closeImage.setOnClickListener(this);

        serviceNameText = (TextView) view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_dialog_pay_tv_service_name"));
        gameNameText = (TextView) view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_dialog_pay_tv_game_name"));

        wxPayLayout = (LinearLayout) view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_dialog_pay_ll_wxpay"));
        wxPayLayout.setOnClickListener(this);

        aliPayLayout = (LinearLayout) view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_dialog_pay_ll_zfbpay"));
        aliPayLayout.setOnClickListener(this);

        priceText = (TextView) view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_dialog_pay_tv_price"));
        gameHintText = (TextView) view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_dialog_pay_tv_game_hint"));
        notifyText = (TextView) view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_dialog_pay_tv_notify"));
        discountPriceText = (TextView) view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_dialog_pay_tv_price_discount"));

        normalLayout = (PercentRelativeLayout) view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_dialog_pay_pll_normal"));
        paySelectLayout = (PercentRelativeLayout) view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_dialog_pay_ll_pay_select"));
        payLayout = (LinearLayout) view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_dialog_pay_ll_pay"));

        notifyImage = (ImageView) view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_dialog_pay_img_notify"));

        payCheckLayout = (RelativeLayout) view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_dialog_pay_rl_pay_check"));

        payRadioGroup = (CustomNestRadioGroup) view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_rg_pay"));

        selectPayButton = (Button) view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_btn_select_pay"));
        selectPayButton.setOnClickListener(this);

        roleInfoLayout = (LinearLayout) view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_dialog_pay_ll_role_info"));
        qrRoleNameText = (TextView) view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_dialog_pay_qr_role_name"));

        // Must run before bindPayParams: setupVoucher writes couponPriceText, and showQrCode later
        // copies labels into these QR views.
        initQrViews(view);
        initCouponViews(view);

        notifyAnimation = (AnimationDrawable) getResources().getDrawable(TwUtils.addRInfo(getActivity(), "drawable", "eltator_pay_notify_anim"));

        // May dismiss the dialog right away when the arguments carry no TWPayParams.
        bindPayParams(view);
    }

    private void initQrViews(View view) {
        qrLayout = (LinearLayout) view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_dialog_pay_ll_qr"));

        qrImage = (ImageView) view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_dialog_pay_qr_img"));

        qrSelectText = (TextView) view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_dialog_pay_qr_tv_select"));
        qrServiceNameText = (TextView) view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_dialog_pay_qr_tv_service_name"));
        qrGameHintText = (TextView) view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_dialog_pay_qr_tv_game_hint"));
    }

    /**
     * 初始化优惠券相关控件。
     *
     * @param view 视图
     */
    private void initCouponViews(View view) {
        couponLayout = (LinearLayout) view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_ll_coupon"));
        originalPriceText = (TextView) view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_tv_or_price"));
        couponPriceText = (TextView) view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_tv_coupon_price"));
        couponPriceText.setOnClickListener(this);
    }

    /**
     * 设置优惠券金额
     */
    private void setupVoucher(TWPayParams params) {
        // The first voucher in the list is applied at once, so the price opens already discounted.
        // A null or empty list shows "none available" and leaves the price and voucher code
        // unchanged.
        vouchers = params.getVoucher();
        if (vouchers != null && vouchers.size() > 0) {
            couponPriceText.setTextColor(getResources().getColor(TwUtils.addRInfo(getActivity(), "color", "eltator_red")));
            applyVoucher(vouchers.get(0).getCode(), vouchers.get(0).getMoney());
        } else {
            couponPriceText.setText("暂无可用");
            couponPriceText.setTextColor(getResources().getColor(TwUtils.addRInfo(getActivity(), "color", "eltator_input_text_color")));
        }
    }

    /**
     * 应用优惠券
     *
     * @param code  优惠券
     * @param money 优惠的金额
     */
    private void applyVoucher(String code, float money) {
        // The code is written into the pay params even when it is empty, which is how clearing a
        // voucher removes it from the order.
        payParams.setVoucherCode(code);
        LogUtil.i("voucher:" + code);
        // Keeps only the voucher with a matching code checked. For an empty code nothing matches,
        // so every voucher ends up unchecked.
        for (int i = 0; i < vouchers.size(); i++) {
            if (vouchers.get(i).getCode().equals(code)) {
                vouchers.get(i).setChecked(true);
            } else {
                vouchers.get(i).setChecked(false);
            }
        }
        // A discount needs both a positive amount and a code. For example, price 30 and a 5
        // voucher show 30 - 5 as the price, with "原价30" struck through. Clearing with ("", 0)
        // takes the else branch and shows the count, such as "3张可用".
        if (money > 0 && !TextUtils.isEmpty(code)) {
            couponPriceText.setText("-￥" + money);
            roleInfoLayout.setVisibility(View.GONE);//隐藏角色信息
            priceText.setText((payParams.getPrice() - money) + "元");//优惠后的金额

            originalPriceText.setVisibility(View.VISIBLE);
            originalPriceText.getPaint().setAntiAlias(true);
            originalPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            originalPriceText.setText("原价" + payParams.getPrice() + "元");
        } else {
            couponPriceText.setText(vouchers.size() + "张可用");
            roleInfoLayout.setVisibility(View.VISIBLE);
            priceText.setText(payParams.getPrice() + "元");//原价
            originalPriceText.setVisibility(View.GONE);
        }
    }

    /**
     * Publishes the order, fills the labels, applies a voucher, picks the layout from the stored
     * init config and reports the view load. Any path without pay params ends in the dismiss at
     * the bottom.
     */
    private void bindPayParams(View view) {
        if (!TextUtils.isEmpty(TwBaseInfo.gSessionObj.getSessionid())) {
            onSessionReady();
        }
        Bundle bundle = getArguments();
        if (bundle != null) {
            payParams = (TWPayParams) bundle.getSerializable("TWPayParams");

            if (payParams != null) {
                // Stored in PayStateHolder so that code outside this dialog can read the current
                // amount and order id.
                PayStateHolder.payAmount = payParams.getPrice();
                PayStateHolder.orderId = payParams.getOrderID();

                // 先上报支付请求
                LogReportUtils.getDefault().onOrderReport(payParams);

                // 框架生命周期回调：支付请求
                FrameworkLifecycleProxy.of().onCheckout(Intention.of().setObj(payParams));

                // 把下单的信息填充到界面
                serviceNameText.setText("[" + payParams.getServerName() + "]");
                gameNameText.setText(payParams.getRoleName());
                priceText.setText(payParams.getPrice() + "元");
                gameHintText.setText(payParams.getProductName());
                // Has to come after payParams is set, because applyVoucher writes the voucher code
                // into it.
                setupVoucher(payParams);

                // 根据初始化配置显示支付布局
                String initLoginData = (String) SPUtils.get(TWSDK.getInstance().getApplication(), "INITLOGINDATA", "");

                if (!TextUtils.isEmpty(initLoginData)) {
                    InitBean initBean = JsonUtils.fromJson(initLoginData, InitBean.class);
                    if (null != initBean && initBean.getData() != null && initBean.getData().getUiConfig() != null) {
                        if (initBean.getData().getUiConfig().getCheckUp() == 1) {
                            payCheckLayout.setVisibility(View.VISIBLE);
                        } else {
                            payLayout.setVisibility(View.VISIBLE);
                        }
                    } else {
                        payLayout.setVisibility(View.VISIBLE);
                    }
                    //优惠券是否可用
                    if (null != initBean && initBean.getData() != null && initBean.getData().getVoucherConfig() != null) {
                        if (initBean.getData().getVoucherConfig().getUse_voucher() == 1) {
                            couponLayout.setVisibility(View.VISIBLE);
                        } else {
                            couponLayout.setVisibility(View.GONE);
                        }
                    } else {
                        couponLayout.setVisibility(View.GONE);
                    }
                } else {
                    payLayout.setVisibility(View.VISIBLE);
                }
                // 上报界面加载完成
                JSONObject json = new JSONObject();
                try {
                    // Purchase step "12" marks that the confirmation view finished loading;
                    // reportPurchase sends step "13" for a pay click.
                    json.put("SDK_PURCHASE_ID", "12");
                    json.put("ornum", payParams.getOrderID());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                addViewInflateFinishReport(view, true, "SDK_PURCHASE", json);
                // Returning here skips the dismiss below, which is reached only when the bundle or
                // the pay params are missing.
                return;
            }
        }

        // 走到这儿说明没有TWPayParams参数，只能关闭对话框了
        dismissAllowingStateLoss();
        Boom.endEvent("pay", false, "TWPayParams is null");
    }

    private void onSessionReady() {
    }

    @Override
    public void onClick(View view) {
        // Set on every click and cleared only in dismiss.
        Constants.TWPAYDIALOGSHOWING = true;

        if (view == closeImage) {
            // The dialog is dismissed first and then the game is told the payment was cancelled
            // (code 33).
            dismiss();
            SDKPlugin.getInstance().getPluginResultListener().onResult(33, "pay cancel");
            Boom.endEvent("pay");
        } else if (view == wxPayLayout) {
            // The channel is set before the pay call so that the locally saved order includes it.
            // The WeChat click reports "rolet" and the Alipay click "roleo" as gameroleid.
            payChannel = "wx";
            payWithWechat();
            reportPurchase("rolet");
        } else if (view == aliPayLayout) {
            payChannel = "zfb";
            payWithAlipay();
            reportPurchase("roleo");
        } else if (view == couponPriceText) {
            // Selecting a voucher in CouponDialog re-runs applyVoucher with that code and amount;
            // clearing passes an empty code and 0.
            if (vouchers != null && vouchers.size() > 0) {
                CouponDialog couponDialog = new CouponDialog();
                Bundle bundle = new Bundle();
                bundle.putSerializable("BUNDLE_TWORDER_VOUCHER", (Serializable) vouchers);
                couponDialog.setArguments(bundle);
                couponDialog.setOnCouponSelectListener(new CouponDialog.CouponListener() {
                    @Override
                    public void onCouponSelected(String code, float money) {
                        applyVoucher(code, money);
                    }

                    @Override
                    public void onCouponCleared() {
                        applyVoucher("", 0);
                    }
                });
                couponDialog.show(getFragmentManager(), "twCouponDialog");
            } else {
                ToastUtils.toastShow(getActivity(), "暂无优惠券可用");
            }
        } else if (view == selectPayButton) {
            // -1 means no radio button is checked. The ids are looked up by resource name at run
            // time, so they are compared through addRInfo rather than constants.
            int chkId = payRadioGroup.getCheckedRadioButtonId();
            if (chkId == -1) {
                ToastUtils.toastShow(getActivity(), "请选择支付方式");
            } else if (chkId == TwUtils.addRInfo(getActivity(), "id", "eltator_rb_zfb_pay")) {
                payChannel = "zfb";
                payWithAlipay();
                reportPurchase("roleo");
            } else if (chkId == TwUtils.addRInfo(getActivity(), "id", "eltator_rb_hb_pay")) {
                payChannel = "zfb";
                // The "hb" option is an Alipay payment with the hb flag set on the pay params.
                payParams.setHb(true);
                payWithAlipay();
                reportPurchase("roleo");
            } else if (chkId == TwUtils.addRInfo(getActivity(), "id", "eltator_rb_wx_pay")) {
                payChannel = "wx";
                payWithWechat();
                reportPurchase("rolet");
            }
        }
    }

    /**
     * 微信支付下单
     */
    private void payWithWechat() {
        // Clicks within 300 ms are dropped. Alipay uses a 5000 ms window under the "AliPayTag"
        // tag, and onActivityResult calls setFastClickTrue on that tag.
        if (IsFastClickUtils.isFastClick(300)) {
            LogUtil.e("多次点击，返回...................");
        } else {
            // The order is saved before the request is sent, so it is kept even if the request
            // later fails.
            saveOrderLocally();

            // 微信没有安装
            if (!CommonFunctionUtils.isAppInstalled(getActivity(), "com.tencent.mm")) {
                // 请求二维码
                qrFallback = true;
                // With WeChat not installed, qrFallback is set before the request, so the QR
                // poll's queries pass the queryOrder check.
                requestPay("wxQr");
            } else {
                // 请求微信Wap
                requestPay("wxWap");
            }
        }
    }

    /**
     * 支付宝支付下单
     */
    private void payWithAlipay() {

        if (IsFastClickUtils.isFastClick(5000, "AliPayTag")) {
            LogUtil.e("多次点击，返回...................");
        } else {
            saveOrderLocally();

            // 支付宝没有安装
            if (!CommonFunctionUtils.isAppInstalled(getActivity(), "com.eg.android.AlipayGphone")) {
                // 请求二维码
                qrFallback = true;
                requestPay("aliQr");
            } else {
                // Only channel ids "1" and "68", or the Eltator channel, may use the native Alipay
                // app flow. Every other channel uses the Alipay web page, even when the app is
                // installed.
                if (TwBaseInfo.gChannelId.equals("1") || TwBaseInfo.gChannelId.equals("68")
                        || ChannelControlManager.isEltator()) {
                    // The aliApp path sets no query flag; its result is expected as a
                    // PayResultEvent, and only code 11 from there causes a query.
                    requestPay("aliApp");
                } else {
                    // 请求支付宝Wap
                    requestPay("aliWap");
                }
            }
        }
    }

    /**
     * 发起支付下单
     */
    private void requestPay(String payType) {
        ((PayViewModel) viewModel).requestRecharge(
                TwBaseInfo.gSessionObj.getUid(),
                TwBaseInfo.gSessionObj.getUname(),
                payType,
                payParams);
    }


    /**
     * Dispatches on the payType sent by requestPay: a QR type shows the code, a web type opens
     * TwWebReActivity with the page URL, and aliApp hands the app info to AliPayAppLauncher.
     */
    public void onRechargeResponse(String payType, RechargeWebJavaBean bean) {
        // Only the first recharge response per dialog is acted on; later responses are rejected
        // with a toast, so a second tap that reaches the server cannot open a second payment page
        // or QR code. The flag is reset only when the QR code comes back empty, so the user can
        // retry; otherwise a new order is needed to pay again.
        if (payRequested) {
            ToastUtils.toastShow(getActivity(), "禁止重复发起支付，可重新进行下单");
            return;
        }
        payRequested = true;

        // 二维码的展示
        if ("wxQr".equals(payType)) {
            showQrCode(payType, bean.getData().getQrCode());
        } else if ("aliQr".equals(payType)) {
            showQrCode(payType, bean.getData().getQrCode());
        } else if ("wxWap".equals(payType)) {
            // Setting this flag lets the query in onActivityResult run when the web page returns.
            wapWxStarted = true;
            Intent intent = new Intent(getActivity(), TwWebReActivity.class);
            intent.putExtra("bg", "wei");
            intent.putExtra("pay_url", bean.getData().getPayUrl());
            // Request code 123 is not checked in onActivityResult, so any result returned to this
            // fragment causes an order query.
            startActivityForResult(intent, 123);
        } else if ("aliWap".equals(payType)) {
            wapAliStarted = true;
            Intent intent = new Intent(getActivity(), TwWebReActivity.class);
            intent.putExtra("bg", "alipay");
            intent.putExtra("pay_url", bean.getData().getPayUrl());
            startActivityForResult(intent, 123);
        } else if ("aliApp".equals(payType)) {
            AliPayAppLauncher aliPayAppLauncher = new AliPayAppLauncher(getActivity());
            aliPayAppLauncher.pay(bean.getData().getAppInfo());
        }
    }

    /**
     * 把订单存入数据库
     */
    private void saveOrderLocally() {
        // An empty JSON string means nothing is saved. If the JSON cannot be parsed, the order is
        // saved without the paymentChannel field. The record is keyed by the order id.
        String payParamsJson = JsonUtils.toJson(payParams);

        if (TextUtils.isEmpty(payParamsJson)) {
            TwLogUtils.w("payParams is null");
            return;
        }

        try {
            // 在json字符串后面追加支付方式字段
            JSONObject payParamsObj = new JSONObject(payParamsJson);
            payParamsObj.put("paymentChannel", payChannel);
            payParamsJson = payParamsObj.toString();
        } catch (JSONException e) {
            e.printStackTrace();

        }

        Order order = new Order();
        order.setOrderId(payParams.getOrderID());
        order.setPayParams(payParamsJson);
        // 保存订单到数据库
        OrderDbUtils.getDefault().saveOrderInfo(getActivity(), order);
    }


    /**
     * Copies server, product and role labels into the QR panel. The price in the prompt comes from
     * priceText, so it already shows any voucher discount.
     */
    private void showQrCode(String payType, String qrCode) {
        qrServiceNameText.setText(serviceNameText.getText().toString());
        qrGameHintText.setText(gameHintText.getText().toString());
        qrRoleNameText.setText(gameNameText.getText().toString());

        if (TextUtils.isEmpty(qrCode)) {
            // Clearing payRequested is the only way back from a recharge response, so a missing QR
            // code can be fetched again with another click.
            payRequested = false;
            ToastUtils.toastShow(getActivity(), "获取二维码失败，请重试");
        } else {
            String text;
            if (payType.equals("wxQr")) {
                text = "使用<font color='#00d600'> 微信 </font>扫码，支付 <font color='#FFA201'>" + priceText.getText().toString();
            } else {
                text = "使用<font color='#00a1f1'> 支付宝 </font>扫码，支付 <font color='#FFA201'>" + priceText.getText().toString();
            }
            qrSelectText.setText(Html.fromHtml(text));

            // All the normal panels are hidden, leaving only the QR panel until the dialog closes.
            normalLayout.setVisibility(View.GONE);
            paySelectLayout.setVisibility(View.GONE);
            qrLayout.setVisibility(View.VISIBLE);

            payLayout.setVisibility(View.GONE);
            payCheckLayout.setVisibility(View.GONE);

            ImageLoader.getInstance(3, ImageLoader.Type.LIFO)
                    .loadImage(qrCode, qrImage, true);

            // 开始定时查询订单
            qrTimedOut = false;
            startPayTimer();
        }
    }

    CountDownTimer countDownTimer;

    private void startPayTimer() {
        // Runs for 120000 ms with a tick every 5000 ms, giving about 24 quiet queries; onFinish
        // then sets qrTimedOut and sends one last query, whose failure is reported to the game.
        countDownTimer = new CountDownTimer(120000, 5000) {
            @Override
            public void onTick(long millisUntilFinished) {
                queryOrder(false);
            }

            @Override
            public void onFinish() {
                qrTimedOut = true;
                queryOrder(false);
            }
        };
        countDownTimer.start();
    }


    public void onPayFailed(int payCode, String payMsg) {
        // Closes the shared loading dialog, shows the code and message, reports code 11 to the
        // game and closes this dialog.
        LoadingDialog.dismiss();
        // 支付不成功，给出提示
        ToastUtils.toastShow(getActivity(), "支付失败，错误码：" + payCode + "  " + payMsg);
        // 通知游戏端支付失败，关闭界面
        SDKPlugin.getInstance().getPluginResultListener().onResult(11, "pay fail");
        dismiss();
    }

    /**
     * 接收支付结果通知。
     */
    public void onEventMainThread(PayResultEvent payResultEvent) {
        LogUtil.i("onEventMainThread - PayResultEvent=" + payResultEvent.getPayCode());

        String toastText = "";

        // The whole event is stored as JSON on the "pay" event before it is handled.
        Boom.put("pay", "PayResultEvent", new Gson().toJson(payResultEvent));

        if (payResultEvent.getPayCode() == 10) {
            // 支付成功
            toastText = "支付成功";
            // 通知游戏端支付成功，关闭界面
            SDKPlugin.getInstance().getPluginResultListener().onResult(10, "pay success");
            LogReportUtils.getDefault().onPayReport(payParams, payChannel, true);//日志上报
            SDKPlugin.getInstance().getPluginResultListener().deleteDatabaseOrder(payParams);
            dismiss();
            Boom.endEvent("pay");
        } else if (payResultEvent.getPayCode() == 11) {
            queryPending = true;
            queryOrder(true);
            return;
        } else if (payResultEvent.getPayCode() == 33) {
            toastText = "支付取消";
            SDKPlugin.getInstance().getPluginResultListener().onResult(33, "pay cancel");
        }

        if (payResultEvent.getPayCode() == 10033) {
            toastText = payResultEvent.getMsg();
        }

        ToastUtils.toastShow(getActivity(), toastText);
        dismiss();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.e("网页支付回调 = " + requestCode + " " + resultCode);
        // Releases the "AliPayTag" click window so that Alipay can be tried again after returning
        // from the web page.
        IsFastClickUtils.setFastClickTrue("AliPayTag");

        // Queries whatever the request and result codes were; queryOrder still decides whether the
        // query is actually sent.
        queryOrder(true);
    }

    private void queryOrder(boolean showPending) {
        // Without any of these flags (for example, an aliApp payment with no code 11 yet), no
        // query is made. showPending is passed to the view model unchanged: true for user-facing
        // checks, false for the QR poll.
        if (queryPending || wapWxStarted || qrFallback || wapAliStarted) {
            ((PayViewModel) viewModel).queryOrder(payParams.getOrderID(), showPending);
        }
    }

    public void onOrderQueried(QueryOrderResultBean bean) {
        // A query that does not find the order paid goes to onPayQueryResult with the server's
        // error code and message.
        if (!bean.getData().isSuccess()) {
            onPayQueryResult(bean.getErrorCode(), bean.getErrorMessage(), payParams.getOrderID());
            return;
        }
        ToastUtils.toastShow(getActivity(), bean.getErrorMessage());

        // A query that finds the order paid is reported to the game as a successful payment (code 10). The local
        // order record is then deleted so it is not checked again.
        SDKPlugin.getInstance().getPluginResultListener().onResult(10, "pay success");
        // Unlike the PayResultEvent success path, this path also sends the purchase lifecycle
        // callback with the channel.
        FrameworkLifecycleProxy.of().onPurchase(Intention.of().setExt(payChannel).setObj(payParams));
        LogReportUtils.getDefault().onPayReport(payParams, payChannel, true);//日志上报
        SDKPlugin.getInstance().getPluginResultListener().deleteDatabaseOrder(payParams);
        dismiss();
    }

    public void onPayQueryResult(int code, String message, String orderId) {
        // Failures are reported at once for web and app payments. During QR payment they are
        // ignored until the poll times out. For example, an unpaid result at 35 s does nothing,
        // but an unpaid result from the final query at 120 s reports a failure and closes the
        // dialog.
        if (qrTimedOut || !qrFallback) {
            LogUtil.e("Payquery ret:" + code + ":" + message);

            String payParamsJson = JsonUtils.toJson(payParams);

            // 在json字符串后面追加支付方式字段
            try {
                // If parsing fails, the JSON is sent unchanged without paymentChannel.
                JSONObject payParamsObj = new JSONObject(payParamsJson);
                payParamsObj.put("paymentChannel", payChannel);
                payParamsJson = payParamsObj.toString();
            } catch (JSONException e) {
            }

            // 上报支付状态
            SDKPlugin.getInstance().getPluginResultListener().checkOrderResult(
                    orderId.hashCode(), payParamsJson);
            // 向用户显示支付失败的提示, 传递支付结果码和失败信息
            onPayFailed(code, message);
        }
    }

    /**
     * 上报游戏方购买操作
     */
    private void reportPurchase(String gameRoleId) {
        JSONObject json = new JSONObject();
        try {
            json.put("SDK_PURCHASE_ID", "13");
            json.put("ornum", payParams.getOrderID());
            json.put("gameroleid", gameRoleId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LogReportUtils.getDefault().onReport("SDK_PURCHASE", json);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        EventBus.getDefault().unregister(this);
        Constants.TWPAYDIALOGSHOWING = false;
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Sizes the window from the shorter screen side in both orientations. For example,
        // 1920x1080 in landscape gives 1080 × 0.9 = 972 by 1080 × 0.75 = 810, and portrait
        // 1080x1920 gives the same size.
        DisplayMetrics metric = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metric);

        if (null != getDialog() && null != getDialog().getWindow()) { //  改变window属性
            if (metric.widthPixels > metric.heightPixels) {
                getDialog().getWindow().setLayout((int) (metric.heightPixels * 0.9), (int) (metric.heightPixels * 0.75));
            } else {
                getDialog().getWindow().setLayout((int) (metric.widthPixels * 0.9), (int) (metric.widthPixels * 0.75));
            }
        }
    }
}
