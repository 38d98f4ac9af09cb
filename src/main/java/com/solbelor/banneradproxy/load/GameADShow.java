/*
 * Loads the cached ad image for the current orientation once at construction, provided preferences
 * hold a stored version, and exposes it only while the ad is unclicked and does not point to this
 * app's own package. Creating it also starts a GameADLoader; because the image is read only here,
 * a download the loader finishes later is not picked up by this instance.
 */
package com.solbelor.banneradproxy.load;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;


public class GameADShow {
    private SharedPreferences _preference;
    private Drawable _image = null;
    private Context _ctx;
    private GameADLoader _gameLoader;
    private boolean _isPortrait;

    public GameADShow(Context ctx, boolean isPortrait) {
        _ctx = ctx;
        _isPortrait = isPortrait;
        _gameLoader = new GameADLoader(_ctx, isPortrait);
        _preference = _ctx.getSharedPreferences(GameADContacts.GAME_AD_VERSION_PREFERENCE,
                Context.MODE_PRIVATE);
        initAD();
    }

    private void initAD() {
        int version = _preference.getInt(GameADContacts.GAME_AD_VERSION, -1);
        // The version stays -1 until the loader first saves one, and a stored version of 0 or
        // below also skips the cache.
        if (version > 0) {
            getImageFromSDCard();
        }
    }

    private void getImageFromSDCard() {
        String fileName = GameADCache.CACHE_ROOT;
        if (_isPortrait) {
            fileName += "AD_PORTRAIT.jpg";
        } else {
            fileName += "AD_LANDSCAPE.jpg";
        }

        _image = GameADCache.getCachedImage(fileName);
    }

    public Drawable getImageDrawable() {
        // hide the ad once clicked or when it advertises this very app
        if (!_preference.getBoolean(GameADContacts.GAME_AD_ISCLICKED, false) && 
                !_ctx.getPackageName().equals(_preference.getString(GameADContacts.GAME_AD_MARKETLINK, ""))) {
            return _image;
        }

        return null;
    }

    public String getMarketLink() {
        // Gives an empty string when no link is stored, and the activity then ignores the click.
        return _preference.getString(GameADContacts.GAME_AD_MARKETLINK, "");
    }
}
