/*
 * Turns the "CHANNELCONFIGURED" metadata value of the SDK application into one of the five int
 * constants, and isEltator simply compares that result with isEltator. Absent, empty and unknown
 * values all become noConfigured.
 */
package com.eltator.gamesdk.manager;

import android.text.TextUtils;
import android.util.Log;

import com.eltator.game.sdk.TWSDK;
import com.eltator.gamesdk.utils.FromMateDataUtils;

public class ChannelControlManager {
    public static final int noConfigured = 0;
    public static final int isEltator = 1;
    public static final int isEltatorNoLogo = 2;
    public static final int isEltatorForThirdLogin = 3;
    public static final int isOtherChannel = 4;

    /**
     * 渠道配置是否为 isEltator
     */
    public static boolean isEltator() {
        return getChannleConfigured() == isEltator ? true : false;
    }

    /**
     * 返回渠道类型
     */
    public static int getChannleConfigured() {
        // The metadata is read twice: once for the null check and again for the value, which is
        // made into a string by concatenation. Matching is exact and case-sensitive, so
        // "eltatorNoLogo" gives 2 while "EltatorNoLogo" gives 0.
        if (null != FromMateDataUtils.getObjectFromMateData(TWSDK.getInstance().getApplication(), "CHANNELCONFIGURED")) {
            String mark = "" + FromMateDataUtils.getObjectFromMateData(TWSDK.getInstance().getApplication(), "CHANNELCONFIGURED");
            Log.i("eltator", "CHANNELCONFIGURED=" + mark);
            if (TextUtils.isEmpty(mark)) {
                return noConfigured;
            } else if (mark.equals("eltator")) {
                return isEltator;
            } else if (mark.equals("eltatorNoLogo")) {
                return isEltatorNoLogo;
            } else if (mark.equals("eltatorForthirdlogin")) {
                return isEltatorForThirdLogin;
            } else if (mark.equals("otherChannel")) {
                return isOtherChannel;
            } else {
                return noConfigured;
            }

        } else {
            return noConfigured;
        }

    }
}
