package com.evmenex.cn;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;

import com.solbelor.banneradproxy.load.GameADCache;
import com.solbelor.banneradproxy.load.GameADContacts;
import com.solbelor.banneradproxy.util.BannerAd;
import com.solbelor.rpc.RpcClient;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import adserver.AdServer;

/**
 * Runs the app as a device would: the ad server stand-in on loopback with the RPC setting pointing
 * at it, the splash, and the game activity that the splash starts.
 */
public abstract class AppRun {
	protected AdServer server;

	@Before
	public void startServer() throws Exception {
		server = new AdServer();
		// RpcClient reads the property on every call, so setting it before any activity starts
		// sends all calls to this server.
		System.setProperty(RpcClient.SERVER_PROPERTY, server.address);
	}

	@After
	public void stopServer() {
		server.stop();
		// Cleared so that a later test doesn't reach a server that has stopped.
		System.clearProperty(RpcClient.SERVER_PROPERTY);
		// The cached featured-game image outlives a test; deleting it makes each test load it
		// again.
		new File(GameADCache.CACHE_ROOT, "AD_LANDSCAPE.jpg").delete();
	}

	protected static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	/** Starts the launcher and waits until its ad data and featured-game ad are loaded. */
	protected BannerAdDemoActivity startSplash() throws Exception {
		BannerAdDemoActivity splash = Robolectric.buildActivity(BannerAdDemoActivity.class).setup().get();
		awaitAdData();
		return splash;
	}

	/** Waits until the splash's ad data and featured-game ad are loaded. */
	protected void awaitAdData() throws Exception {
		// Waiting for the stored version to equal the server's means the featured-game ad was
		// saved, not only the banner data.
		final int version = server.data.getJSONObject("gameAds").getJSONObject("landscape").getInt("version");
		await(() -> BannerAd.INIT_DATA_FINISH && context().getSharedPreferences(
				GameADContacts.GAME_AD_VERSION_PREFERENCE, 0).getInt(GameADContacts.GAME_AD_VERSION, -1) == version);
	}

	/** Lets the splash's 4 s pass and builds the game activity from the intent that it started. */
	protected static ActivityController<HangZhouActivity> startGame(Activity splash) {
		// Lets the splash's delayed start fire; had it not fired, the intent would be null.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		Intent intent = shadowOf(splash).getNextStartedActivity();
		return Robolectric.buildActivity(HangZhouActivity.class, intent).setup();
	}

	/** How many calls to the path the ad server received whose form contains the given part. */
	protected long calls(String path, String part) {
		// Calls are recorded from the server's threads, so they are read under its lock.
		synchronized (server.received) {
			// Matching path plus a space keeps one path from matching a longer one; an empty part
			// counts every call to the path.
			return server.received.stream().filter(call -> call.startsWith(path + " ") && call.contains(part)).count();
		}
	}

	protected static void pressBack(Activity game) {
		// Only the down event is sent, since onKeyDown handles Back.
		game.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	/** Runs the main looper until the condition holds, for 10 s at most. */
	protected static void await(BooleanSupplier condition) throws InterruptedException {
		// 1000 rounds of 10 ms, about 10 s plus idle time; the assert below reports a timeout.
		for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		assertTrue(condition.getAsBoolean());
	}
}
