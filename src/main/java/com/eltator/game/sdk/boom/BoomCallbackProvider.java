/*
 * Builds, on each call, the parameter map the event tracker attaches to events: the device OAID
 * always, plus the current user's id and name when TWSDK has a user.
 */
package com.eltator.game.sdk.boom;

import com.eltator.game.sdk.TWSDK;
import com.eltator.gamesdk.status.TwBaseInfo;
import com.hardy.boomextension.BoomAdapter;

import java.util.HashMap;
import java.util.Map;

/**
 * Gives the event tracker the player and device the events belong to.
 */
public class BoomCallbackProvider implements BoomAdapter.CallbackProvider {

    @Override
    public Map<String, String> getEventParams() {
        // A new map per call, so later logins or logouts never change a map already handed out.
        Map<String, String> params = new HashMap<>();
        // Added even when gOAId is null, since HashMap accepts null values.
        params.put("oaid", TwBaseInfo.gOAId);
        if (TWSDK.getInstance().getUser() != null) {
            // Appending "" converts the user id to its string form.
            params.put("user_id", TWSDK.getInstance().getUser().getUserID() + "");
            params.put("user_name", TWSDK.getInstance().getUser().getUsername());
        }
        return params;
    }
}
