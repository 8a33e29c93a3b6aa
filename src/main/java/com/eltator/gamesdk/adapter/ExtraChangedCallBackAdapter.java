package com.eltator.gamesdk.adapter;

import android.os.Bundle;

/**
 * Channel code that wants the game's extra events (TwAPI.extraChanged) registers one of these
 * with TWSDK.setExtraChangedCallBack.
 */
public interface ExtraChangedCallBackAdapter {
    /**
     * This receives the same arguments the game passed to TwAPI.extraChanged.
     */
    void onExtraChanged(int eventType, String extra, Bundle args);
}
