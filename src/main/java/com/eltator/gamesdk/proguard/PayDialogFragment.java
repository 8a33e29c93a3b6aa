/*
 * Shows a checkout dialog for one TWPayParams order passed in the fragment arguments, lets the
 * player pick the wx or zfb channel, and settles the result. initView reads the params, wires the
 * views and registers the fragment on the default EventBus. Each pay click stores the order, with
 * its channel, in the local order database and then shows a loading dialog and sets flags. Results
 * arrive through onEventMainThread, onActivityResult or the CountDownTimer poll, and these all end
 * in queryOrderResult. That method asks PaymentRepository for the order status and reports success
 * or failure to the SDKPlugin result listener, with the flags payStarted, qrFallback, payFailed
 * and orderTimedOut shaping each query.
 */
package com.eltator.gamesdk.proguard;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.eltator.game.sdk.TWPayParams;
import com.eltator.game.sdk.plugin.SDKPlugin;
import com.eltator.gamesdk.base.dialog.BaseDialogFragment;
import com.eltator.gamesdk.data.source.payment.Contract;
import com.eltator.gamesdk.data.source.payment.PaymentRepository;
import com.eltator.gamesdk.eventbus.event.PayResultEvent;
import com.eltator.gamesdk.internal.com.AliPayAppLauncher;
import com.eltator.gamesdk.lifecycle.FrameworkLifecycleProxy;
import com.eltator.gamesdk.logreport.LogReportUtils;
import com.eltator.gamesdk.manager.ChannelControlManager;
import com.eltator.gamesdk.model.bo.Intention;
import com.eltator.gamesdk.model.vo.Marquee;
import com.eltator.gamesdk.net.image.ImageLoader;
import com.eltator.gamesdk.net.model.ExtensionBean;
import com.eltator.gamesdk.net.model.InitBean;
import com.eltator.gamesdk.net.model.QueryOrderResultBean;
import com.eltator.gamesdk.sql.dao.Order;
import com.eltator.gamesdk.sql.utils.OrderDbUtils;
import com.eltator.gamesdk.statistics.util.ToastUtils;
import com.eltator.gamesdk.status.TwBaseInfo;
import com.eltator.gamesdk.utils.CommonFunctionUtils;
import com.eltator.gamesdk.utils.Constants;
import com.eltator.gamesdk.utils.IsFastClickUtils;
import com.eltator.gamesdk.utils.JsonUtils;
import com.eltator.gamesdk.utils.LogUtil;
import com.eltator.gamesdk.utils.TwUtils;
import com.eltator.gamesdk.widget.CustomNestRadioGroup;
import com.eltator.gamesdk.widget.LoadingDialog;
import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付信息承接界面
 * */
