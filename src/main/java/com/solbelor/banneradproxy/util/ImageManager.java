package com.solbelor.banneradproxy.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.evmenex.cn.R;

/**
 * Backgrounds of the message dialog and the exit dialog, decoded once off the UI thread. null
 * until decoded or after release.
 */
public class ImageManager {
	/**
	 * Static, so both outlive every dialog and activity until release().
	 */
	public static Bitmap msg_bg;
	public static Bitmap dialog_bg;

	public static void decodeMsgBmp(final Context ctx) {
		// Decoded only once; later calls keep the first bitmap whatever context they pass.
		if (null == msg_bg) {
			msg_bg = BitmapFactory.decodeResource(ctx.getResources(),
					R.drawable.banner_ad_msg_dialog);
		}
	}

	/**
	 * Must run before BannerAdDialog.show for the custom window background to apply.
	 */
	public static void decodeBmp(final Context ctx) {
		if (null == dialog_bg) {
			dialog_bg = BitmapFactory.decodeResource(ctx.getResources(),
					R.drawable.banner_ad_dialog_bg);
		}
	}

	/**
	 * Drops the bitmaps without recycling them, since a dialog that is showing may still draw one.
	 */
	public static void release() {
		msg_bg = null;
		dialog_bg = null;
	}
}
