/*
 * Runs the app's start for viewing rather than checking. It prints the visible view tree of the
 * splash, then of the game screen the splash started, then of any dialog still showing. Each tree
 * is printed with its class names, resource ids and texts, indented by depth.
 */
package com.evmenex.cn;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * The app's start, in Robolectric as its host: mvn -B -q test -Dtest=StartApp. Surefire's default
 * includes leave it out of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp extends AppRun {

	@Test
	public void start() throws Exception {
		BannerAdDemoActivity splash = Robolectric.buildActivity(BannerAdDemoActivity.class).setup().get();
		print("Splash: BannerAdDemoActivity", splash.findViewById(android.R.id.content));
		// The splash's 4 s, on the main looper and in real time while the ad data loads.
		for (int i = 0; i < 40; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(100);
		}
		// The game is built from the very intent the splash started, so it gets whatever extras
		// the splash put in it.
		Intent intent = shadowOf(splash).getNextStartedActivity();
		HangZhouActivity game = Robolectric.buildActivity(HangZhouActivity.class, intent).setup().get();
		print("Game: HangZhouActivity", game.findViewById(android.R.id.content));
		// This is null if no dialog was ever opened; a dialog already dismissed is skipped too.
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			print("Dialog: " + dialog.getClass().getSimpleName(), dialog.findViewById(android.R.id.content));
		}
	}

	private static void print(String screen, View content) {
		System.out.println("== " + screen);
		print(content, "  ");
	}

	private static void print(View view, String indent) {
		// An invisible or gone view is skipped along with its whole subtree.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Views without an id print none; others print their resource entry name after "#".
		String id = view.getId() == View.NO_ID ? "" : " #" + view.getResources().getResourceEntryName(view.getId());
		String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
		System.out.println(indent + view.getClass().getSimpleName() + id + text);
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), indent + "  ");
			}
		}
	}
}
