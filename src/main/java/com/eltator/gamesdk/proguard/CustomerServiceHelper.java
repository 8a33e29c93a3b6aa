/*
 * Reads the cached init JSON stored in SharedPreferences under INITLOGINDATA, takes customer.onkf
 * as the support URL and opens it in TwCommonWebActivity. A missing cache, a failed parse or an
 * empty URL ends with a toast instead. After the page is launched, an onkf_unread value of 1 in
 * cssBean posts a LiveChatEvent on the default EventBus.
 */
package com.eltator.gamesdk.proguard;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.eltator.gamesdk.activity.TwCommonWebActivity;
import com.eltator.gamesdk.eventbus.event.LiveChatEvent;
import com.eltator.gamesdk.net.model.GetGameCssBean;
import com.eltator.gamesdk.net.model.InitBean;
import com.eltator.gamesdk.statistics.util.ToastUtils;
import com.eltator.gamesdk.utils.JsonUtils;
import com.eltator.gamesdk.utils.SPUtils;

import de.greenrobot.event.EventBus;

/**
 * 用户中心的客服入口：打开初始化数据里配置的客服地址（customer.onkf）；有未读客服消息时，
 * 打开后发出 LiveChatEvent，让用户中心隐藏未读标记。
 */
public class CustomerServiceHelper {

    public static void open(Activity activity, GetGameCssBean cssBean) {
        String customerServiceUrl = null;
        String info = (String) SPUtils.get(activity, "INITLOGINDATA", "");
        if (!TextUtils.isEmpty(info)) {
            InitBean initBean = JsonUtils.fromJson(info, InitBean.class);
            // Each link in the chain is null-checked, so an incomplete init payload leaves the URL
            // null, and that case takes the toast branch below.
            if (initBean != null && initBean.getData() != null && initBean.getData().getCustomer() != null) {
                customerServiceUrl = initBean.getData().getCustomer().getOnkf();
            }
        }
        if (TextUtils.isEmpty(customerServiceUrl)) {
            ToastUtils.toastShow(activity, "没配置客服信息");
            return;
        }
        activity.startActivity(new Intent(activity, TwCommonWebActivity.class).putExtra("url", customerServiceUrl));
        // The event is posted only after startActivity and only when the unread flag is exactly 1.
        // A null bean, null data or any other value posts nothing.
        if (cssBean != null && cssBean.getData() != null && cssBean.getData().getOnkf_unread() == 1) {
            EventBus.getDefault().post(new LiveChatEvent());
        }
    }
}
