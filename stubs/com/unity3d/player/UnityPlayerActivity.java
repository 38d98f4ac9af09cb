package com.unity3d.player;

import android.app.Activity;

/**
 * Stand-in for the Unity engine's player activity, which can't be had here: a plain Activity that
 * shows no game.
 */
public class UnityPlayerActivity extends Activity {
}