public class PayDialogFragment extends BaseDialogFragment implements
        View.OnClickListener {

    private ImageView closeButton;

    private TextView serviceNameView, gameHintView, priceView, gameNameView, //通知
            notifyText,discountView;

    private LinearLayout wxPayLayout, zfbPayLayout, qrLayout,paySelectLayout,roleInfoLayout,payButtonLayout,priceLayout,
            notifyLayout,autoPayTypeLayout;
    private AnimationDrawable notifyAnimation;

    private ImageView notifyIcon,qrImageView;

    private TWPayParams payParams;

    /**
     * Stays empty until a pay click sets it to "wx" or "zfb"; it is written into the saved order
     * JSON and passed to the pay reports and the purchase hook.
     */
    private String payChannel = "";

    private TextView selectQrHint;

    /**
     * Set only by launchWxPay; it is one of the three flags that let queryOrderResult run at all.
     */
    private boolean payStarted = false;

    /**
     * Set when the chosen pay app is not installed; while it is true and the poll has not timed
     * out, a failed query is kept silent so polling can continue.
     */
    private boolean qrFallback = false;

    /**
     * Set by a pay code 11 event so that the follow-up query passes the gate in queryOrderResult.
     */
    private boolean payFailed = false;

    /**
     * Reset to false when a QR code is shown and set to true when the poll timer finishes, which
     * makes the final failed query report failure.
     */
    private boolean orderTimedOut;

    /**
     * Cancelled and nulled in dismiss, so no further queries run after the dialog closes.
     */
    CountDownTimer pollTimer;

    private LoadingDialog loadingDialog;
    //    支付方式选择
    private CustomNestRadioGroup payChoiceGroup;
    private RadioButton alipayRadio, hbPayRadio, wxPayRadio;
    private TextView choosePayLabel;
    private Button checkPayButton;
    private InitBean initBean;
    private String defaultPayType="aliHbPay";

    @Override
    public String getLayoutId() {
        // The layout and every view are looked up through TwUtils.addRInfo by resource type and
        // name rather than by generated ids.
        return "eltator_dialog_pay";
    }

    @Override
    public void initView(final View view) {

        // If there are no arguments, or no "TWPayParams" in them, the dialog dismisses itself and
        // returns before any listener or EventBus registration happens.
        Bundle args = getArguments();
        if (args != null) {
            payParams = (TWPayParams) args.getSerializable("TWPayParams");

            if (payParams == null) {
                dismissAllowingStateLoss();
                return;
            }
            // The pay-callback flag is cleared each time a new checkout opens.
            Constants.ISPAYCALLBACK=false;
            // On key-down, the back key reports code 33 with "pay cancel" and closes the dialog.
            // The menu key is consumed with no action, and every other key returns false so the
            // dialog handles it normally.
            getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
                    boolean flag = false;
                    if(i == KeyEvent.KEYCODE_BACK && keyEvent.getAction() == KeyEvent.ACTION_DOWN)
                    {
                        LogUtil.i("onkeydown");
                        SDKPlugin.getInstance().getPluginResultListener().onResult(33, "pay cancel");
                        dismiss();
                        flag=true;
                    }
                    if(i == KeyEvent.KEYCODE_MENU)
                    {
                        flag=true;
                    }
                    return flag;
                }
            });
            // Required for onEventMainThread to receive PayResultEvent; it is undone in
            // onDestroyView.
            EventBus.getDefault().register(this);
            // Touches outside the dialog do not cancel it, so it only closes through the back key,
            // the close button or a result path, and the first two report the cancel.
            getDialog().setCanceledOnTouchOutside(false);
            notifyLayout=view.findViewById(TwUtils.addRInfo("id","eltator_ll_notify"));
            paySelectLayout=view.findViewById(TwUtils.addRInfo("id","eltator_ll_pay_select"));
            priceLayout=view.findViewById(TwUtils.addRInfo("id","eltator_ll_price"));
            payButtonLayout = view.findViewById(TwUtils.addRInfo("id","eltator_ll_pay"));


            // INVISIBLE keeps the bar's space in the layout until a marquee arrives.
            notifyLayout.setVisibility(View.INVISIBLE);

            notifyText = view.findViewById(TwUtils.addRInfo("id","eltator_tv_notify"));
            notifyIcon = view.findViewById(TwUtils.addRInfo("id","eltator_iv_pay_notify"));
            // The animation is attached to the icon only once a marquee is loaded.
            notifyAnimation = (AnimationDrawable) getResources().getDrawable(TwUtils.addRInfo("drawable", "eltator_pay_notify_anim"));
            // The marquee is requested only when the session holds a non-empty user name.
            if (!TextUtils.isEmpty(TwBaseInfo.gSessionObj.getUname())) {
                loadMarquee2();
            }
            closeButton = view.findViewById(TwUtils.addRInfo("id","eltator_iv_close_dia"));
            closeButton.setOnClickListener(this);
            serviceNameView = view.findViewById(TwUtils.addRInfo("id","eltator_tv_service_name"));
            serviceNameView.setOnClickListener(this);
            gameNameView = view.findViewById(TwUtils.addRInfo("id","eltator_tv_game_name"));
            priceView = view.findViewById(TwUtils.addRInfo("id","eltator_tv_price"));
            gameHintView = view.findViewById(TwUtils.addRInfo("id","eltator_tv_game_hint"));

            wxPayLayout = view.findViewById(TwUtils.addRInfo("id","eltator_ll_wxpay"));

            wxPayLayout.setOnClickListener(this);
            zfbPayLayout = view.findViewById(TwUtils.addRInfo("id","eltator_ll_zfbpay"));
            qrLayout = view.findViewById(TwUtils.addRInfo("id","eltator_ll_qr"));
            zfbPayLayout.setOnClickListener(this);
            roleInfoLayout=view.findViewById(TwUtils.addRInfo("id","eltator_ll_roleinfo"));
            qrImageView = view.findViewById(TwUtils.addRInfo("id","eltator_iv_qr"));
            selectQrHint = view.findViewById(TwUtils.addRInfo("id","eltator_tv_select_qr"));
            choosePayLabel=(TextView)view.findViewById(TwUtils.addRInfo("id","tvChoosePay"));

            gameNameView.setVisibility(View.GONE);
            // The order report and the onCheckout hook fire once per opening, before any channel
            // is chosen.
            LogReportUtils.getDefault().onOrderReport(payParams);
            FrameworkLifecycleProxy.of().onCheckout(Intention.of().setObj(payParams));
            autoPayTypeLayout = view.findViewById(TwUtils.addRInfo("id", "eltator_ll_pay_type_auto"));
            // When the extension string does not parse to an ExtensionBean, the price, hint and
            // title views keep their layout defaults.
            ExtensionBean item = JsonUtils.fromJson(payParams.getExtension(), ExtensionBean.class);
            if (null != item) {
                priceView.setText(item.getBody_block());//设置价格
                gameHintView.setText(item.getDesc_block());
                serviceNameView.setText(item.getTitle_block());
            }
            discountView=(TextView)view.findViewById(TwUtils.addRInfo("id","eltator_tv_price_discount"));
            // The layout may lack the discount view, hence the null check. When has_discount is 1,
            // the price text set above is replaced by the after-discount amount.
            if (null!=discountView){
                if (null!=item&&item.getHas_discount()==1){
                    discountView.setVisibility(View.VISIBLE);
                    discountView.setText(item.getDiscount_label());
                    priceView.setText(item.getAfter_discount_money());
                }else{
                    discountView.setVisibility(View.GONE);
                }
            }



            payButtonLayout.setVisibility(View.VISIBLE);
            autoPayTypeLayout.setVisibility(View.GONE);
            //支付子页面曝光
            JSONObject extObj=new JSONObject();
            // A JSONException from put is only printed, and the report is still sent with whatever
            // fields were added.
            try {
                extObj.put("SDK_PURCHASE_ID", "12");
                extObj.put("ornum", payParams.getOrderID());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Passes the exposure event name and extras to the BaseDialogFragment report helper.
            addViewInflateFinishReport(view,true, "SDK_PURCHASE", extObj);

        } else {
            dismissAllowingStateLoss();
        }

    }

    private void initChoiceViews(View view){
        // These radio views and the button must be set before bindCheckPayClick runs, because its
        // listener reads them.
        payChoiceGroup= (CustomNestRadioGroup) view.findViewById(TwUtils.addRInfo("id","rgChoosePay"));
        alipayRadio= (RadioButton) view.findViewById(TwUtils.addRInfo("id","rbPayzfb"));
        hbPayRadio= (RadioButton) view.findViewById(TwUtils.addRInfo("id","rbPayHb"));
        wxPayRadio= (RadioButton) view.findViewById(TwUtils.addRInfo("id","rbPayWx"));
        checkPayButton= (Button) view.findViewById(TwUtils.addRInfo("id","btnCheckPay"));
        bindCheckPayClick();
    }

    private void bindCheckPayClick() {
        // Stops early when the host activity is missing or finishing. Otherwise it hides the hint,
        // selection and role rows so that the radio choice takes their place.
        if (mContext==null||mContext.isFinishing()){
            return;
        }
        gameHintView.setVisibility(View.GONE);
        paySelectLayout.setVisibility(View.GONE);
        roleInfoLayout.setVisibility(View.GONE);
        checkPayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The first checked button wins, tested in the order zfb, hb, wx, and a click with
                // none checked does nothing. The zfb and hb choices both set payChannel to "zfb"
                // but pass "alipay_aop" and "aliHbApp" respectively.
                if (alipayRadio.isChecked()){
                    payChannel = "zfb";
                    AliPayAppLauncher launcher = new AliPayAppLauncher(getActivity());
                    startAliPay(launcher, "alipay_aop");
                    reportRoleEvent("roleo");
                }else if(hbPayRadio.isChecked()){
                    payChannel = "zfb";
                    AliPayAppLauncher launcher = new AliPayAppLauncher(getActivity());
                    startAliPay(launcher, "aliHbApp");
                    reportRoleEvent("roleo");
                }else if (wxPayRadio.isChecked()){
                    payChannel = "wx";
                    startWxPay();
                    reportRoleEvent("rolet");
                }
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();

        DisplayMetrics dm = new DisplayMetrics();
        // Sizes the window from the shorter screen side. For example, a landscape 1920x1080 screen
        // gives 1080*0.8=864 wide and 1080*0.85=918 tall, with the casts truncating any fraction.
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

        if (null != getDialog() && null != getDialog().getWindow()) {
            if (dm.widthPixels > dm.heightPixels) {
                getDialog().getWindow().setLayout((int) (dm.heightPixels * 0.8), (int) (dm.heightPixels * 0.85));
            } else {
                getDialog().getWindow().setLayout((int) (dm.widthPixels * 0.8), (int) (dm.widthPixels * 0.85));
            }
        }

    }


    private void loadMarquee2() {

        // A null marquee keeps the bar hidden, and a load error is only logged.
        PaymentRepository.provide().loadMarquee(new Contract.GetMarqueeCallback() {
            @Override
            public void onMarqueeLoaded(@Nullable Marquee marquee) {

                if (marquee == null) {
                    notifyLayout.setVisibility(View.INVISIBLE);
                } else {
                    // setBackground exists from API 16 on, so older versions use the deprecated
                    // setBackgroundDrawable.
                    if (Build.VERSION.SDK_INT > 15) {
                        notifyIcon.setBackground(notifyAnimation);
                    } else {
                        notifyIcon.setBackgroundDrawable(notifyAnimation);
                    }
                    notifyAnimation.start();
                    notifyLayout.setVisibility(View.VISIBLE);
                    notifyText.setText(marquee.getTitle());
                    //添加多次获取焦点的代码才生效
                    notifyText.setFocusable(true);
                    notifyText.setFocusableInTouchMode(true);
                }
            }

            @Override
            public void onDataNotAvailable(int errorCode, String error) {
                LogUtil.e(error);
            }
        });
    }



    @Override
    public void dismiss() {
        // Always uses dismissAllowingStateLoss, so closing works even after the activity state is
        // saved. It also clears the showing flag and stops the poll timer.
        super.dismissAllowingStateLoss();
        Constants.TWPAYDIALOGSHOWING = false;
        if (pollTimer != null) {
            pollTimer.cancel();
            pollTimer = null;
        }

    }

    @Override
    public void onClick(View view) {
        // The flag is set on every click, including close, where dismiss clears it again straight
        // away.
        Constants.TWPAYDIALOGSHOWING = true;
        if (view == closeButton) {
            // The close button dismisses first and then reports code 33 with "pay cancel".
            dismiss();
            SDKPlugin.getInstance().getPluginResultListener().onResult(33, "pay cancel");
        } else if (view == wxPayLayout) {
            payChannel = "wx";
            startWxPay();
            reportRoleEvent("rolet");
        } else if (view == zfbPayLayout) {
            payChannel = "zfb";
            AliPayAppLauncher launcher = new AliPayAppLauncher(getActivity());
            startAliPay(launcher, "alipay_aop");
            reportRoleEvent("roleo");
        }
    }

    /**
     * Receives "roleo" from the zfb paths and "rolet" from the wx paths and puts that value under
     * "gameroleid" with the order number.
     */
    private void reportRoleEvent(String roleId){
        JSONObject roleObj=new JSONObject();
        try {
            roleObj.put("SDK_PURCHASE_ID", "13");
            roleObj.put("ornum", payParams.getOrderID());
            roleObj.put("gameroleid", roleId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LogReportUtils.getDefault().onReport("SDK_PURCHASE", roleObj);
    }

    /**
     * 未安装微信时使用二维码支付
     */
    private void startWxPay() {

        // When isFastClick(300) reports a repeat, the tap is only logged and nothing is saved or
        // launched.
        if (IsFastClickUtils.isFastClick(300)) {
            LogUtil.e("多次点击，返回...................");
        } else {
            // The order is saved before the app check, so a record exists whichever route follows.
            // The caller must set payChannel before this call, because that value is what gets
            // stored.
            saveOrderToDb();
            // Without the app installed, qrFallback is set and "wxQr" is passed; otherwise
            // "wap_xw" is passed.
            if (!CommonFunctionUtils.isAppInstalled(getActivity(), "com.tencent.mm")) {
                qrFallback = true;
                launchWxPay("wxQr");
            } else {
                launchWxPay("wap_xw");
            }

        }

    }


    /**
     * 保存订单及支付渠道
     */
    private void saveOrderToDb() {


        // The params are serialized and then "paymentChannel" is added. If the JSON step fails,
        // the plain params are stored without the channel, keyed by the order ID.
        String payParamStr = JsonUtils.toJson(payParams);
        try {
            JSONObject jsonObject = new JSONObject(payParamStr);
            jsonObject.put("paymentChannel", payChannel);
            payParamStr = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Order order = new Order();
        order.setOrderId(payParams.getOrderID());
        order.setPayParams(payParamStr);
        OrderDbUtils.getDefault().saveOrderInfo(getActivity(), order);

    }

    /**
     * 启动微信支付
     */
    private void launchWxPay(final String channelType) {
        // Setting payStarted lets later queries from events or activity results pass the gate in
        // queryOrderResult.
        payStarted = true;
        LoadingDialog.show(getActivity(),"正在启动支付",true);
    }

    private void showPayQrCode(String channelType, String payurl) {
        // An empty URL only shows a toast, and no poll starts.
        if (TextUtils.isEmpty(payurl)) {
            ToastUtils.toastShow(getActivity(), "获取二维码失败，请重试");
        } else {
            // The hint text is chosen by "wxQr"; any other channel type gets the zfb wording.
            if (channelType.equals("wxQr")) {
                selectQrHint.setText("使用微信扫一扫，快速支付");
            } else {
                selectQrHint.setText("使用支付宝扫一扫，快速支付");
            }
            // Replaces the selection and button areas with the QR area, then resets orderTimedOut
            // before polling so an earlier timeout cannot end the new poll early.
            paySelectLayout.setVisibility(View.GONE);
            qrLayout.setVisibility(View.VISIBLE);
            payButtonLayout.setVisibility(View.GONE);
            autoPayTypeLayout.setVisibility(View.GONE);
            ImageLoader.getInstance(3, ImageLoader.Type.LIFO).loadImage(payurl, qrImageView, true);
            orderTimedOut = false;
            startPollTimer();
        }


    }

    //开始轮询
    private void startPollTimer() {
        // Runs 120000 ms with a 5000 ms interval, so a silent query goes out about every 5 s for
        // two minutes. onFinish then marks the order as timed out and sends one last query, whose
        // failure is reported.
        pollTimer = new CountDownTimer(120000L, 5000) {
            @Override
            public void onTick(long l) {
                queryOrderResult(false);
            }

            @Override
            public void onFinish() {
                orderTimedOut = true;
                queryOrderResult(false);
            }
        };
        pollTimer.start();
    }

    /**
     * Closes the loading dialog, shows the message, reports code 11 with "pay fail" and dismisses.
     */
    private void onPayFailed(String errorMessage) {
        LoadingDialog.dismiss();
        ToastUtils.toastShow(getActivity(), errorMessage);
        SDKPlugin.getInstance().getPluginResultListener().onResult(11, "pay fail");
        dismiss();
    }


    private void startAliPay(final AliPayAppLauncher launcher, final String channelType) {
        // Uses a 5000 guard under the "AliPayTag" tag. The not-installed branch and
        // onActivityResult both update that tag through setFastClickTrue.
        if (IsFastClickUtils.isFastClick(5000, "AliPayTag")) {
            LogUtil.e("多次点击，返回...................");
        } else {
           saveOrderToDb();
           // When the channel id is neither "1" nor "68" and isEltator is false, the app must be
           // installed, otherwise only a toast is shown. In the other case a missing app falls
           // back to "aliQr" with qrFallback set. These paths leave payStarted false, so a later
           // query runs only if qrFallback or payFailed is set.
           if (!TwBaseInfo.gChannelId.equals("1") && !TwBaseInfo.gChannelId.equals("68") && !ChannelControlManager.isEltator()) {
                if (!CommonFunctionUtils.isAppInstalled(getActivity(), "com.eg.android.AlipayGphone")) {
                    ToastUtils.toastShow(getActivity(), "您的手机没有安装支付宝");
                    IsFastClickUtils.setFastClickTrue("AliPayTag");
                } else {
                   showAliLaunchingDialog("heepay_alipay");
                }
            } else {
                if (!CommonFunctionUtils.isAppInstalled(getActivity(), "com.eg.android.AlipayGphone")) {
                    qrFallback=true;
                    showAliLaunchingDialog("aliQr");
                } else {
                    LoadingDialog.show(getActivity(), "正在启动支付", true);
                }

            }
        }
    }

    private void showAliLaunchingDialog(final String channelType){
        LoadingDialog.show(getActivity(), "正在启动支付", true);
    }

    /**
     * Per the greenrobot EventBus naming rule, this runs on the main thread. Code 10 reports the
     * pay, deletes the local order and dismisses, then falls through to the toast and a second
     * dismiss; unlike queryOrderResult, it does not call onResult. Code 11 sets payFailed and asks
     * the server instead. Any other code shows its message, or an empty one, and dismisses.
     */
    public void onEventMainThread(PayResultEvent event) {
        LogUtil.i("onEventMainThread - PayResultEvent=" + event.getPayCode());

        String msg = "";

        if (event.getPayCode() == 10) {
            msg = "支付成功";
            LogReportUtils.getDefault().onPayReport(payParams, payChannel, true);
            //删除本地db订单
            SDKPlugin.getInstance().getPluginResultListener().deleteDatabaseOrder(payParams);
            dismiss();
        } else if (event.getPayCode() == 11) {
            payFailed = true;
            queryOrderResult(true);
            return;
        } else if (event.getPayCode() == 33) {
            msg = "支付取消";
        }

         // A separate check, because 10033 matches none of the branches above and takes its text
         // from the event.
         if (event.getPayCode() == 10033) {
            msg = event.getMsg();
        }

        ToastUtils.toastShow(getActivity(), msg);
        dismiss();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        IsFastClickUtils.setFastClickTrue("AliPayTag");
        LogUtil.i("onActivityResult pay");
        queryOrderResult(true);
    }

    /**
     * Returns at once unless payFailed, payStarted or qrFallback is set. A "支付结果查询中" dialog is
     * shown only when displayloading is true, and it is cancelled on both outcomes.
     */
    private void queryOrderResult(boolean displayloading) {

        if (!(payFailed || payStarted || qrFallback)) {
            return;
        }
        final Dialog pending = displayloading ? LoadingDialog.show(getActivity(), "支付结果查询中", false) : null;
        final String orderId = payParams.getOrderID();
        PaymentRepository.provide().query(orderId, new Contract.QueryCallback() {
            @Override
            public void onResultLoaded(QueryOrderResultBean bean) {
                // A response whose data is not successful goes down the same path as a request
                // error.
                if (!bean.getData().isSuccess()) {
                    onDataNotAvailable(bean.getErrorCode(), bean.getErrorMessage());
                    return;
                }
                if (displayloading && pending != null) {
                    pending.cancel();
                }

                // On success the toast shows the server's errorMessage text. Then code 10 with
                // "pay success" is reported, the onPurchase hook and pay report fire, the local
                // order is deleted and the dialog closes.
                ToastUtils.toastShow(getActivity(), bean.getErrorMessage());


                SDKPlugin.getInstance().getPluginResultListener().onResult(10, "pay success");
                FrameworkLifecycleProxy.of().onPurchase(Intention.of().setExt(payChannel).setObj(payParams));
                LogReportUtils.getDefault().onPayReport(payParams, payChannel, true);
                //删除本地db订单
                SDKPlugin.getInstance().getPluginResultListener().deleteDatabaseOrder(payParams);
                dismiss();
            }

            @Override
            public void onDataNotAvailable(int errorCode, String errorMsg) {
                if (displayloading && pending != null) {
                    pending.cancel();
                }
                // While QR polling is still running, failures are ignored. For example, an unpaid
                // order at the third tick stays silent, but after 120 s orderTimedOut is true and
                // the failure is reported. Non-QR queries report failure straight away.
                if (orderTimedOut || !qrFallback) {
                    LogUtil.e("Payquery ret:" + errorCode + ":" + errorMsg);
                    String payParamStr = JsonUtils.toJson(payParams);
                    try {
                        JSONObject jsonObject = new JSONObject(payParamStr);
                        jsonObject.put("paymentChannel", payChannel);
                        payParamStr = jsonObject.toString();
                    } catch (JSONException e) {
                    }

                    // The int key is the order ID's String.hashCode, so the same order always maps
                    // to the same number, alongside the params JSON with the channel added.
                    SDKPlugin.getInstance().getPluginResultListener().checkOrderResult(orderId.hashCode(), payParamStr);

                    onPayFailed(errorMsg);
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        // Unregistering stops PayResultEvent delivery once the view is gone, and the showing flag
        // is cleared even if dismiss was never called.
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        Constants.TWPAYDIALOGSHOWING = false;
    }
}
