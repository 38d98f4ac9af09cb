/*
 * Tests the splash screen against the stub ad server. Most tests first seed the featured-game
 * cache with cacheFeaturedGame: the image file at CACHED and the version, clicked flag and market
 * link in the ad preferences. Only then do they start the splash, because the splash reads that
 * state when it starts. Checks go through the visible views, the intents the splash starts, the
 * stored preferences and the server's count of calls per path and form.
 */
package com.evmenex.cn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;

import com.solbelor.banneradproxy.load.GameADCache;
import com.solbelor.banneradproxy.load.GameADContacts;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashTest extends AppRun {
	/**
	 * The landscape image the splash shows; the stub server answers landscape unless the request
	 * carries isPortrait=true.
	 */
	private static final File CACHED = new File(GameADCache.CACHE_ROOT, "AD_LANDSCAPE.jpg");

	private SharedPreferences gameAdPrefs() {
		return context().getSharedPreferences(GameADContacts.GAME_AD_VERSION_PREFERENCE, 0);
	}

	/** The featured-game ad of the server's version is cached, not clicked, for the given package. */
	private void cacheFeaturedGame(String marketLink, boolean clicked) throws Exception {
		CACHED.getParentFile().mkdirs();
		Files.copy(new File("stubs/adserver/feature.png").toPath(), CACHED.toPath(), StandardCopyOption.REPLACE_EXISTING);
		// commit() rather than apply() writes the values before the next line starts the splash,
		// so it sees them.
		gameAdPrefs().edit().putInt(GameADContacts.GAME_AD_VERSION, 3).putBoolean(GameADContacts.GAME_AD_ISCLICKED, clicked)
				.putString(GameADContacts.GAME_AD_MARKETLINK, marketLink).commit();
	}

	/**
	 * Both must hold: the download button is visible, and the first-page image's background has an
	 * intrinsic width of 48.
	 */
	private static boolean showsFeaturedGame(BannerAdDemoActivity splash) {
		return splash.findViewById(R.id.game_download).getVisibility() == View.VISIBLE
				&& splash.findViewById(R.id.first_page_image).getBackground().getIntrinsicWidth() == 48;
	}

	@Test
	public void splashShowsCachedFeaturedGameThenStartsGameAfterFourSeconds() throws Exception {
		cacheFeaturedGame("com.example.puzzlebox", false);
		BannerAdDemoActivity splash = startSplash();
		assertTrue(showsFeaturedGame(splash));
		assertFalse(splash.isFinishing());

		// The splash must be finishing once the game starts, and the game's static m_pIns must be
		// the started activity.
		HangZhouActivity game = startGame(splash).get();
		assertTrue(splash.isFinishing());
		assertEquals(game, HangZhouActivity.m_pIns);
	}

	@Test
	public void splashSentToBackgroundGoesOnToGameWhenBack() throws Exception {
		ActivityController<BannerAdDemoActivity> splash = Robolectric.buildActivity(BannerAdDemoActivity.class).setup();
		awaitAdData();
		// Stopped in the background, the splash must not end itself even after its 4 s pass on the
		// main looper; it goes on only after restart and resume.
		splash.pause().stop();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		assertFalse(splash.get().isFinishing());

		splash.restart().resume();
		HangZhouActivity game = startGame(splash.get()).get();
		assertTrue(splash.get().isFinishing());
		assertEquals(game, HangZhouActivity.m_pIns);
	}

	@Test
	public void featuredGameHiddenOnceClickedOrForThisApp() throws Exception {
		// Two ways to hide it: the stored ad was already clicked, or its market link is this app's
		// own package.
		cacheFeaturedGame("com.example.puzzlebox", true);
		assertFalse(showsFeaturedGame(startSplash()));
		cacheFeaturedGame("com.evmenex.cn", false);
		assertFalse(showsFeaturedGame(startSplash()));
	}

	@Test
	public void facebookAndTwitterOpenTheStudioPage() throws Exception {
		for (int button : new int[] { R.id.facebook, R.id.twitter }) {
			// Each button gets a fresh splash, since a click finishes the splash it was made on.
			BannerAdDemoActivity splash = startSplash();
			splash.findViewById(button).performClick();
			Intent page = shadowOf(splash).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, page.getAction());
			assertTrue(page.getDataString().contains(button == R.id.facebook ? "facebook.com" : "twitter.com"));
			assertTrue(splash.isFinishing());
		}
	}

	@Test
	public void downloadOpensMarketMarksClickedAndReportsFeatureClick() throws Exception {
		cacheFeaturedGame("com.example.puzzlebox", false);
		BannerAdDemoActivity splash = startSplash();
		splash.findViewById(R.id.game_download).performClick();

		// The market URI is built from the stored market link, and the clicked flag is saved so
		// the ad stays hidden later.
		assertEquals("market://details?id=com.example.puzzlebox", shadowOf(splash).getNextStartedActivity().getDataString());
		assertTrue(gameAdPrefs().getBoolean(GameADContacts.GAME_AD_ISCLICKED, false));
		// The click report reaches the server asynchronously, so the test waits for exactly one
		// with type=0.
		await(() -> calls("/ads/submitClick", "toPackageName=com.example.puzzlebox&type=0") == 1);
	}

	@Test
	public void newFeaturedGameIsDownloadedOnceAndShownNextStart() throws Exception {
		startSplash();
		assertTrue(CACHED.isFile());
		// The market link may be stored after the image is written, so the test waits for it
		// before the second start.
		await(() -> "com.example.puzzlebox".equals(gameAdPrefs().getString(GameADContacts.GAME_AD_MARKETLINK, "")));
		assertTrue(showsFeaturedGame(startSplash()));

		// Same version again: the loader asks, but downloads nothing.
		CACHED.delete();
		startSplash();
		// One getGameAds call per start, three in all; the sleep gives any stray download time to
		// land before checking that the image came only once.
		await(() -> calls("/gamebox/getGameAds", "") == 3);
		Thread.sleep(300);
		assertFalse(CACHED.exists());
		assertEquals(1, calls("/feature.png", ""));
	}
}
