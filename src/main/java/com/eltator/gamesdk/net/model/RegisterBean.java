package com.eltator.gamesdk.net.model;

/**
 * Reply of register.
 */
public class RegisterBean extends BaseDataV2 {
}
