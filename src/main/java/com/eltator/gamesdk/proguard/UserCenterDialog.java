/*
 * User center dialog shown over the game. initView wires a fixed menu of entries and restyles the
 * header for some channels. It adds optional float-hide and trading-center cells from cached init
 * data, and shows an event envelope when the passed gameEventBean is active. Two requests start
 * during setup: loadNotices drives the red dot, and loadGameCss stores cssBean, which the website,
 * forum and customer service clicks later read for their URLs. Showing the dialog hides the float
 * button, and dismissing it restores the button unless keepFloatHidden was set. EventBus
 * registration in initView is paired with unregistering in onDestroyView.
 */
package com.eltator.gamesdk.proguard;

import android.app.FragmentManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eltator.game.sdk.TWSDK;
import com.eltator.game.sdk.TWUserExtraData;
import com.eltator.game.sdk.connect.TwConnectSDK;
import com.eltator.gamesdk.activity.TwCommonWebActivity;
import com.eltator.gamesdk.base.dialog.BaseDialogFragment;
import com.eltator.gamesdk.eventbus.event.AccountChangeEvent;
import com.eltator.gamesdk.eventbus.event.AccountUpgradeEvent;
import com.eltator.gamesdk.eventbus.event.LiveChatEvent;
import com.eltator.gamesdk.eventbus.event.RedPointShowEvent;
import com.bumptech.glide.Glide;
import com.eltator.gamesdk.internal.MD5;
import com.eltator.gamesdk.internal.eltator.DeviceInfoProvider;
import com.eltator.gamesdk.logreport.LogReportUtils;
import com.eltator.gamesdk.manager.ChannelControlManager;
import com.eltator.gamesdk.net.http.Callback;
import com.eltator.gamesdk.net.http.TwHttpUtils;
import com.eltator.gamesdk.net.model.BaseData;
import com.eltator.gamesdk.net.model.GameEventBean;
import com.eltator.gamesdk.net.model.GetGameCssBean;
import com.eltator.gamesdk.net.model.InitBean;
import com.eltator.gamesdk.net.model.NoticeBean;
import com.eltator.gamesdk.proguard.com.DialogActionListener;
import com.eltator.gamesdk.statistics.util.ToastUtils;
import com.eltator.gamesdk.status.TwBaseInfo;
import com.eltator.gamesdk.eltator.FloatButtonWindow;
import com.eltator.gamesdk.utils.JsonUtils;
import com.eltator.gamesdk.utils.SPUtils;
import com.eltator.gamesdk.utils.TWHttpUtils;
import com.eltator.gamesdk.utils.TwUtils;
import com.eltator.gamesdk.zxing.IQRScanLoginSuccessListener;
import com.eltator.gamesdk.zxing.ZxingManager;
import de.greenrobot.event.EventBus;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class UserCenterDialog extends BaseDialogFragment implements View.OnClickListener {

    private TextView accountView;
    private TextView officialWebsiteView;
    private TextView giftBagView;
    private TextView announcementView;
    private TextView forumView;
    private TextView customerServiceView;
    private TextView userAccountView;
    private ImageView closeView;
    private Button payRecordButton;
    private Button scanQrButton;

    /**
     * Filled by the getGameCss reply and null until that reply arrives. The website and forum
     * clicks fall back to fixed pages while it is null or lacks their URL.
     */
    public GetGameCssBean cssBean;
    private LinearLayout topLayout;



    private ImageView personIconView;


    private ImageView redDotView;
    private LinearLayout menuLayout1;
    private LinearLayout menuLayout2;



    private final FragmentManager fragmentManager = getFragmentManager();
    /**
     * Set just before dismiss when a QR login or an account dialog action succeeds, so onDismiss
     * leaves the float button hidden.
     */
    private boolean keepFloatHidden = false;

    private TextView tradingCenterView;
    /**
     * Init data kept by addFloatButtons. The trading center click reads its prepaid URL.
     */
    private InitBean initBean;
    private TextView floatHideView;
    private ImageView envelopeView;

    private String extraText;
    private TextView unreadMessageView;

    
    
    @Override
    public String getLayoutId() {
        return "eltator_dialog_user_center";
    }
    
    
    
    



    @Override
    public void initView(View v) {
        // Registered so that RedPointShowEvent, AccountUpgradeEvent, AccountChangeEvent and
        // LiveChatEvent reach this dialog. onDestroyView unregisters it.
        EventBus.getDefault().register(this);
        menuLayout1 = (LinearLayout)v.findViewById(TwUtils.addRInfo("id","linear_menu_1"));
        menuLayout2 = (LinearLayout)v.findViewById(TwUtils.addRInfo("id","linear_menu_2"));
        payRecordButton = v.findViewById(TwUtils.addRInfo("id", "eltator_btn_pay_record"));
        scanQrButton = v.findViewById(TwUtils.addRInfo("id", "eltator_btn_scan_qr"));
        topLayout = v.findViewById(TwUtils.addRInfo("id", "eltator_ll_top"));
        personIconView = v.findViewById(TwUtils.addRInfo("id", "eltator_iv_personicon"));
        // Resolves the channel id once. It comes from the ELTATOR_CHANNELID manifest metadata, or
        // is 67 when that metadata reads as 0, and is stored in TwBaseInfo for every later check.
        if (TwBaseInfo.gChannelId == null) {
            int channelId = TWHttpUtils.getIntFromMateData(TWSDK.getInstance().getApplication(), "ELTATOR_CHANNELID");
            if (channelId == 0) {
                TwBaseInfo.gChannelId = Integer.toString(67);
            }else{
                TwBaseInfo.gChannelId = Integer.toString(channelId);
            }
        }


        // Channels other than 1 and 68 get a plain blue header, blue pay-record text and no person
        // icon, unless ChannelControlManager reports Eltator.
        if (!TwBaseInfo.gChannelId.equals("1") && !TwBaseInfo.gChannelId.equals("68") && !ChannelControlManager.isEltator()) {

            // setBackground needs API 16 or higher. The plain color set on the next line applies
            // on every version.
            if (Build.VERSION.SDK_INT >= 16) {
             topLayout.setBackground(null);
            }
             topLayout.setBackgroundColor(0xFF3389EC);
             payRecordButton.setTextColor(0xFF3389EC);
            personIconView.setVisibility(View.GONE);
        }


        // Channel 1 with gEltatorLogo equal to "1", or a configured channel value of 2, gets the
        // same blue restyling as the block above.
        if ((TwBaseInfo.gChannelId.equals("1")&&("1".equals(TwBaseInfo.gEltatorLogo))) || ChannelControlManager.getChannleConfigured() == 2) {

            if (Build.VERSION.SDK_INT >= 16) {
                topLayout.setBackground(null);
            }
            topLayout.setBackgroundColor(0xFF3389EC);
            payRecordButton.setTextColor(0xFF3389EC);
            personIconView.setVisibility(View.GONE);
        }
        
        payRecordButton.setOnClickListener(this);
        scanQrButton.setOnClickListener(this);

        accountView = v.findViewById(TwUtils.addRInfo("id", "eltator_tv_account"));
        accountView.setOnClickListener(this);
        officialWebsiteView = v.findViewById(TwUtils.addRInfo("id", "eltator_tv_official_website"));
        officialWebsiteView.setOnClickListener(this);
        giftBagView = v.findViewById(TwUtils.addRInfo("id", "eltator_tv_gift_bag"));
        giftBagView.setOnClickListener(this);
        announcementView = v.findViewById(TwUtils.addRInfo("id", "eltator_tv_announcement"));
        announcementView.setOnClickListener(this);
        forumView = v.findViewById(TwUtils.addRInfo("id", "eltator_tv_forum"));
        forumView.setOnClickListener(this);
        userAccountView = v.findViewById(TwUtils.addRInfo("id", "eltator_tv_user_account"));
        customerServiceView = v.findViewById(TwUtils.addRInfo("id", "eltator_tv_customer_service"));
        customerServiceView.setOnClickListener(this);
        closeView = v.findViewById(TwUtils.addRInfo("id", "eltator_iv_close_dia"));
        closeView.setOnClickListener(this);
        redDotView = v.findViewById(TwUtils.addRInfo("id", "eltator_iv_red_dot"));
        unreadMessageView = v.findViewById(TwUtils.addRInfo("id", "tvNewMesg"));
        userAccountView.setText(DeviceInfoProvider.getInstance().getAccountText(getActivity()));
        envelopeView = v.findViewById(TwUtils.addRInfo("id","eltator_iv_envelope"));
        // The callbacks of these two requests touch redDotView, unreadMessageView, scanQrButton
        // and envelopeView, all of which are bound above.
        loadNotices();
        loadGameCss();
        addFloatButtons();
        addViewInflateFinishReport(v,"160");
        // Requires an arguments bundle. A missing gameEventBean hides the envelope, and a present
        // one shows it only when its event status is true.
        final GameEventBean gameEventBean = (GameEventBean) getArguments().getSerializable("gameEventBean");
        if (null != gameEventBean && gameEventBean.getData().getEventInfo().isStatus()){
            envelopeView.setVisibility(View.VISIBLE);
            Glide.with(getActivity())
                    .load(gameEventBean.getData().getEventInfo().getIcon())
                    .into(envelopeView);
            envelopeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Without a logged-in user holding a token, the URL carries an empty token and
                    // userid stays 0.
                    String token ="";
                    int userid = 0;
                    if (null!=  TWSDK.getInstance().getUser() && !TextUtils.isEmpty(TWSDK.getInstance().getUser().getToken()))
                    {
                        token = TWSDK.getInstance().getUser().getToken();
                        userid = TWSDK.getInstance().getUser().getUserID();
                    }

                    // For example, address A and token t give A?token=t. Each role parameter is
                    // then appended as &key=value, with the value URL-encoded as UTF-8, in HashMap
                    // iteration order.
                    String url = gameEventBean.getData().getEventInfo().getAddress() + "?token=" + token;
                    String userExtraData = TwConnectSDK.getInstance().getUserExtraDataString();
                    TWUserExtraData extraData = JsonUtils.fromJson(userExtraData,TWUserExtraData.class);
                    try {
                    // The page opens only after the game has reported a role id and a role name;
                    // otherwise a toast is shown instead.
                    if (null != extraData && !TextUtils.isEmpty(extraData.getRoleID()) && !TextUtils.isEmpty(extraData.getRoleName())) {
                        Map<String, Object> parameters = new HashMap<>();
                        parameters.put("role_id", extraData.getRoleID());
                        parameters.put("role_name", extraData.getRoleName());
                        parameters.put("server_id", extraData.getServerID());
                        parameters.put("server_name", extraData.getServerName());
                        parameters.put("userid", userid);
                        parameters.put("game_id", TwBaseInfo.gAppId);
                        parameters.put("platform","pc");
                        StringBuilder builder = new StringBuilder();
                        for (Map.Entry<String, Object> param : parameters.entrySet()) {
                            String key = param.getKey() + "";
                            String value = param.getValue() + "";
                            builder.append("&");
                            builder.append(key).append("=").append(URLEncoder.encode(value,"utf-8"));
                        }
                        url = url + builder.toString();
                        // directLoad true is passed to the web activity along with the assembled
                        // URL.
                        startActivity(
                                new Intent(getActivity(), TwCommonWebActivity.class)
                                        .putExtra("directLoad", true)
                                        .putExtra("url", url));
                    } else {
                        ToastUtils.toastShow(getActivity(), "请先进入游戏");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    }

                }
            });
        }else {
            envelopeView.setVisibility(View.GONE);
        }

    }


    private void addFloatButtons() {
        // Reads the init reply cached under INITLOGINDATA. When nothing is cached or the JSON does
        // not parse, no extra cells are added.
        String datas = (String) SPUtils.get(getActivity(), "INITLOGINDATA", "");
        if(!TextUtils.isEmpty(datas)){
            InitBean bean = JsonUtils.fromJson(datas, InitBean.class);
            if(bean!=null){
                initBean = bean;
                // Both extra cells reuse accountView's layout params, a 12 dip text size and the
                // same icon spacing, so they line up with the menu entries from the layout.
                floatHideView = new TextView(getActivity());
                floatHideView.setText("浮标隐藏");
                floatHideView.setGravity(Gravity.CENTER);
                floatHideView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                floatHideView.setLayoutParams(accountView.getLayoutParams());
                floatHideView.setTextColor(getResources().getColor(TwUtils.addRInfo("color", "eltator_dec_text_black_color")));
                Drawable floatHideIcon = getResources().getDrawable(TwUtils.addRInfo("drawable", "eltator_ic_float_hide"));
                floatHideView.setCompoundDrawablesWithIntrinsicBounds(null, floatHideIcon, null, null);
                // 5 dip converted to pixels for the current display density; for example, 10 px at
                // density 2, truncated to an int.
                floatHideView.setCompoundDrawablePadding((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getActivity().getResources().getDisplayMetrics()));
                floatHideView.setOnClickListener(this);

                tradingCenterView = new TextView(getActivity());
                tradingCenterView.setText("交易中心");
                tradingCenterView.setGravity(Gravity.CENTER);
                tradingCenterView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                tradingCenterView.setLayoutParams(accountView.getLayoutParams());
                tradingCenterView.setTextColor(getResources().getColor(TwUtils.addRInfo("color", "eltator_dec_text_black_color")));
                Drawable tradingCenterIcon = getResources().getDrawable(TwUtils.addRInfo("drawable", "eltator_ic_trading_center"));
                tradingCenterView.setCompoundDrawablesWithIntrinsicBounds(null, tradingCenterIcon, null, null);
                tradingCenterView.setCompoundDrawablePadding((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getActivity().getResources().getDisplayMetrics()));
                tradingCenterView.setOnClickListener(this);

                // empty cell used to keep the menu grid aligned
                View view = new View(getActivity());
                view.setLayoutParams(accountView.getLayoutParams());


                // showBuoy 1 without a prepaid URL puts float-hide in row one and a spacer in row
                // two. A URL without showBuoy 1 puts trading center and a spacer. Both put trading
                // center in row one and float-hide in row two. Neither adds anything.
                if(bean.getData().getUiConfig().getShowBuoy()==1&&TextUtils.isEmpty(bean.getData().getUiConfig().getPrepaidUrl())){
                    menuLayout1.addView(floatHideView);
                    menuLayout2.addView(view);
                }else if(!TextUtils.isEmpty(bean.getData().getUiConfig().getPrepaidUrl())&&bean.getData().getUiConfig().getShowBuoy()!=1){
                    menuLayout1.addView(tradingCenterView);
                    menuLayout2.addView(view);
                }else if(bean.getData().getUiConfig().getShowBuoy()==1&&!TextUtils.isEmpty(bean.getData().getUiConfig().getPrepaidUrl())){
                    menuLayout1.addView(tradingCenterView);
                    menuLayout2.addView(floatHideView);
                }
            }
        }
    }


    private void loadGameCss() {
        String token = "";
        if (null!=  TWSDK.getInstance().getUser() && !TextUtils.isEmpty(TWSDK.getInstance().getUser().getToken()))
        {
            token =  TWSDK.getInstance().getUser().getToken();
        }
        // phpsessid is filled with the user token, which is empty when no user is logged in, and
        // is sent with the session uid.
        TwHttpUtils.getInstance().postBASE_URL()
                .addDo("getGameCss")
                .addParams("phpsessid",  token)
                .addParams("uid",  TwBaseInfo.gSessionObj.getUid())
                .build()
                .execute(new Callback(GetGameCssBean.class) {

                    @Override
                    protected void onNext(BaseData data) {
                        onCssLoaded((GetGameCssBean) data);
                    }

                    @Override
                    protected void onError(int statusCode, String message) {

                    }

                    // Stores the reply for later clicks. It shows the unread marker only when
                    // onkf_unread is 1 and the scan button only when scanSwitch is 1.
                    protected void onCssLoaded(GetGameCssBean bean) {
                        cssBean = bean;
                        if (null != unreadMessageView) {
                            if (bean.getData().getOnkf_unread() == 1) {
                                unreadMessageView.setVisibility(View.VISIBLE);
                            } else {
                                unreadMessageView.setVisibility(View.GONE);
                            }
                        }
                        scanQrButton.setVisibility(bean.getData().getScanSwitch() == 1 ? View.VISIBLE : View.GONE);
                        // When both the scan button and the envelope are visible, the envelope
                        // gets a 5 dip left margin so the two do not touch.
                        if (scanQrButton.getVisibility() == View.VISIBLE && envelopeView.getVisibility() == View.VISIBLE) {
                            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) envelopeView.getLayoutParams();
                            params.setMargins(TwUtils.dip2px(mContext, 5.0F), 0, 0, 0);
                            envelopeView.setLayoutParams(params);
                        }
                    }
                });
    }

    private void loadNotices() {
       // Left empty when no user or no user name is available; the request is still sent.
       String user_name = "";
       if (null !=  TWSDK.getInstance().getUser() && !TextUtils.isEmpty( TWSDK.getInstance().getUser().getUsername()))
       {
           user_name = TWSDK.getInstance().getUser().getUsername();
       }
        // Requests type 1 notices for the user. The reply is used only to show or hide the red
        // dot.
        TwHttpUtils.getInstance().postDATAS_URL()
                .addDo("get_gg")
                .addParams("type", "1")
                .addParams("uname", user_name)
                .build()
                .execute(new Callback(NoticeBean.class) {
                    @Override
                    protected void onNext(BaseData data) {
                        onNoticesLoaded((NoticeBean) data);
                    }

                    @Override
                    protected void onError(int statusCode, String message) {

                    }

                    // shows the red dot while any notice is still unread
                    protected void onNoticesLoaded(NoticeBean bean) {
                        // With an empty list the loop ends at once and the dot is hidden.
                        for (int i = 0; i < bean.getData().size(); i++) {
                            if (bean.getData().get(i).getRead() == 0) {
                                redDotView.setVisibility(View.VISIBLE);
                                return;
                            }
                        }
                        redDotView.setVisibility(View.GONE);
                    }
                });
    }

    private void startQrScan() {
        // A successful QR login closes the dialog and keeps the float button hidden.
        ZxingManager.getInstance().startScan(new IQRScanLoginSuccessListener() {
            @Override
            public void onQRLoginSuccess() {
                keepFloatHidden = true;
                dismiss();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The checks after this else-if chain are separate ifs, each comparing v against a
        // different view, so the whole method works as one dispatch on the clicked view.
        if (v == accountView) {
            LogReportUtils.getDefault().onIntervalReport("190");
            final AccountDialog accountDialog = new AccountDialog();
            // When the account dialog reports an action, this dialog closes and leaves the float
            // button hidden.
            accountDialog.setActionListener(new DialogActionListener() {
                @Override
                public void onAction() {
                    keepFloatHidden = true;
                    dismiss();
                }
            });

            accountDialog.show(getFragmentManager(), "twUserCenterDialog");
        } else if (giftBagView == v) {
            LogReportUtils.getDefault().onIntervalReport("400");
            new GiftBagDialog().show(getFragmentManager(), "twGiftBagDialog");
        } else if (payRecordButton == v) {
            LogReportUtils.getDefault().onIntervalReport("170");
            new NoticeDialog().show(getFragmentManager(), "twNoticeDialog");
        } else if (scanQrButton == v) {
            startQrScan();
        } else if(v==tradingCenterView && initBean!=null && !TextUtils.isEmpty(initBean.getData().getUiConfig().getPrepaidUrl())){
            startActivity(new Intent(getActivity(),TwCommonWebActivity.class).putExtra("url",initBean.getData().getUiConfig().getPrepaidUrl()));
        }

        if (v == announcementView) {
            LogReportUtils.getDefault().onIntervalReport("460");
            new NoticeDialogFragment().show(getFragmentManager(), "twNoticeDialog");
        }
        if (v == closeView) {
            dismiss();
        }
        if (v == officialWebsiteView) {
            LogReportUtils.getDefault().onIntervalReport("380");
            // Uses the download URL from cssBean once it has arrived and is non-empty; otherwise
            // it builds a signed fallback URL.
            if (null != cssBean && !TextUtils.isEmpty(cssBean.getData().getDownload_url())) {
                openUrlWithAction("游戏圈", cssBean.getData().getDownload_url(), "390");
            } else {
                // Time in seconds. The sign is the MD5 of the session id, this time and the uid,
                // followed by a fixed suffix in that exact order, so reordering the concatenation
                // changes the sign.
                long time = System.currentTimeMillis() / 1000;
                String downloaidUrl = "https://www.gamesite.example/api/hdlogin/sdk_android.php?phpsessid=" + TwBaseInfo.gSessionObj.getSessionid() + "&userid=" + TwBaseInfo.gSessionObj.getUid() + "&time=" + time + "&sign=" + MD5.getMD5String(TwBaseInfo.gSessionObj.getSessionid() + time + TwBaseInfo.gSessionObj.getUid() + "YOUR_SIGN_KEY") + "&url=" + "http://m.gamesite.example/wap/";
                openUrlWithAction("星海游戏", downloaidUrl, "390");
            }

        }
        if (v == customerServiceView) {
            LogReportUtils.getDefault().onIntervalReport("530");
            // cssBean can still be null here if getGameCss has not answered yet.
            CustomerServiceHelper.open(getActivity(), cssBean);
        }

        if (v == forumView) {
            LogReportUtils.getDefault().onIntervalReport("510");
            // Without a game URL in cssBean, the CSS request is started again so later clicks can
            // use it, and a fixed forum page opens now.
            if (null != cssBean && !TextUtils.isEmpty(cssBean.getData().getGame_url())) {
                openUrlWithAction("游戏圈", cssBean.getData().getGame_url(), "520");
            } else {
                loadGameCss();
                openUrlWithAction("游戏圈", "https://m.gamesite.example/club/", "520");
            }

        }
        if (v == floatHideView) {
            new FloatHideHintDialog().show(getFragmentManager(), "twFloatHideHintDialog");
        }
    }

    private void openUrl(String title, String url) {
        openUrlWithAction(title, url, "");
    }

    /**
     * Only url and action go into the intent. action carries the report code, such as 390 or 520,
     * and is empty through openUrl.
     */
    private void openUrlWithAction(String title, String url, String act) {
        mContext.startActivity(new Intent(mContext, TwCommonWebActivity.class)
                        .putExtra("url", url).putExtra("action", act)
        );
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // Hides the float button while the dialog is shown; onDismiss is the matching place that
        // brings it back.
        super.show(manager, tag);
        FloatButtonWindow.getInstance().hideIfAllowed();
    }


    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        // Restores the float button unless a QR login or an account action set keepFloatHidden.
        if (!keepFloatHidden) {
            FloatButtonWindow.getInstance().showFloat();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Matches the register call in initView, so a destroyed view stops receiving events.
        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus delivers onEvent on the posting thread. Only a read value of "0" triggers a notice
     * reload, which may then show the red dot.
     */
    public void onEvent(RedPointShowEvent event) {
        if (event.getRead().equals("0")) {
            loadNotices();
        }
    }

    /**
     * Any account upgrade closes the dialog. Like the handler above, this one runs on the thread
     * that posted the event.
     */
    public void onEvent(AccountUpgradeEvent event) {
        dismiss();
    }

    /**
     * onEventMainThread handlers run on the main thread, so they can touch views directly. An
     * account change closes the dialog.
     */
    public void onEventMainThread(AccountChangeEvent event) {
        dismiss();
    }
    /**
     * Hides the unread marker until a later getGameCss reply with onkf_unread 1 shows it again.
     */
    public void onEventMainThread(LiveChatEvent event) {
        unreadMessageView.setVisibility(View.GONE);
    }

}
