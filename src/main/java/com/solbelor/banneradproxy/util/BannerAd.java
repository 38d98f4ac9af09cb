/*
 * Fetches ad banners, a message and an upgrade notice from the remote ads service on a background
 * thread, keeps them in static fields, and drives the exit-ad dialog and a message-or-upgrade
 * dialog from them. init must run first: it sets the version thresholds, loads any pending item
 * saved through LocalUpgrd or LocalMsg (which then wins over server data), and starts the load
 * thread. That thread fetches and filters the data, decodes images, reports a first install, and
 * sets INIT_DATA_FINISH, which initBannerAdDialog and showMsgAndUpgradeDialog read. If the dialog
 * was requested before loading finished, the fetched items are saved locally so the next init
 * shows them.
 */
package com.solbelor.banneradproxy.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.solbelor.rpc.ads.AdsTransport;
import com.solbelor.rpc.ads.model.AdsPackage;
import com.solbelor.rpc.ads.model.GameAdBanner;
import com.solbelor.rpc.ads.model.GameAdMessage;
import com.solbelor.rpc.ads.model.GameAdUpgrade;
import com.solbelor.rpc.exception.RpcException;
import com.evmenex.cn.R;

import java.util.List;
import java.util.Locale;

public class BannerAd {
	/**
	 * Type codes sent with a click report so the server can tell which ad slot was clicked.
	 */
	public static final int ADS_TYPE_FEATURE = 0;
	public static final int ADS_TYPE_BANNER = 1;
	public static final int ADS_TYPE_MORE = 2;

	/**
	 * Preference keys: the first-run flag stays true until the install report succeeds, and the
	 * message version holds the newest message already shown.
	 */
	public static final String BANNER_AD_FIRST_RUN = "banner_ad_first_run";
	public static final String BANNER_AD_MSG_VERSION = "banner_ad_msg_version";

	/**
	 * Thresholds: an item is shown only if its version is strictly greater than these.
	 */
	private static int _versionMsg = 0;
	private static int _versionUpd = 0;

	/**
	 * Server banners with already-installed apps removed; stays null if the fetch never succeeded.
	 */
	private static List<GameAdBanner> _list;
	private static GameAdMessage _adMsg;
	private static GameAdUpgrade _adUpgrd;

	/**
	 * Pending items read back from preferences, preferred over server data while the matching
	 * _hasLocal flag is set.
	 */
	private static GameAdMessage _localMsg;
	private static GameAdUpgrade _localUpgrd;

	private static BannerAdDialog _dialog;
	private static MsgDialog _msgDialog;

	/**
	 * Written by the load thread and read by other threads, hence volatile.
	 */
	public static volatile boolean INIT_DATA_FINISH = false;
	/**
	 * Set when the dialog is requested before loading finished; the load thread then saves the
	 * fetched items instead.
	 */
	private static boolean INIT_MSG_DIALOG = false;

	private static boolean _hasLocalMsg = false;
	private static boolean _hasLocalUpgrd = false;

	/**
	 * Resets flags and server items, then sets thresholds and local state before the load thread
	 * starts, because that thread reads them.
	 */
	public static void init(final Context ctx) {
		INIT_DATA_FINISH = false;
		INIT_MSG_DIALOG = false;

		_adMsg = null;
		_adUpgrd = null;
		_hasLocalMsg = false;

		// The upgrade threshold starts at the installed versionCode: with version 12 installed, an
		// upgrade with upVersion 12 is ignored and one with 13 is shown.
		_versionUpd = getCurrentVersionCode(ctx);
		_versionMsg = DefaultPreferenceUtil.getInt(ctx, BANNER_AD_MSG_VERSION,
				0);

		// A pending local upgrade takes precedence; a local message is only checked when there is
		// no upgrade.
		_hasLocalUpgrd = LocalUpgrd.hasLocalUpgrd(ctx);
		if (!_hasLocalUpgrd) {
			_hasLocalMsg = LocalMsg.hasLocalMsg(ctx);
			if (_hasLocalMsg) {
				getLocalMsg(ctx);
			}
		} else {
			getLocalUpgrd(ctx);
		}

		initDataAsync(ctx);
	}

