/*
 * A callback pair for an automatic login: one method runs when the login proceeds, the other when
 * it is cancelled.
 */
package com.eltator.gamesdk.proguard.com;

public interface AutoLoginListener {

    void onAutoLogin();

    void onAutoLoginCancel();
}
