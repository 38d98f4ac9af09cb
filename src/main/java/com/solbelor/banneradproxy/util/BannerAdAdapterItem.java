/*
 * Pairs a banner model with its decoded bitmap in one holder.
 */
package com.solbelor.banneradproxy.util;

import android.graphics.Bitmap;

import com.solbelor.rpc.ads.model.GameAdBanner;

public class BannerAdAdapterItem {
	public Bitmap bmp;
	public GameAdBanner banner;
}
