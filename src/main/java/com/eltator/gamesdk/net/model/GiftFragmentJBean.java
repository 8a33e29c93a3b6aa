package com.eltator.gamesdk.net.model;

import java.util.List;

/**
 * Reply of do=gamecode: the gifts of the game.
 */
public class GiftFragmentJBean extends BaseData {
    /**
     * Null when the reply lacks data.
     */
    private List<GiftDatas> data;

    public List<GiftDatas> getData() {
        return data;
    }
}
