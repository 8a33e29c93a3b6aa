// Stand-in for the event-tracking SDK's parameter holder (com.hardy.boomextension).
package com.hardy.boomextension;

public class SDKParam {
    private final String text;

    public SDKParam(String sdkType, String gameId, String agentId, String siteId, String channelId, String sdkVersion) {
        text = "sdkType=" + sdkType + ", gameId=" + gameId + ", agentId=" + agentId + ", siteId=" + siteId
                + ", channelId=" + channelId + ", sdkVersion=" + sdkVersion;
    }

    @Override
    public String toString() {
        return text;
    }
}
