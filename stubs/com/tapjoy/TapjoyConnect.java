package com.tapjoy;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

/**
 * Stand-in for the Tapjoy SDK (offers, points and banner ads): an instance exists only after
 * requestTapjoyConnect, points start at 0, and the offer wall is only logged.
 */
public class TapjoyConnect {
	private static TapjoyConnect instance;
	private static Handler handler;

	private final Context context;
	private int points;
	private boolean pointsReceived, pointsFailed, spendReceived, spendFailed;
	private View bannerView;
	private int bannerX, bannerY;

	private TapjoyConnect(Context context) {
		this.context = context;
	}

	/**
	 * The app ID and secret key are ignored here, unlike Tapjoy, which connects with them.
	 */
	public static void requestTapjoyConnect(Context context, String appID, String secretKey) {
		instance = new TapjoyConnect(context);
	}

	public static TapjoyConnect getTapjoyConnectInstance() {
		return instance;
	}

	public static void setHandler(Handler bannerHandler) {
		handler = bannerHandler;
	}

	public void showOffers() {
		Log.i("TapjoyConnect", "showOffers");
	}

	/** Points earned outside the app, as Tapjoy's server would credit them. */
	public void awardTapPoints(int amount) {
		points += amount;
	}

	/**
	 * Succeeds at once with no server call, unlike Tapjoy, which fetches the total.
	 */
	public void getTapPoints() {
		pointsReceived = true;
		pointsFailed = false;
	}

	public boolean didReceiveGetTapPointsData() {
		return pointsReceived;
	}

	public boolean didReceiveGetTapPointsDataFail() {
		return pointsFailed;
	}

	public int getTapPointsTotal() {
		return points;
	}

	public void spendTapPoints(int amount) {
		spendReceived = amount <= points;
		spendFailed = !spendReceived;
		if (spendReceived) {
			points -= amount;
		}
	}

	public boolean didReceiveSpendTapPointsData() {
		return spendReceived;
	}

	public boolean didReceiveSpendTapPointsDataFail() {
		return spendFailed;
	}

	/** A banner of the given size arrives for the given place and the handler is told. */
	public void bannerAdReady(int width, int height, int x, int y) {
		bannerView = new View(context);
		bannerView.setBackgroundColor(0xFF2196F3);
		bannerView.setLayoutParams(new ViewGroup.LayoutParams(width, height));
		bannerX = x;
		bannerY = y;
		handler.sendEmptyMessage(0);
	}

	public View getBannerAdView() {
		return bannerView;
	}

	public int getBannerX() {
		return bannerX;
	}

	public int getBannerY() {
		return bannerY;
	}
}
