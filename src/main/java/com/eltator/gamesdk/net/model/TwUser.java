/*
 * Holds the logged-in user's ids, name, token, extension and a success flag. Every field has a
 * setter, but only userID, username, token and sdkUserID have getters, so sdkUserName, extension
 * and suc can only be read by reflection, such as a JSON serializer writing the whole object.
 */
package com.eltator.gamesdk.net.model;

/**
 * The user a login hands to the game; kept as JSON in the "global_user" preference.
 */
public class TwUser {
    /**
     * userID is an int while sdkUserID is a String; they are separate fields.
     */
    private int userID;
    private String username;
    private String token;
    private String sdkUserID;
    private String sdkUserName;
    private String extension;
    /**
     * Defaults to false until setSuc is called.
     */
    private boolean suc;

    public int getUserID() {
        return userID;
    }

    public void setUserID(int userID) {
        this.userID = userID;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getSdkUserID() {
        return sdkUserID;
    }

    public void setSdkUserID(String sdkUserID) {
        this.sdkUserID = sdkUserID;
    }

    public void setSdkUserName(String sdkUserName) {
        this.sdkUserName = sdkUserName;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public void setSuc(boolean suc) {
        this.suc = suc;
    }
}
