/*
 * Declares the chained setup steps each request builder offers and the protected fields they fill.
 * Subclasses write those fields directly and return themselves from each step. build() reads them
 * to make a RequestCall. Nothing here sets defaults, so every field starts null or false.
 */
package com.eltator.gamesdk.net.http;

import android.app.Activity;

import java.util.Map;

/**
 * Base of the request builders; build() turns what was set into a RequestCall.
 */
public abstract class TwHttpRequestBuilder {
    protected String url;
    protected Object tag;
    protected Map<String, String> params;
    protected Map<String, String> headers;
    protected Activity mActivity;
    protected boolean isShowprogressDia;
    protected String diaMsg;
    protected boolean isEncrypt;

    public abstract TwHttpRequestBuilder url(String url);

    public abstract TwHttpRequestBuilder tag(Object tag);

    public abstract TwHttpRequestBuilder params(Map<String, String> params);

    public abstract TwHttpRequestBuilder headers(Map<String, String> headers);

    public abstract TwHttpRequestBuilder addHeader(String key, String val);

    /**
     * PostFormBuilder maps this to a form field named do carrying the action name.
     */
    public abstract TwHttpRequestBuilder addDo(String val);

    public abstract TwHttpRequestBuilder removeParams(String key);

    public abstract TwHttpRequestBuilder addParams(String key, String val);

    public abstract TwHttpRequestBuilder addMapParams(Map<String, String> params);

    /**
     * The two-argument form leaves the dialog text to the subclass; PostFormBuilder falls back to
     * 加载中....
     */
    public abstract TwHttpRequestBuilder isShowprogressDia(boolean isShowprogressDia, Activity mActivity);

    public abstract TwHttpRequestBuilder isShowprogressDia(boolean isShowprogressDia, Activity mActivity, String msg);

    /**
     * Must be called last, after every field it should send has been set.
     */
    public abstract RequestCall build();
}
