package com.eltator.gamesdk.net.model;

/**
 * Reply of cloud/init.
 */
public class BoxSymbolBean extends BaseDataV2 {
}
