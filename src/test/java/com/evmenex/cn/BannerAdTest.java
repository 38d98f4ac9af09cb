/*
 * Runs the whole ad flow through the splash and game activities against AppRun's local server. It
 * covers the exit list and its buttons, the plain quit question, market links, and the message and
 * upgrade dialogs. Later starts within one test see what earlier starts stored, and the once-only
 * checks rely on that.
 */
package com.evmenex.cn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.solbelor.banneradproxy.util.BannerAdAdapterItem;
import com.solbelor.banneradproxy.util.BannerAdDialog;
import com.solbelor.banneradproxy.util.BannerAdUtil;
import com.solbelor.banneradproxy.util.LocalMsg;
import com.solbelor.banneradproxy.util.MsgDialog;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.CountDownLatch;

@RunWith(RobolectricTestRunner.class)
public class BannerAdTest extends AppRun {

	private HangZhouActivity startApp() throws Exception {
		return startGame(startSplash()).get();
	}

	/** Waits for the exit dialog to show the given number of banners and returns its list. */
	private static ListView exitList(int banners) throws Exception {
		// This is polled, since the list is filled from another thread.
		await(() -> ShadowDialog.getLatestDialog() instanceof BannerAdDialog && ShadowDialog.getLatestDialog().isShowing()
				&& ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.game_list)).getAdapter().getCount() == banners);
		return (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.game_list);
	}

	private static String bannerPackage(ListView list, int position) {
		return ((BannerAdAdapterItem) list.getAdapter().getItem(position)).banner.packageName;
	}

	private static Dialog shownMsgDialog(String notice, String title) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof MsgDialog && dialog.isShowing());
		assertEquals(notice, ((TextView) dialog.findViewById(R.id.msg_notice_title)).getText().toString());
		assertEquals(title, ((TextView) dialog.findViewById(R.id.msg_title)).getText().toString());
		return dialog;
	}

	@Test
	public void adDataDropsInstalledBannersAndReportsInstallOnce() throws Exception {
		// Marking one banner's package as installed removes it from the exit list, and the other
		// two keep their order.
		PackageInfo installed = new PackageInfo();
		installed.packageName = "com.example.farmtown";
		shadowOf(context().getPackageManager()).installPackage(installed);

		pressBack(startApp());
		ListView list = exitList(2);
		assertEquals("com.example.skyrace", bannerPackage(list, 0));
		assertEquals("com.example.puzzlebox", bannerPackage(list, 1));

		// A second start adds no submitInstall call; an empty part matches every call to the path.
		startApp();
		assertEquals(1, calls("/ads/submitInstall", ""));
	}

	@Test
	public void exitDialogDownloadsBannersAndQuitsOnYesOnly() throws Exception {
		HangZhouActivity game = startApp();
		// QuitApplication brings up the same exit dialog as Back, here with all three banners.
		HangZhouActivity.QuitApplication();
		ListView list = exitList(3);
		await(() -> ((BannerAdAdapterItem) list.getAdapter().getItem(0)).bmp != null);

		// getView with no convertView inflates a fresh row for position 0, wired to the same
		// listener as the shown one.
		list.getAdapter().getView(0, null, list).findViewById(R.id.download).performClick();
		assertEquals("market://details?id=com.example.skyrace", shadowOf(game).getNextStartedActivity().getDataString());
		// The click report is not counted at once, so the test waits for it.
		await(() -> calls("/ads/submitClick", "toPackageName=com.example.skyrace&type=1") == 1);

		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.no).performClick();
		assertFalse(dialog.isShowing());
		assertFalse(game.isFinishing());
		pressBack(game);
		assertTrue(dialog.isShowing());
		dialog.findViewById(R.id.yes).performClick();
		assertTrue(game.isFinishing());
	}

	@Test
	public void withoutBannersBackAsksPlainQuitQuestionUnlessBackIsOff() throws Exception {
		// An empty adbanners array is set before the start, so there is no exit list to show.
		server.data.getJSONObject("ads").put("adbanners", new JSONArray());
		HangZhouActivity game = startApp();
		// With the back key off, Back shows nothing; the key is turned on again before the check.
		HangZhouActivity.SetEnableBackKey(false);
		pressBack(game);
		HangZhouActivity.SetEnableBackKey(true);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		pressBack(game);
		AlertDialog question = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(game.getString(R.string.banner_quit_question), shadowOf(question).getTitle());
		// A button click is handled only once the main looper runs, hence the idle before each
		// check.
		question.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(game.isFinishing());
		question.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(game.isFinishing());
	}

	@Test
	public void toMarketWithEmptyMarketLinkOpensNothing() {
		// The http link alone does not start any activity.
		BannerAdUtil.toMarket(context(), "", "http://www.studio.example/fgames/com.example.skyrace.apk");
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void newerMessageShowsOnceAndNewerUpgradeWinsOverIt() throws Exception {
		JSONObject ads = server.data.getJSONObject("ads");
		// Without the upgrade the message is shown, and a second start with the same data shows no
		// new dialog.
		Object upgrade = ads.remove("adUpgrade");
		startApp();
		Dialog message = shownMsgDialog("Message", "Weekend event");
		startApp();
		assertSame(message, ShadowDialog.getLatestDialog());

		// With the upgrade back and msgVersion raised to 2, the upgrade dialog is the one shown,
		// and its button opens the app's own market page.
		ads.put("adUpgrade", upgrade);
		ads.getJSONObject("adMessage").put("msgVersion", 2);
		HangZhouActivity game = startApp();
		shownMsgDialog("Upgrade", "New version").findViewById(R.id.msg_action).performClick();
		assertEquals("market://details?id=com.evmenex.cn", shadowOf(game).getNextStartedActivity().getDataString());
	}

	@Test
	public void messageArrivingAfterItWasAskedForShowsOnNextStart() throws Exception {
		server.gate = new CountDownLatch(1);
		// The game starts without waiting for ad data; the gate is released only afterwards, and
		// the test waits until a message has been stored.
		startGame(Robolectric.buildActivity(BannerAdDemoActivity.class).setup().get());
		server.gate.countDown();
		await(() -> LocalMsg.hasLocalMsg(context()));
		assertNull(ShadowDialog.getLatestDialog());

		// The next start shows the stored message and clears it.
		startApp();
		shownMsgDialog("Message", "Weekend event");
		assertFalse(LocalMsg.hasLocalMsg(context()));
	}
}
