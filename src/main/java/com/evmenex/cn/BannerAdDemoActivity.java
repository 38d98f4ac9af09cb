/*
 * Clears the inherited portrait flag and, when the proxy asks, starts the game activity and closes
 * this screen.
 */
package com.evmenex.cn;

import android.content.Intent;

import com.solbelor.banneradproxy.BannerAdProxyActivity;

public class BannerAdDemoActivity extends BannerAdProxyActivity {

	@Override
	public void setScreenProtrait() {
		_isPortrait = false;
	}

	@Override
	public void startToGameActivity() {
		Intent i = new Intent(this, HangZhouActivity.class);
		startActivity(i);
		finish();
	}

}
