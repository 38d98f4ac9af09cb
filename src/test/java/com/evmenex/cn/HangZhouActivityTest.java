/*
 * Starts the game through the splash, then checks its ad, analytics and offer hooks through log
 * lines and view state. It covers the banner view's load and its visibility switch, a session tied
 * to start and stop, and the points calls before and after connect. It also checks where a ready
 * banner is placed and how large it is.
 */
package com.evmenex.cn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.tapjoy.TapjoyConnect;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * The game side's calls. Tapjoy's connection outlives a test, so the test that checks the wrappers
 * before it runs ahead of the banner test, by name.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class HangZhouActivityTest extends AppRun {

	/**
	 * Prefix match against any log entry under the tag.
	 */
	private static boolean logged(String tag, String msg) {
		return ShadowLog.getLogsForTag(tag).stream().anyMatch(item -> item.msg.startsWith(msg));
	}

	@Test
	public void adMobBannerIsLoadedAndHiddenOrShownByTheGame() throws Exception {
		HangZhouActivity game = startGame(startSplash()).get();
		// The banner view is attached to the layout, and its load was logged.
		assertNotNull(game.m_AdView.getParent());
		assertTrue(logged("AdView", "loadAd"));

		// idle lets the main looper apply each change before it is checked; disabling gives
		// INVISIBLE rather than GONE.
		HangZhouActivity.SetAdViewEnable(false);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.INVISIBLE, game.m_AdView.getVisibility());
		assertFalse(game.m_AdView.isClickable());
		HangZhouActivity.SetAdViewEnable(true);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, game.m_AdView.getVisibility());
		assertTrue(game.m_AdView.isClickable());
	}

	@Test
	public void flurrySessionStartsOnStartAndEndsOnStop() throws Exception {
		ActivityController<HangZhouActivity> game = startGame(startSplash());
		assertTrue(logged("FlurryAgent", "session started: HangZhouActivity"));
		assertFalse(logged("FlurryAgent", "session ended: HangZhouActivity"));
		// pause then stop drives the activity through onStop, which ends the session.
		game.pause().stop();
		assertTrue(logged("FlurryAgent", "session ended: HangZhouActivity"));
	}

	@Test
	public void offersAndPointsWorkOnlyAfterTapjoyConnect() throws Exception {
		// Before RequestTapJoyConnect the wrappers do nothing: no offers log, no result flag, and
		// a total of 0.
		startGame(startSplash());
		HangZhouActivity.ShowOffers();
		HangZhouActivity.GetPoints();
		HangZhouActivity.SpendPoints(1);
		assertFalse(logged("TapjoyConnect", "showOffers"));
		assertFalse(HangZhouActivity.didReceiveGetTapPointsData() || HangZhouActivity.didReceiveGetTapPointsDataFail()
				|| HangZhouActivity.didReceiveSpendTapPointsData() || HangZhouActivity.didReceiveSpendTapPointsDataFail());
		assertEquals(0, HangZhouActivity.getTapPointsTotal());

		HangZhouActivity.RequestTapJoyConnect("app-id", "secret-key");
		// 10 points are awarded on the connected instance, so GetPoints reports 10.
		TapjoyConnect.getTapjoyConnectInstance().awardTapPoints(10);
		HangZhouActivity.ShowOffers();
		assertTrue(logged("TapjoyConnect", "showOffers"));
		HangZhouActivity.GetPoints();
		assertTrue(HangZhouActivity.didReceiveGetTapPointsData());
		assertEquals(10, HangZhouActivity.getTapPointsTotal());
		// Spending 4 of 10 leaves 6; spending 7 of 6 fails and the total stays 6.
		HangZhouActivity.SpendPoints(4);
		assertTrue(HangZhouActivity.didReceiveSpendTapPointsData());
		assertEquals(6, HangZhouActivity.getTapPointsTotal());
		HangZhouActivity.SpendPoints(7);
		assertTrue(HangZhouActivity.didReceiveSpendTapPointsDataFail());
		assertEquals(6, HangZhouActivity.getTapPointsTotal());
	}

	@Test
	public void tapjoyBannerIsPlacedAndScaledToTheScreen() throws Exception {
		startGame(startSplash());
		HangZhouActivity.RequestTapJoyConnect("app-id", "secret-key");
		TapjoyConnect tapjoy = TapjoyConnect.getTapjoyConnectInstance();
		// A 480 by 75 ad is laid out at 320 by 50, two thirds of each side, and the offsets 10 and
		// 20 become the holder's left and top padding.
		tapjoy.bannerAdReady(480, 75, 10, 20);
		shadowOf(Looper.getMainLooper()).idle();
		View first = tapjoy.getBannerAdView();
		assertEquals(320, first.getLayoutParams().width);
		assertEquals(50, first.getLayoutParams().height);
		View holder = (View) first.getParent();
		assertEquals(10, holder.getPaddingLeft());
		assertEquals(20, holder.getPaddingTop());

		// A second ready banner hides the first view and shows a new one, here kept at 200 wide.
		tapjoy.bannerAdReady(200, 40, 0, 0);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, first.getVisibility());
		assertEquals(200, tapjoy.getBannerAdView().getLayoutParams().width);
		assertEquals(View.VISIBLE, tapjoy.getBannerAdView().getVisibility());
	}
}
