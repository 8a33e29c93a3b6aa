/*
 * One gift as the server sends it; most values are kept as text, only had is an int. It is
 * Serializable so a gift can be passed around in serialized form.
 */
package com.eltator.gamesdk.net.model;

import java.io.Serializable;

/**
 * One gift: hd its id, num how many are left, had 1 when the player has it.
 */
public class GiftDatas implements Serializable {
    private String hd;
    private String name;
    private String content;
    /**
     * The remaining count is a string, so comparing it as a number needs a parse first.
     */
    private String num;
    /**
     * Expiry kept as the server's text.
     */
    private String e_date;
    private String img;
    /**
     * 0, also the default, means the player does not have it.
     */
    private int had;
    private String usage;
    private String code;

    public String getHd() {
        return hd;
    }

    public String getName() {
        return name;
    }

    public String getContent() {
        return content;
    }

    public String getNum() {
        return num;
    }

    public String getE_date() {
        return e_date;
    }

    public String getImg() {
        return img;
    }

    public int getHad() {
        return had;
    }

    public String getUsage() {
        return usage;
    }

    public String getCode() {
        return code;
    }
}
