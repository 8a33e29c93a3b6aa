package com.eltator.game.sdk;

/**
 * Marks the SDK's entry point (TWSDK).
 */
public interface SDKApi {
}
