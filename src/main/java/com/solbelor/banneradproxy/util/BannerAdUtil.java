/*
 * Opens marketUrl with ACTION_VIEW, trying httpUrl only if starting the market intent throws; an
 * empty marketUrl opens nothing, even when httpUrl is set.
 */
package com.solbelor.banneradproxy.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class BannerAdUtil {
	public static void toMarket(final Context ctx,
			final String marketUrl, String httpUrl) {
		if (StringUtil.isNotEmpty(marketUrl)) {
			Uri uri = Uri.parse(marketUrl);
			try {
				Intent it = new Intent(Intent.ACTION_VIEW, uri);
				ctx.startActivity(it);
			} catch (Exception ex) {
				ex.printStackTrace();
				try {
					if (StringUtil.isNotEmpty(httpUrl)) {
						Uri http_uri = Uri.parse(httpUrl);
						Intent it = new Intent(Intent.ACTION_VIEW, http_uri);
						ctx.startActivity(it);
					}
				} catch (Exception ex2) {
					ex2.printStackTrace();
				}
			}
		}
	}
}
