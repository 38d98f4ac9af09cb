/*
 * Checks that the app still starts and offers the plain quit question when the server is down,
 * that the logger base class gates levels and formats messages, and how the device id is chosen.
 */
package com.evmenex.cn;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.telephony.TelephonyManager;

import com.solbelor.banneradproxy.util.AndroidUtil;
import com.solbelor.banneradproxy.util.BannerAd;
import com.solbelor.rpc.logger.AbstractLogger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSystemProperties;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RpcClientTest extends AppRun {

	@Test
	public void withNoServerTheAppStillStartsAndBackAsksPlainQuitQuestion() throws Exception {
		// With the server stopped the load still sets INIT_DATA_FINISH, and with no banners Back
		// falls back to the plain question.
		server.stop();
		BannerAdDemoActivity splash = Robolectric.buildActivity(BannerAdDemoActivity.class).setup().get();
		await(() -> BannerAd.INIT_DATA_FINISH);
		HangZhouActivity game = startGame(splash).get();
		pressBack(game);
		assertEquals(game.getString(R.string.banner_quit_question),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
	}

	@Test
	public void loggerGatesLevelsAndFormatsMessages() {
		final List<String> out = new ArrayList<String>();
		// Each Impl records what reached it, so out shows which calls passed the level check.
		AbstractLogger logger = new AbstractLogger() {
			protected void errorImpl(Class<?> tagClass, Throwable t) {
				out.add("error " + t.getMessage());
			}

			protected void errorImpl(Class<?> tagClass, Object... objs) {
				out.add("error " + getFormattedMsg(tagClass, objs));
			}

			protected void infoImpl(Class<?> tagClass, Throwable t) {
				out.add("info " + t.getMessage());
			}

			protected void infoImpl(Class<?> tagClass, Object... objs) {
				out.add("info " + getFormattedMsg(tagClass, objs));
			}
		};
		logger.error(String.class, "a", 1);
		logger.error(String.class, new RuntimeException("boom"));
		// Both info calls are dropped, while both error calls pass.
		logger.info(String.class, "hidden");
		logger.info(String.class, new RuntimeException("hidden"));
		// The tag is the class's simple name in brackets. Two arguments give "a 1 " with a
		// trailing space, one gives "a", and none gives nothing after the colon.
		assertEquals(List.of("error [String]:a 1 ", "error boom"), out);
		assertEquals("[String]:a", logger.getFormattedMsg(String.class, "a"));
		assertEquals("[String]:", logger.getFormattedMsg(String.class));
	}

	@Test
	public void uniqueIdIsImeiElseSerial() {
		// Without the phone-state permission, the serial number from ro.serialno is used.
		ShadowSystemProperties.override("ro.serialno", "SERIAL42");
		assertEquals("SERIAL42", AndroidUtil.getAndroidUniqueID(context()));

		// Once the permission is granted and a device id exists, that id is returned.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		shadowOf(context().getSystemService(TelephonyManager.class)).setDeviceId("356938035643809");
		assertEquals("356938035643809", AndroidUtil.getAndroidUniqueID(context()));
	}
}