	private static void initDataAsync(final Context ctx) {
		Thread t = new Thread() {
			@Override
			public void run() {
				// Runs first because every later step reads _list, _adUpgrd or _adMsg.
				getDataFromServer(ctx);
				boolean first_run = DefaultPreferenceUtil.getBoolean(ctx,
						BANNER_AD_FIRST_RUN, true);

				initBannerAdDialogBmp(ctx);

				// On first run the server upgrade is discarded here, so decodeMsgBmpIfNeed finds
				// none.
				if (first_run) {
					uploadInstallRecord(ctx);
				}

				decodeMsgBmpIfNeed(ctx);

				// Set only after the list is filtered and the images are decoded.
				// initBannerAdDialog spins on this flag.
				// Under the class lock, so a dialog request is either seen here or sees the flag.
				synchronized (BannerAd.class) {
					INIT_DATA_FINISH = true;
				}

				// The dialog was requested before the data arrived; keep it for the next start
				if (INIT_MSG_DIALOG) {
					if (null != _adUpgrd) {
						LocalUpgrd.saveLocalUpgrd(ctx, _adUpgrd);
					}

					if (null != _adMsg) {
						LocalMsg.saveLocalMsg(ctx, _adMsg);
					}
				}
			}
		};
		t.start();
	}

	/**
	 * Any exception is printed and swallowed, leaving _adMsg and _adUpgrd null as init set them
	 * and _list unchanged.
	 */
	private static void getDataFromServer(final Context ctx) {
		try {
			String imei = AndroidUtil.getAndroidUniqueID(ctx);
			String language = Locale.getDefault().getDisplayLanguage();
			String country = Locale.getDefault().getCountry();
			int os = Build.VERSION.SDK_INT;
			String packageName = ctx.getPackageName();

			AdsPackage apkg = AdsTransport.INSTANCE.getGameBannerAds(imei,
					language, country, os, packageName);
			
			_list = apkg.adbanners;

			// Server message and upgrade are taken only when no local item is pending, so a
			// pending local item wins.
			if (!_hasLocalUpgrd && !_hasLocalMsg) {
				_adUpgrd = apkg.adUpgrade;
				_adMsg = apkg.adMessage;
			}

			if (null != _list) {
				filterList(ctx);
			}
		} catch (RpcException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The server's upgrade version becomes the new baseline before the upgrade is dropped; the
	 * first-run flag is cleared only if submitInstall succeeds, so a failed report is retried on
	 * the next start.
	 */
	private static void uploadInstallRecord(final Context ctx) {
		try {
			if (null != _adUpgrd) {
				_versionUpd = _adUpgrd.upVersion;
				_adUpgrd = null;
			}

			String language = Locale.getDefault().getDisplayLanguage();
			String country = Locale.getDefault().getCountry();
			AdsTransport.INSTANCE.submitInstall(ctx.getPackageName(),
					AndroidUtil.getAndroidUniqueID(ctx), language, country);
			DefaultPreferenceUtil.setBoolean(ctx, BANNER_AD_FIRST_RUN, false);
		} catch (RpcException e) {
			e.printStackTrace();
		}
	}

	/**
	 * An upgrade newer than the threshold wins and drops the message; otherwise the upgrade is
	 * dropped and the message is kept only if newer, e.g. stored version 3 keeps message 4 and
	 * drops message 3.
	 */
	private static void decodeMsgBmpIfNeed(final Context ctx) {
		if (null != _adUpgrd) {
			if (_adUpgrd.upVersion > _versionUpd) {
				ImageManager.decodeMsgBmp(ctx);
				_adMsg = null;
			} else {
				_adUpgrd = null;
			}
		}

		if (null != _adMsg) {
			if (_adMsg.msgVersion > _versionMsg) {
				ImageManager.decodeMsgBmp(ctx);
			} else {
				_adMsg = null;
			}
		}
	}

	/**
	 * Falls back to 1 when the package cannot be looked up.
	 */
	private static int getCurrentVersionCode(final Context ctx) {
		int result = 1;
		String packageName = ctx.getPackageName();

		try {
			result = ctx.getPackageManager().getPackageInfo(packageName, 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
		}
		return result;
	}

	// Drops banners for apps that are already installed
	private static void filterList(final Context ctx) {
		// Walks backwards so remove(i) only shifts entries already visited; a lookup that throws
		// means the app is not installed, so its banner stays.
		for (int i = _list.size() - 1; i >= 0; i--) {
			try {
				PackageInfo pi = ctx.getPackageManager().getPackageInfo(
						_list.get(i).packageName, 0);
				if (null != pi) {
					_list.remove(i);
				}
			} catch (PackageManager.NameNotFoundException e) {

			} catch (Exception e) {

			}
		}
	}

	/**
	 * A stored message that is not newer than the shown version is marked read in preferences and
	 * memory; otherwise its image is decoded for the dialog.
	 */
	private static void getLocalMsg(final Context ctx) {
		_localMsg = LocalMsg.getLocalMsg(ctx);
		if (_localMsg.msgVersion <= _versionMsg) {
			LocalMsg.hasReadMsg(ctx);
			_hasLocalMsg = false;
		}else {
			ImageManager.decodeMsgBmp(ctx);
		}
	}

	/**
	 * Same rule as getLocalMsg for the stored upgrade against the installed or baseline version.
	 */
	private static void getLocalUpgrd(final Context ctx) {
		_localUpgrd = LocalUpgrd.getLocalUpgrd(ctx);
		if (_localUpgrd.upVersion <= _versionUpd) {
			LocalUpgrd.hasUpgrd(ctx);
			_hasLocalUpgrd = false;
		} else {
			ImageManager.decodeMsgBmp(ctx);
		}
	}

	/**
	 * On OutOfMemoryError or any other exception the image manager is released and loading carries
	 * on without banner images.
	 */
	private static void initBannerAdDialogBmp(final Context ctx) {
		try {
			ImageManager.decodeBmp(ctx);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			ImageManager.release();
		} catch (Exception e) {
			ImageManager.release();
		}
	}

	/**
	 * The dialog is built on the caller's thread; a second thread loops until loading finishes and
	 * fills the dialog only if banners remain.
	 */
	public static void initBannerAdDialog(final Activity activity) {
		try {
			_dialog = new BannerAdDialog(activity);

			Thread t = new Thread() {
				public void run() {
					// Wait until the background data load has finished
					while (!INIT_DATA_FINISH) {

					}

					if (null != _list && _list.size() > 0) {
						_dialog.initDialog(_list);
					}
				};
			};

			t.start();
		} catch (Exception e) {
			e.printStackTrace();
			ImageManager.release();
		}
	}

	public static void showMsgAndUpgradeDialog(
			final Activity activity) {
		showMsgAndUpgradeDialog(activity, null);
	}

	/**
	 * Uses the same class lock as the flag write in the load thread, so a request is either shown
	 * now or recorded in INIT_MSG_DIALOG before the load thread checks it.
	 */
	public static synchronized void showMsgAndUpgradeDialog(
			final Activity activity, SaveDataEvent event) {
		if (_hasLocalMsg || _hasLocalUpgrd) {
			showMsgAndUpgrd(activity, event, _localMsg, _localUpgrd);
			return;
		}

		if (INIT_DATA_FINISH) {
			showMsgAndUpgrd(activity, event, _adMsg, _adUpgrd);
		} else {
			INIT_MSG_DIALOG = true;
		}
	}

	/**
	 * Nothing is shown unless ImageManager.msg_bg is set, and an upgrade is checked before a
	 * message. Showing an upgrade raises the in-memory threshold, so it appears once per process;
	 * a message's version is persisted, so with stored version 5, message 6 is saved and shown,
	 * and a second call sees 6 > 6 fail. A pending local message is marked read whether or not it
	 * was shown. Exceptions are swallowed.
	 */
	private static void showMsgAndUpgrd(final Activity activity, SaveDataEvent event,
			GameAdMessage msg, GameAdUpgrade upgrd) {
		try {
			if (null != ImageManager.msg_bg) {
				if (null != upgrd) {
					if (upgrd.upVersion > _versionUpd) {
						_versionUpd = upgrd.upVersion;
						_msgDialog = new MsgDialog(activity, upgrd);
						_msgDialog.show(event);
					} else if(_hasLocalUpgrd){
						LocalUpgrd.hasUpgrd(activity.getApplicationContext());
					}
				} else if (null != msg) {
					if (msg.msgVersion > _versionMsg) {
						DefaultPreferenceUtil.setInt(
								activity.getApplicationContext(),
								BANNER_AD_MSG_VERSION, msg.msgVersion);
						_versionMsg = msg.msgVersion;
						_msgDialog = new MsgDialog(activity, msg);
						_msgDialog.show(event);
					}
					if(_hasLocalMsg){
						LocalMsg.hasReadMsg(activity.getApplicationContext());
					}
				}
			}
		} catch (Exception e) {
		}
	}

	public static void showExitAd(QuitEvent event) {
		showExitAd(null, event);
	}

	/**
	 * The banner dialog is used only when banners remain and initBannerAdDialog has created it;
	 * otherwise the plain quit dialog is used.
	 */
	public static void showExitAd(final Activity activity, QuitEvent event) {
		if (null == _list || _list.size() <= 0) {
			showExitDialogDefault(activity, event);
		} else {
			if (null != _dialog) {
				_dialog.show(event);
			} else {
				showExitDialogDefault(activity, event);
			}
		}
	}

	public static void submitClickFeature(final Context ctx, final String featurePackageName) {
		submitClick(ctx, featurePackageName, ADS_TYPE_FEATURE);
	}

	public static void submitClickBanner(final Context ctx, final String bannerPackageName) {
		submitClick(ctx, bannerPackageName, ADS_TYPE_BANNER);
	}

	public static void submitClickMore(final Context ctx, final String morePackageName) {
		submitClick(ctx, morePackageName, ADS_TYPE_MORE);
	}

	/**
	 * Each click is reported on its own thread so the caller never waits on the network;
	 * RpcException is only printed.
	 */
	private static void submitClick(final Context ctx,
			final String toPackageName, final int type) {
		Thread t = new Thread() {
			@Override
			public void run() {
				try {
					String language = Locale.getDefault()
							.getDisplayLanguage();
					String country = Locale.getDefault().getCountry();
					AdsTransport.INSTANCE.submitClick(ctx.getPackageName(),
							AndroidUtil.getAndroidUniqueID(ctx),
							toPackageName, type, language, country);
				} catch (RpcException e) {
					e.printStackTrace();
				}
			}
		};
		t.start();
	}

	/**
	 * Without an activity there is no prompt: the app quits at once through the event, or
	 * System.exit(0) when the event is null.
	 */
	private static void showExitDialogDefault(final Activity activity, final QuitEvent event) {

		if (null == activity)
		{
			if ( event != null )
				event.quit();
			else
				System.exit(0);
			return;
		}

		Dialog dialog = new AlertDialog.Builder(activity)
				.setTitle(R.string.banner_quit_question)
				.setPositiveButton(activity.getString(R.string.banner_yes),
						new DialogInterface.OnClickListener() {

							// Yes quits the same way as the no-activity path; No only dismisses.
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								
								if ( event != null )
									event.quit();
								else
									System.exit(0);
							}
						})
				.setNegativeButton(activity.getString(R.string.banner_no),
						new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						}).create();
		dialog.show();
	}
}
