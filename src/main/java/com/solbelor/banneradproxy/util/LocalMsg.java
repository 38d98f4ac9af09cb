/*
 * Persists one message in default preferences under fixed keys, with LOCAL_HAS_MSG marking it as
 * pending for BannerAd.init. saveLocalMsg writes every field and then sets the flag; hasReadMsg
 * clears only the flag and leaves the fields; getLocalMsg rebuilds a new object, using empty
 * strings and version 0 for absent keys.
 */
package com.solbelor.banneradproxy.util;

import android.content.Context;

import com.solbelor.rpc.ads.model.GameAdMessage;

public class LocalMsg {
	public static final String LOCAL_HAS_MSG = "local_has_msg";
	public static final String LOCAL_MSG_DESC = "local_msg_desc";
	public static final String LOCAL_MSH_DOWNLOAD_PN = "local_msh_download_pn";
	public static final String LOCAL_MSG_HTTPLINK = "local_msg_httplink";
	public static final String LOCAL_MSG_OWNER_PN = "local_msg_owner_pn";
	public static final String LOCAL_MSG_TITLE = "local_msg_title";
	public static final String LOCAL_MSG_MSGVERSION = "local_msg_msgversion";

	public static boolean hasLocalMsg(final Context ctx) {
		return DefaultPreferenceUtil.getBoolean(ctx, LOCAL_HAS_MSG, false);
	}

	/**
	 * Does not check the pending flag, so callers check hasLocalMsg first; with nothing saved it
	 * returns a message of empty strings and version 0.
	 */
	public static GameAdMessage getLocalMsg(final Context ctx) {
		System.err.println("[MSG Local]:GET");
		GameAdMessage msg = new GameAdMessage();
		msg.desc = DefaultPreferenceUtil.getString(ctx, LOCAL_MSG_DESC, "");
		msg.downloadPackageName = DefaultPreferenceUtil.getString(ctx,
				LOCAL_MSH_DOWNLOAD_PN, "");
		msg.httpLink = DefaultPreferenceUtil.getString(ctx, LOCAL_MSG_HTTPLINK,
				"");
		msg.msgVersion = DefaultPreferenceUtil.getInt(ctx, LOCAL_MSG_MSGVERSION, 0);
		msg.ownerPackageName = DefaultPreferenceUtil.getString(ctx,
				LOCAL_MSG_OWNER_PN, "");
		msg.title = DefaultPreferenceUtil.getString(ctx, LOCAL_MSG_TITLE, "");
		return msg;
	}

	public static void saveLocalMsg(final Context ctx, final GameAdMessage msg) {
		System.err.println("[MSG Local]:SAVE");
		DefaultPreferenceUtil.setString(ctx, LOCAL_MSG_DESC, msg.desc);
		DefaultPreferenceUtil.setString(ctx, LOCAL_MSH_DOWNLOAD_PN,
				msg.downloadPackageName);
		DefaultPreferenceUtil.setString(ctx, LOCAL_MSG_HTTPLINK, msg.httpLink);
		DefaultPreferenceUtil.setString(ctx, LOCAL_MSG_OWNER_PN,
				msg.ownerPackageName);
		DefaultPreferenceUtil.setString(ctx, LOCAL_MSG_TITLE, msg.title);
		DefaultPreferenceUtil.setInt(ctx, LOCAL_MSG_MSGVERSION, msg.msgVersion);
		DefaultPreferenceUtil.setBoolean(ctx, LOCAL_HAS_MSG, true);
	}

	/**
	 * Only the flag is cleared, so hasLocalMsg turns false while the stored fields stay until the
	 * next save.
	 */
	public static void hasReadMsg(final Context ctx) {
		DefaultPreferenceUtil.setBoolean(ctx, LOCAL_HAS_MSG, false);
	}
}
