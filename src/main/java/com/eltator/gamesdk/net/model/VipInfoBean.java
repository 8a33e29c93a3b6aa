/*
 * Carries the vip_info reply: level name and description, points with their text, a progress
 * fraction, the points still needed and the next level's name. The bean and Data are both
 * Serializable, so the whole reply can be written with Java serialization. If BaseDataV2 is not
 * Serializable, its fields are not written and come back at their defaults.
 */
package com.eltator.gamesdk.net.model;

import java.io.Serializable;

/**
 * Reply of vip_info; bar is the fraction (0-1) of the way to the next level.
 */
public class VipInfoBean extends BaseDataV2 implements Serializable {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data implements Serializable {
        private String vipName;
        private String vipDesc;
        private int points;
        private String pointsDesc;
        /**
         * A float in the 0 to 1 range; 0.35 means 35 percent, so multiply by a progress view's max
         * before setting it.
         */
        private float bar;
        private int vipUpNeed;
        private String vipNextLevel;

        public String getVipName() {
            return vipName;
        }

        public String getVipDesc() {
            return vipDesc;
        }

        public int getPoints() {
            return points;
        }

        public String getPointsDesc() {
            return pointsDesc;
        }

        public float getBar() {
            return bar;
        }

        public int getVipUpNeed() {
            return vipUpNeed;
        }

        public String getVipNextLevel() {
            return vipNextLevel;
        }
    }
}
