/*
 * Packs the url, tag, form map, encoded query string and headers into a ParamsBean. The
 * TwHttpRequest constructor then copies url, params and mParameters out of that bean.
 */
package com.eltator.gamesdk.net.http;

import java.util.Map;

/**
 * A GET request; queryString is its encoded parameters.
 */
public class GetRequest extends TwHttpRequest {

    public GetRequest(String url, Object tag, Map<String, String> params, String queryString, Map<String, String> headers) {
        // The bean comes from a static helper because super(...) must be the constructor's first
        // statement.
        super(bean(url, tag, params, queryString, headers));
    }

    private static ParamsBean bean(String url, Object tag, Map<String, String> params, String queryString, Map<String, String> headers) {
        ParamsBean bean = new ParamsBean();
        bean.setUrl(url);
        bean.setTag(tag);
        bean.setParams(params);
        bean.setmParameters(queryString);
        bean.setHeaders(headers);
        return bean;
    }
}
