/*
 * Builds a signed POST form request. Parameters and headers collect through chained setters. build
 * then signs the parameters, stores the result under sign, renders all parameters as a URL-encoded
 * string and packs everything into a ParamsBean. That bean goes to PostFormRequest with the POST
 * method. The parameter map is shared state, because build and the add methods write into whatever
 * map the builder holds.
 */
package com.eltator.gamesdk.net.http;

import android.app.Activity;
import android.text.TextUtils;

import com.eltator.gamesdk.internal.MD5;
import com.eltator.gamesdk.okhttp3.OkHttpManger;
import com.eltator.gamesdk.status.TwBaseInfo;
import com.eltator.gamesdk.utils.LogUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

public class PostFormV2Builder extends TwHttpRequestBuilder {
    private final List<FileInput> files = new ArrayList<>();
    private ParamsBean paramsBean;
    /**
     * Loading dialog text; only the three-argument isShowprogressDia replaces it.
     */
    private String msg = "加载中...";
    /**
     * The URL-encoded parameter string from appendParams, which includes sign; it is stored into
     * the ParamsBean.
     */
    private String mParameters;

    public PostFormV2Builder(String url) {
        this.url = url;
    }

    /**
     * Keeps the caller's map as is, so build's later sign entry lands in that same map.
     */
    public PostFormV2Builder(Map<String, String> params) {
        this.params = params;
    }

    @Override
    public PostFormV2Builder url(String url) {
        this.url = url;
        return this;
    }

    @Override
    public PostFormV2Builder tag(Object tag) {
        this.tag = tag;
        return this;
    }

    @Override
    public PostFormV2Builder params(Map<String, String> params) {
        this.params = params;
        return this;
    }

    @Override
    public TwHttpRequestBuilder addDo(String val) {
        return this;
    }

    /**
     * A map created here is an IdentityHashMap, which matches keys by reference. Two equal key
     * strings that are different objects therefore become two entries.
     */
    @Override
    public PostFormV2Builder addParams(String key, String val) {
        if (this.params == null) {
            params = new IdentityHashMap<>();
        }
        params.put(key, val);
        return this;
    }

    @Override
    public PostFormV2Builder removeParams(String key) {
        if (this.params != null) {
            this.params.remove(key);
        }
        return this;
    }

    @Override
    public TwHttpRequestBuilder addMapParams(Map<String, String> addMapParams) {
        if (this.params == null) {
            params = new IdentityHashMap<>();
        }
        params.putAll(addMapParams);
        return this;
    }

    @Override
    public PostFormV2Builder headers(Map<String, String> headers) {
        this.headers = headers;
        return this;
    }

    @Override
    public PostFormV2Builder addHeader(String key, String val) {
        if (this.headers == null) {
            headers = new IdentityHashMap<>();
        }
        headers.put(key, val);
        return this;
    }

    public PostFormV2Builder setEncrypt(boolean isEncrypt) {
        this.isEncrypt = isEncrypt;
        return this;
    }

    @Override
    public RequestCall build() {
        if (params == null) {
            params = new IdentityHashMap<>();
        }
        if (params != null) {
            appendSign();
            mParameters = appendParams(url, params);
        }
        paramsBean = new ParamsBean();
        paramsBean.setUrl(url);
        paramsBean.setmActivity(mActivity);
        paramsBean.setTag(tag);
        paramsBean.setParams(params);
        paramsBean.setEncrypt(isEncrypt);
        paramsBean.setHeaders(headers);
        paramsBean.setmParameters(mParameters);
        paramsBean.setShowprogressDia(isShowprogressDia);
        paramsBean.setDiaMsg(msg);
        return new PostFormRequest(paramsBean, files).setMethod(OkHttpManger.PostMethod).build();
    }

    /**
     * Sorts the entries by key and joins, with &, the text of each entry whose value is non-empty
     * (JDK entries print as key=value). It then appends the app key with no separator and stores
     * the lowercased MD5 as sign. For example, {b=2, a=1, c=} gives a=1&b=2, with c skipped, and
     * that string plus the key is hashed.
     */
    private void appendSign() {
        List<Map.Entry<String, String>> mappingList = new ArrayList<>(params.entrySet());
        Collections.sort(mappingList, new Comparator() {
                    @Override
                    public int compare(Object obj1, Object obj2) {
                        String key1 = ((Map.Entry<String, String>) obj1).getKey();
                        String key2 = ((Map.Entry<String, String>) obj2).getKey();
                        return key1.compareTo(key2);
                    }
                }
        );
        StringBuilder sb = new StringBuilder();
        String value;
        for (int i = 0; i < mappingList.size(); i++) {
            value = mappingList.get(i).getValue();
            // Empty or null values are left out of the signed string but stay in params and are
            // still sent.
            if (!TextUtils.isEmpty(value)) {
                sb.append(mappingList.get(i));
                sb.append("&");
            }
        }
        // drop the trailing "&"
        if (sb.length() > 0) {
            sb = sb.deleteCharAt(sb.length() - 1);
        }
        // logged before the app key is appended
        LogUtil.e("eltator", "sign原串 = " + sb.toString());
        sb.append(TwBaseInfo.gAppKey);
        String sign = MD5.getNativeMD5String(sb.toString()).toLowerCase();
        params.put("sign", sign);
    }

    @Override
    public TwHttpRequestBuilder isShowprogressDia(boolean isShowprogressDia, Activity mActivity) {
        this.isShowprogressDia = isShowprogressDia;
        this.mActivity = mActivity;
        return this;
    }

    @Override
    public TwHttpRequestBuilder isShowprogressDia(boolean isShowprogressDia, Activity mActivity, String msg) {
        this.isShowprogressDia = isShowprogressDia;
        this.mActivity = mActivity;
        this.msg = msg;
        return this;
    }


    /**
     * Renders params in the map's own iteration order, not sorted. Each pair is written as
     * key=value with the value URL-encoded as UTF-8, a null or empty value becomes empty text, and
     * pairs are joined by &. For example, {name="a b"} gives name=a+b.
     */
    private String appendParams(String url, Map<String, String> params) {
        StringBuilder sb = new StringBuilder();

        if (params != null && !params.isEmpty()) {
            for (String key : params.keySet()) {
                try {
                    sb.append(key).append("=").append(TextUtils.isEmpty(params.get(key)) ? "" : URLEncoder.encode(params.get(key), "utf-8")).append("&");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }
        // Drops the trailing & added after the last pair.
        sb = sb.deleteCharAt(sb.length() - 1);
        return sb.toString();
    }

}
