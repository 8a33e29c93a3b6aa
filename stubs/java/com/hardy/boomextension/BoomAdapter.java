// Stand-in for the event-tracking SDK's adapter (com.hardy.boomextension): binds the app, the
// SDK's parameters and the provider of per-event values.
package com.hardy.boomextension;

import android.app.Application;

import java.util.Map;

public class BoomAdapter {
    private final CallbackProvider provider;
    private final SDKParam param;

    public BoomAdapter(Application application, CallbackProvider provider, SDKParam param) {
        this.provider = provider;
        this.param = param;
    }

    public CallbackProvider getProvider() {
        return provider;
    }

    public SDKParam getParam() {
        return param;
    }

    /** Supplies the values added to every event (player, device). */
    public interface CallbackProvider {
        Map<String, String> getEventParams();
    }
}
