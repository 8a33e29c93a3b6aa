package com.eltator.gamesdk.net.http;

import java.util.Map;

/**
 * One built request: url, the form fields and their encoded form string, and its settings.
 */
public class TwHttpRequest {
    public String url;
    public Map<String, String> params;
    public String mParameters;
    public ParamsBean paramsBean;
    /**
     * 0 until setMethod is called; it is passed as is to RequestCall.
     */
    private int method;

    /**
     * Copies url, params and the form string out of the bean. Calling setUrl or setmParameters on
     * the bean afterwards does not reach these fields, but params is the same map object.
     */
    public TwHttpRequest(ParamsBean bean) {
        this.paramsBean = bean;
        this.url = bean.getUrl();
        this.params = bean.getParams();
        this.mParameters = bean.getmParameters();
    }

    public TwHttpRequest setMethod(int method) {
        this.method = method;
        return this;
    }

    public RequestCall build() {
        return new RequestCall(this, method);
    }
}
