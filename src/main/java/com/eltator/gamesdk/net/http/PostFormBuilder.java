/*
 * Collects url, tag, headers, form fields and dialog settings through chained calls, then build()
 * encodes the fields into one form string. It packs everything into a ParamsBean and turns it into
 * a POST RequestCall with no file parts. Fields and headers live in IdentityHashMaps, so keys
 * match by reference, not by text.
 */
package com.eltator.gamesdk.net.http;

import android.app.Activity;
import android.text.TextUtils;

import com.eltator.gamesdk.okhttp3.OkHttpManger;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.Map;

/**
 * Builds an unsigned form POST for the old API ("do" names the action); sent in plain.
 */
public class PostFormBuilder extends TwHttpRequestBuilder {

    public PostFormBuilder(String url) {
        this.url = url;
    }

    /**
     * With this constructor url stays null until url(...) is called before build().
     */
    public PostFormBuilder(Map<String, String> params) {
        this.params = params;
    }

    @Override
    public PostFormBuilder url(String url) {
        this.url = url;
        return this;
    }

    @Override
    public PostFormBuilder tag(Object tag) {
        this.tag = tag;
        return this;
    }

    @Override
    public PostFormBuilder params(Map<String, String> params) {
        this.params = params;
        return this;
    }

    @Override
    public PostFormBuilder headers(Map<String, String> headers) {
        this.headers = headers;
        return this;
    }

    @Override
    public PostFormBuilder addHeader(String key, String val) {
        if (headers == null) {
            // An IdentityHashMap keeps two keys that are equal text but different String objects
            // as separate entries. Both are then sent.
            headers = new IdentityHashMap<>();
        }
        headers.put(key, val);
        return this;
    }

    @Override
    public PostFormBuilder addDo(String val) {
        // The old API reads the action name from the field do.
        return addParams("do", val);
    }

    @Override
    public PostFormBuilder removeParams(String key) {
        if (params != null) {
            // The key must be the same object that was added; an equal but distinct string removes
            // nothing.
            params.remove(key);
        }
        return this;
    }

    @Override
    public PostFormBuilder addParams(String key, String val) {
        if (params == null) {
            params = new IdentityHashMap<>();
        }
        params.put(key, val);
        return this;
    }

    @Override
    public PostFormBuilder addMapParams(Map<String, String> addParams) {
        if (params == null) {
            params = new IdentityHashMap<>();
        }
        // Copies every entry of the given map; a null map would throw here.
        params.putAll(addParams);
        return this;
    }

    @Override
    public PostFormBuilder isShowprogressDia(boolean isShowprogressDia, Activity mActivity) {
        // Uses the default text 加载中... for the dialog.
        return isShowprogressDia(isShowprogressDia, mActivity, "加载中...");
    }

    @Override
    public PostFormBuilder isShowprogressDia(boolean isShowprogressDia, Activity mActivity, String msg) {
        this.isShowprogressDia = isShowprogressDia;
        this.mActivity = mActivity;
        this.diaMsg = msg;
        return this;
    }

    @Override
    public RequestCall build() {
        if (params == null) {
            // With no fields the encoded form string is empty.
            params = new IdentityHashMap<>();
        }
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            try {
                // Keys go in as they are, values are URL-encoded and empty or null values become
                // key=. For example do=login and name a b give do=login&name=a+b, in the map's
                // iteration order, not insertion order.
                sb.append(sb.length() > 0 ? "&" : "").append(entry.getKey()).append("=")
                        .append(TextUtils.isEmpty(entry.getValue()) ? "" : URLEncoder.encode(entry.getValue(), "utf-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        ParamsBean paramsBean = new ParamsBean();
        paramsBean.setUrl(url);
        paramsBean.setmActivity(mActivity);
        paramsBean.setTag(tag);
        // The builder's map itself is handed on, so changing it after build() also changes the
        // request's params.
        paramsBean.setParams(params);
        paramsBean.setHeaders(headers);
        paramsBean.setmParameters(sb.toString());
        paramsBean.setShowprogressDia(isShowprogressDia);
        paramsBean.setDiaMsg(diaMsg);
        // An empty FileInput list makes a plain form POST; setMethod and build then produce the
        // RequestCall the caller starts.
        return new PostFormRequest(paramsBean, new ArrayList<FileInput>()).setMethod(OkHttpManger.PostMethod).build();
    }
}
