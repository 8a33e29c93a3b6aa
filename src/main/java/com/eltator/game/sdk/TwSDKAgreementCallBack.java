package com.eltator.game.sdk;

/**
 * Told when the player has accepted the agreement and the permission flow has finished.
 */
public interface TwSDKAgreementCallBack {
    /**
     * ExampleActivity calls initSDK from here, so init only begins once this has run.
     */
    void onAccept();
}
