/*
 * Customer service page built on ChildPageWebViewFragment. onCreate reads the cached init JSON
 * stored under "INITLOGINDATA", parses it into an InitBean and takes customer.onkf as the URL. It
 * then writes that URL and a hide-title-bar flag into the fragment arguments.
 */
package com.eltator.gamesdk.internal.usercenter.eltator;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.eltator.gamesdk.net.model.InitBean;
import com.eltator.gamesdk.statistics.util.ToastUtils;
import com.eltator.gamesdk.utils.JsonUtils;
import com.eltator.gamesdk.utils.SPUtils;

/**
 * 个人中心 客服：在页面内打开初始化数据里配置的客服地址（customer.onkf）
 */
public class ServerFragment extends ChildPageWebViewFragment {

    public ServerFragment() {
        // An empty Bundle is set here so that onCreate can write into getArguments without a null
        // check.
        setArguments(new Bundle());
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String customerServiceUrl = null;
        String info = (String) SPUtils.get(getActivity(), "INITLOGINDATA", "");
        if (!TextUtils.isEmpty(info)) {
            InitBean initBean = JsonUtils.fromJson(info, InitBean.class);
            if (initBean != null && initBean.getData() != null && initBean.getData().getCustomer() != null) {
                customerServiceUrl = initBean.getData().getCustomer().getOnkf();
            }
        }
        // A missing URL only shows a toast; the null or empty value is still written to the
        // arguments below.
        if (TextUtils.isEmpty(customerServiceUrl)) {
            ToastUtils.toastShow(getActivity(), "没配置客服信息");
        }
        getArguments().putString(URL_KEY, customerServiceUrl);
        // The title bar is always hidden for this page.
        getArguments().putBoolean(HIDE_TITLE_BAR_KEY, true);
    }
}
