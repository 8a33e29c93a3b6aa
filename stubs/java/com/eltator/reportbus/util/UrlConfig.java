// Stand-in for the report-bus library (com.eltator.reportbus): where events and heartbeats go.
package com.eltator.reportbus.util;

public class UrlConfig {
    public final String eventUrl;
    public final String heartUrl;

    private UrlConfig(String eventUrl, String heartUrl) {
        this.eventUrl = eventUrl;
        this.heartUrl = heartUrl;
    }

    public static UrlConfig createUriConfig(String eventUrl, String heartUrl) {
        return new UrlConfig(eventUrl, heartUrl);
    }
}
