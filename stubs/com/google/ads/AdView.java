package com.google.ads;

import android.app.Activity;
import android.util.Log;
import android.view.View;

/**
 * Stand-in for the AdMob SDK's banner view: a plain View of the banner's size that shows no ad and
 * only logs the load.
 */
public class AdView extends View {

	public AdView(Activity activity, AdSize size, String publisherId) {
		super(activity);
		setMinimumWidth(size.width);
		setMinimumHeight(size.height);
	}

	/**
	 * Loads no ad, unlike AdMob, which requests one.
	 */
	public void loadAd(AdRequest request) {
		Log.i("AdView", "loadAd");
	}
}
