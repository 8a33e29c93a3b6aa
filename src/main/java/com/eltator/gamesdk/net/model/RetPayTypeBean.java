package com.eltator.gamesdk.net.model;

/**
 * Reply of passport.php do=retPayType.
 */
public class RetPayTypeBean extends BaseData {
}
