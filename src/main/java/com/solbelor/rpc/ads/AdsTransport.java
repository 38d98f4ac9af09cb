/*
 * Each method posts its arguments as one form to a fixed path through RpcClient.call. Only the ads
 * package answer is read, and it is mapped onto AdsPackage.
 */
package com.solbelor.rpc.ads;

import com.solbelor.rpc.RpcClient;
import com.solbelor.rpc.ads.model.AdsPackage;
import com.solbelor.rpc.exception.RpcException;

/**
 * The ad server's calls: the ads package for this app, and the install and click reports.
 */
public enum AdsTransport {
	INSTANCE;

	/**
	 * os is sent as decimal text.
	 */
	public AdsPackage getGameBannerAds(String imei, String language, String country, int os,
			String packageName) throws RpcException {
		return RpcClient.fill(AdsPackage.class, RpcClient.call("/ads/getGameBannerAds", "imei",
				imei, "language", language, "country", country, "os", os, "packageName",
				packageName));
	}

	public void submitInstall(String packageName, String uniqueId, String language,
			String country) throws RpcException {
		RpcClient.call("/ads/submitInstall", "packageName", packageName, "uniqueId", uniqueId,
				"language", language, "country", country);
	}

	/**
	 * The report answers are ignored, yet a failed status or a non-JSON answer still throws
	 * RpcException.
	 */
	public void submitClick(String packageName, String uniqueId, String toPackageName, int type,
			String language, String country) throws RpcException {
		RpcClient.call("/ads/submitClick", "packageName", packageName, "uniqueId", uniqueId,
				"toPackageName", toPackageName, "type", type, "language", language, "country",
				country);
	}
}
