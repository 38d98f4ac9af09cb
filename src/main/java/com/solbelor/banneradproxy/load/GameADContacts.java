/*
 * Names the shared-preferences file and its keys that the loader, the show class and the splash
 * activity use to share the ad version, market link and clicked flag.
 */
package com.solbelor.banneradproxy.load;

public class GameADContacts {
    public static final String GAME_AD_VERSION_PREFERENCE = "game_ad_version_preference";

    public static final String GAME_AD_VERSION = "game_ad_version";

    public static final String GAME_AD_ISCLICKED = "game_ad_isclicked";
    public static final String GAME_AD_MARKETLINK = "game_ad_marketlink";
}
