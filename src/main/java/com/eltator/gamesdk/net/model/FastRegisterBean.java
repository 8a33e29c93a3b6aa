/*
 * Parsed fast_register reply whose data carries the generated account name and its password as
 * plain strings.
 */
package com.eltator.gamesdk.net.model;

/**
 * Reply of fast_register: a new random account.
 */
public class FastRegisterBean extends BaseDataV2 {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private String uname;
        private String pwd;

        public String getUname() {
            return uname;
        }

        public String getPwd() {
            return pwd;
        }
    }
}
