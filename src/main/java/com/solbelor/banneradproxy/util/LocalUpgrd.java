/*
 * Persists one upgrade notice in default preferences under fixed keys, with LOCAL_HAS_UPGRD
 * marking it pending; BannerAd.init checks this flag before the message flag. saveLocalUpgrd
 * writes every field, including the force-upgrade flag, and then sets the pending flag;
 * getLocalUpgrd rebuilds a new object with empty strings, false and 0 as defaults for absent keys.
 * hasUpgrd clears only the pending flag, once the upgrade is shown as stale.
 */
package com.solbelor.banneradproxy.util;

import android.content.Context;

import com.solbelor.rpc.ads.model.GameAdUpgrade;

public class LocalUpgrd {
	public static final String LOCAL_HAS_UPGRD = "local_has_upgrd";
	public static final String LOCAL_UPGRD_UPVERSION = "local_upgrd_upversion";
	public static final String LOCAL_UPGRD_DECS = "local_upgrd_decs";
	public static final String LOCAL_UPGRD_FORCEUPGRD = "local_upgrd_forceupgrd";
	public static final String LOCAL_UPGRD_MARKETLINK = "local_upgrd_marketlink";
	public static final String LOCAL_UPGRD_DOWNLOAD_PN = "local_upgrd_download_pn";
	public static final String LOCAL_UPGRD_OWNER_PN = "local_upgrd_owner_pn";
	public static final String LOCAL_UPGRD_HTTPLINK = "local_upgrd_httplink";
	public static final String LOCAL_UPGRD_TITLE = "local_upgrd_title";

	public static boolean hasLocalUpgrd(final Context ctx) {
		return DefaultPreferenceUtil.getBoolean(ctx, LOCAL_HAS_UPGRD, false);
	}

	/**
	 * Reads without checking the pending flag; with nothing saved the result has upVersion 0, so
	 * it never passes BannerAd's strictly-greater check against a real versionCode.
	 */
	public static GameAdUpgrade getLocalUpgrd(final Context ctx) {
		System.err.println("[UPGRD Local]:GET");
		GameAdUpgrade upgrd = new GameAdUpgrade();
		upgrd.desc = DefaultPreferenceUtil
				.getString(ctx, LOCAL_UPGRD_DECS, "");
		upgrd.downloadPackageName = DefaultPreferenceUtil.getString(ctx,
				LOCAL_UPGRD_DOWNLOAD_PN, "");
		upgrd.httpLink = DefaultPreferenceUtil.getString(ctx,
				LOCAL_UPGRD_HTTPLINK, "");
		upgrd.isForceUpgrade = DefaultPreferenceUtil.getBoolean(ctx,
				LOCAL_UPGRD_FORCEUPGRD, false);
		upgrd.marketLink = DefaultPreferenceUtil.getString(ctx,
				LOCAL_UPGRD_MARKETLINK, "");
		upgrd.ownerPackageName = DefaultPreferenceUtil.getString(ctx,
				LOCAL_UPGRD_OWNER_PN, "");
		upgrd.title = DefaultPreferenceUtil
				.getString(ctx, LOCAL_UPGRD_TITLE, "");
		upgrd.upVersion = DefaultPreferenceUtil.getInt(ctx,
				LOCAL_UPGRD_UPVERSION, 0);
		return upgrd;
	}

	/**
	 * Overwrites any earlier saved upgrade, since the keys are fixed.
	 */
	public static void saveLocalUpgrd(final Context ctx, final GameAdUpgrade upgrd) {
		System.err.println("[UPGRD Local]:SAVE");
		DefaultPreferenceUtil.setString(ctx, LOCAL_UPGRD_DECS, upgrd.desc);
		DefaultPreferenceUtil.setString(ctx, LOCAL_UPGRD_DOWNLOAD_PN,
				upgrd.downloadPackageName);
		DefaultPreferenceUtil
				.setString(ctx, LOCAL_UPGRD_HTTPLINK, upgrd.httpLink);
		DefaultPreferenceUtil.setBoolean(ctx, LOCAL_UPGRD_FORCEUPGRD,
				upgrd.isForceUpgrade);
		DefaultPreferenceUtil.setString(ctx, LOCAL_UPGRD_MARKETLINK,
				upgrd.marketLink);
		DefaultPreferenceUtil.setString(ctx, LOCAL_UPGRD_OWNER_PN,
				upgrd.ownerPackageName);
		DefaultPreferenceUtil.setString(ctx, LOCAL_UPGRD_TITLE, upgrd.title);
		DefaultPreferenceUtil.setInt(ctx, LOCAL_UPGRD_UPVERSION, upgrd.upVersion);
		DefaultPreferenceUtil.setBoolean(ctx, LOCAL_HAS_UPGRD, true);
	}

	/**
	 * Despite its name this clears the pending flag; the stored fields remain.
	 */
	public static void hasUpgrd(final Context ctx) {
		DefaultPreferenceUtil.setBoolean(ctx, LOCAL_HAS_UPGRD, false);
	}
}
