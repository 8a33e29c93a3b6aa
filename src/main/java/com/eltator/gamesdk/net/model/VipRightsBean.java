/*
 * Carries vip_desc as a list of entries, each holding one description string; the list is null
 * unless the parser fills it.
 */
package com.eltator.gamesdk.net.model;

import java.util.List;

/**
 * Reply of vip_desc.
 */
public class VipRightsBean extends BaseDataV2 {
    private List<Data> data;

    public List<Data> getData() {
        return data;
    }

    public static class Data {
        private String desc;

        public String getDesc() {
            return desc;
        }
    }
}
