// Stand-in for the report-bus library (com.eltator.reportbus): the game's fields sent with every
// event and heartbeat.
package com.eltator.reportbus;

import java.util.HashMap;

public interface IGameParam {
    HashMap<String, String> getGameParams();
}
