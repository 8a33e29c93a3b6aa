/*
 * Builds GET requests from a URL, parameters and headers. Parameters live in an IdentityHashMap
 * created on the first add call and seeded with signed app and device fields; build joins them
 * into a query string and passes everything to GetRequest. The URL must be set before the first
 * add call, because seeding reads it. params(...) replaces the whole map, so later add calls then
 * skip the default fields.
 */
package com.eltator.gamesdk.net.http;

import android.app.Activity;

import com.eltator.gamesdk.internal.MD5;
import com.eltator.gamesdk.okhttp3.OkHttpManger;
import com.eltator.gamesdk.statistics.util.Util;
import com.eltator.gamesdk.status.TwBaseInfo;
import com.eltator.gamesdk.utils.CommonFunctionUtils;
import com.eltator.gamesdk.utils.SystemUtil;

import java.util.IdentityHashMap;
import java.util.Map;
import java.util.Set;

public class GetBuilder extends TwHttpRequestBuilder {

    @Override
    public GetBuilder url(String urlArg) {
        this.url = urlArg;
        return this;
    }

    @Override
    public GetBuilder tag(Object tagArg) {
        this.tag = tagArg;
        return this;
    }

    @Override
    public GetBuilder params(Map<String, String> paramsArg) {
        // Replaces any existing map; because params is then non-null, the default signed fields
        // are never added.
        this.params = paramsArg;
        return this;
    }


    @Override
    public TwHttpRequestBuilder addDo(String doArg) {
        // The first add call seeds the default fields before this value is stored.
        if (params == null) {
            initParams();
        }
        // Stored under the key "do", which Callback reads back when building its error text.
        params.put("do", doArg);
        return this;
    }

    /**
     * Does nothing before any parameters exist and, unlike the add methods, never seeds defaults.
     */
    @Override
    public TwHttpRequestBuilder removeParams(String keyArg) {
        if (params != null) {
            params.remove(keyArg);
        }
        return this;
    }

    @Override
    public GetBuilder addParams(String keyArg, String valueArg) {
        if (params == null) {
            initParams();
        }
        params.put(keyArg, valueArg);
        return this;
    }

    @Override
    public TwHttpRequestBuilder addMapParams(Map<String, String> addParams) {
        if (params == null) {
            initParams();
        }
        params.putAll(addParams);
        return this;
    }

    private void initParams() {
        String appid = TwBaseInfo.gAppId;
        long time = System.currentTimeMillis();
        // Default sign is MD5 of the app key followed by the millisecond time, e.g. key "k" and
        // time 1000 hash "k1000"; one URL instead hashes app id, time and channel id.
        String sign = MD5.getMD5String(TwBaseInfo.gAppKey + time);
        // url must already be set, since calling equals on a null url throws.
        if (this.url.equals("https://apisdk.sdkportal.example/state.php")) {
            sign = MD5.getMD5String(appid +""+ time + TwBaseInfo.gChannelId);
        }
        // Keys match by reference: interned literals like "sign" replace each other, but a key
        // built at runtime with equal text is added as a second entry.
        params = new IdentityHashMap<>();
        params.put("sign", sign);
        params.put("time", time + "");
        params.put("appid", appid);
        params.put("os", "android");
        params.put("placeid",CommonFunctionUtils.getSiteId(TwBaseInfo.gContext));
        params.put("agent_id",CommonFunctionUtils.getAgentId(TwBaseInfo.gContext));
        params.put("mtype", TwBaseInfo.gChannelId);
        params.put("devicebrand", SystemUtil.getDeviceBrand());
        params.put("model", SystemUtil.getSystemModel());
        params.put("systemversion", SystemUtil.getSystemVersion());
        params.put("mnos" ,SystemUtil.getNetwordType(TwBaseInfo.gContext)+"");
        params.put("uuid", Util.getDeviceParams(TwBaseInfo.gContext));

    }

    @Override
    public GetBuilder headers(Map<String, String> headersArg) {
        this.headers = headersArg;
        return this;
    }

    @Override
    public GetBuilder addHeader(String key, String val) {
        if(headers == null){
            // Headers share the same reference-based key matching as parameters.
            headers = new IdentityHashMap<>();
        }
        headers.put(key,val);
        return this;
    }

    @Override
    public RequestCall build() {
        // Without parameters the query string stays empty.
        String queryString = "";
        if (params != null) {
            queryString = appendParams(params);
        }

        return new GetRequest(url, tag, params, queryString, headers).setMethod(OkHttpManger.GetMethod).build();
    }


    private String appendParams(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        if (params == null || params.isEmpty()) {
            return sb.toString();
        }
        Set<String> keys = params.keySet();
        for (String key : keys) {
            // Order follows the identity map's iteration, not insertion; {a=1, b=2} becomes
            // "a=1&b=2&" before the trim below.
            sb.append(key).append("=").append(params.get(key)).append("&");
        }
        // Removing the last character is safe because the empty case returned earlier.
        sb = sb.deleteCharAt(sb.length() - 1);
        return sb.toString();
    }

    @Override
    public TwHttpRequestBuilder isShowprogressDia(boolean isShowprogressDia, Activity mActivity) {
        // Stores the activity and flag for a progress dialog; the overload below also sets its
        // message.
        this.mActivity = mActivity;
        this.isShowprogressDia = isShowprogressDia;
        return this;
    }

    @Override
    public TwHttpRequestBuilder isShowprogressDia(boolean isShowprogressDia, Activity mActivity, String dialoMsg) {
        this.mActivity = mActivity;
        this.isShowprogressDia = isShowprogressDia;
        this.diaMsg = dialoMsg;
        return this;
    }
}
