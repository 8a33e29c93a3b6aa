package com.eltator.gamesdk.net.model;

/**
 * Buttons of an anti-addiction notice; nameFcm set means the player must give a real name.
 */
public class AntiOauthContent {
    /**
     * Null when the notice has no real-name step.
     */
    private String nameFcm;

    public String getNameFcm() {
        return nameFcm;
    }
}
