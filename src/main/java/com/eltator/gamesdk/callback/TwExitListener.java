package com.eltator.gamesdk.callback;

/**
 * Told when the player confirmed leaving the game in the exit dialog.
 */
public interface TwExitListener {
    /**
     * position is passed on as the exit dialog gives it.
     */
    void exitSuccess(int position);
}
