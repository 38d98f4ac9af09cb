package com.evmenex.cn;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.solbelor.banneradproxy.util.BannerAd;
import com.solbelor.banneradproxy.util.QuitEvent;
import com.flurry.android.FlurryAgent;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.tapjoy.TapjoyConnect;
import com.unity3d.player.UnityPlayerActivity;

/**
 * Static methods here are called from the game side; they reach the live activity through m_pIns,
 * which is set in onCreate and cleared in onDestroy.
 */
public class HangZhouActivity extends UnityPlayerActivity {

	public static HangZhouActivity m_pIns = null;
	public static boolean m_bEnableBackKey = true;
	final Handler mHandler = new Handler();

	// Create runnable for posting
	final Runnable mUpdateResults = new Runnable() {
		public void run() {
			updateResultsInUi();
		}
	};
	/**
	 * Runs on the UI thread via mHandler; every call adds a new full-screen layout holding the
	 * latest Tapjoy banner, and removes the layout of the previous one.
	 */
	private void updateResultsInUi() {
        
        // Get device dimensions
        WindowManager mW = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
        
        // Get screen width and screen height
        int screenWidth = mW.getDefaultDisplay().getWidth();
        int screenHeight = mW.getDefaultDisplay().getHeight();
        
        // Hide the old banner view before fetching a new one
        if (bannerView != null) {
        	// Hides the previous banner and removes its layout, so layouts do not pile up.
        	bannerView.setVisibility(View.GONE);
        	View oldLayout = (View) bannerView.getParent();
        	((ViewGroup) oldLayout.getParent()).removeView(oldLayout);
        }
        
        // Get Tapjoy banner ad view
        bannerView = TapjoyConnect.getTapjoyConnectInstance().getBannerAdView();
       
        // A banner too wide for the screen is scaled down keeping its aspect ratio, for example
        // 480x75 on a 320-wide screen becomes 320x50 (320*75/480). The integer division rounds
        // down.
        int ad_width = bannerView.getLayoutParams().width;
        int ad_height = bannerView.getLayoutParams().height;
        
        // check if device's screen is not wide enough 
        // for showing Tapjoy banner ad. 
        if (screenWidth < ad_width) {
        	// then we have to scale banner ad view's width and height
        	// Make banner ad view's width equal to device's screen width
        	int desired_width = screenWidth;
        	// Then scale its height propotionally
        	ViewGroup.LayoutParams layout = new ViewGroup.LayoutParams(desired_width, desired_width*ad_height/ad_width);
        	// and update banner ad view
        	bannerView.setLayoutParams(layout);
        }

        // Set up layout for placing Tapjoy banner ad view on screen
        LinearLayout linearLayout = new LinearLayout(this);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(screenWidth, screenHeight);
        linearLayout.setLayoutParams(params);

        // Position banner ad view via padding
        linearLayout.setPadding(TapjoyConnect.getTapjoyConnectInstance().getBannerX(), TapjoyConnect.getTapjoyConnectInstance().getBannerY(), 0, 0);
        // Padding on the full-screen layout moves the banner to Tapjoy's X and Y position.
        linearLayout.addView(bannerView);

        HangZhouActivity.this.getWindow().addContentView(linearLayout, new ViewGroup.LayoutParams(screenWidth, screenHeight));
        
    }
	
	/**
	 * Each Tapjoy wrapper below does nothing, or returns false or 0, when there is no Tapjoy
	 * instance yet.
	 */
	public static void ShowOffers()
	{
		TapjoyConnect TjIns = TapjoyConnect.getTapjoyConnectInstance();
    	if (TjIns != null)
    	{
    		TjIns.showOffers();
    	}
	}
	
	public static void GetPoints()
	{
		TapjoyConnect TjIns = TapjoyConnect.getTapjoyConnectInstance();
    	if (TjIns != null)
    	{
    		TjIns.getTapPoints();
    	}
	}
	
	public static boolean didReceiveGetTapPointsData()
	{
		TapjoyConnect TjIns = TapjoyConnect.getTapjoyConnectInstance();
    	if (TjIns != null)
    	{
    		return TjIns.didReceiveGetTapPointsData();
    	}
    	return false;
	}
	
	public static boolean didReceiveGetTapPointsDataFail()
	{
		TapjoyConnect TjIns = TapjoyConnect.getTapjoyConnectInstance();
		if (TjIns != null)
    	{
    		return TjIns.didReceiveGetTapPointsDataFail();
    	}
    	return false;
	}
	
	public static int getTapPointsTotal()
	{
		TapjoyConnect TjIns = TapjoyConnect.getTapjoyConnectInstance();
    	if (TjIns != null)
    	{
    		return TjIns.getTapPointsTotal();
    	}
    	return 0;
	}
	
	public static void SpendPoints(int num)
	{
		TapjoyConnect TjIns = TapjoyConnect.getTapjoyConnectInstance();
    	if (TjIns != null)
    	{
    		TjIns.spendTapPoints(num);
    	}
	}
	
	public static boolean didReceiveSpendTapPointsData()
	{
		TapjoyConnect TjIns = TapjoyConnect.getTapjoyConnectInstance();
    	if (TjIns != null)
    	{
    		return TjIns.didReceiveSpendTapPointsData();
    	}
    	return false;
	}
	
	public static boolean didReceiveSpendTapPointsDataFail()
	{
		TapjoyConnect TjIns = TapjoyConnect.getTapjoyConnectInstance();
		if (TjIns != null)
    	{
    		return TjIns.didReceiveSpendTapPointsDataFail();
    	}
    	return false;
	}
	
	/**
	 * m_pIns must be set by onCreate and not yet cleared, or the connection is requested with a null
	 * context.
	 */
	public static void RequestTapJoyConnect(String appID, String secretKey)
	{
		TapjoyConnect.requestTapjoyConnect(m_pIns ,appID ,secretKey);
	}
	
	/**
	 * Only posts a message, because the AdView must be changed on the UI thread; calls made before
	 * onCreate or after onDestroy are dropped.
	 */
	public static void SetAdViewEnable(boolean able)
	{
		if (m_pIns != null)
			if (able)
				m_pIns.m_AdHandler.sendEmptyMessage(1);
			else
				m_pIns.m_AdHandler.sendEmptyMessage(0);
	}
	
	View bannerView;
	
	public AdView m_AdView = null;
	public boolean m_bAdVisible = true;
	/**
	 * Message 0 hides the AdMob view, 1 shows it, and 2 opens the exit ad. m_bAdVisible makes
	 * repeated show or hide messages do nothing.
	 */
	public Handler m_AdHandler = new Handler(){
		@Override
		public void handleMessage(Message msg){
			switch(msg.what){
				case 0:
				if (m_bAdVisible && m_AdView!=null)
				{
					m_AdView.setClickable(false);
					m_AdView.setVisibility(View.INVISIBLE);
					m_bAdVisible = false;
				}
				break;
				case 1:
				if (!m_bAdVisible && m_AdView!=null)
				{
					m_AdView.setClickable(true);
					m_AdView.setVisibility(View.VISIBLE);
					m_bAdVisible = true;
				}
				break;
				case 2:
					BannerAd.showExitAd(m_pIns, new QuitEvent(){
						@Override
						public void quit() {
							m_pIns.finish();
						}
					});
				break;
			}
		} 
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must be set before anything else uses the static helpers.
		m_pIns = this;
		
		// Tapjoy signals through this handler; it posts mUpdateResults so the banner layout is
		// built on the UI thread.
		Handler handler = new Handler(){
	        @Override
	        public void handleMessage(Message msg) {
	            post(mUpdateResults);
	        }
	    };
		BannerAd.showMsgAndUpgradeDialog(this);
		BannerAd.initBannerAdDialog(this);
		
		TapjoyConnect.setHandler(handler);
		setupAd();
	}

	@Override
	public void onStart()
	{
		super.onStart();
		// Paired with onEndSession in onStop, so a restart opens a new session.
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
	}

	@Override
	public void onStop()
	{
		super.onStop();
		FlurryAgent.onEndSession(this);
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		if (m_pIns == this)
			m_pIns = null;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			// When the game turns off the Back key, the event is swallowed so the activity stays
			// open.
			if (m_bEnableBackKey == false)
				return true;
			BannerAd.showExitAd(this, new QuitEvent(){
				@Override
				public void quit() {
					HangZhouActivity.this.finish();
				}
			});
			// Back always ends by showing the exit ad, and the activity closes only through its
			// quit callback.
			return true;
		}
		else{
			return super.onKeyDown(keyCode, event);
		}
	}
	
	/**
	 * Throws if called before onCreate has set m_pIns or after onDestroy has cleared it.
	 */
	public static void QuitApplication()
	{
		m_pIns.m_AdHandler.sendEmptyMessage(2);
	}
	
	public static void SetEnableBackKey(boolean able)
	{
		m_bEnableBackKey = able;
	}
	
	private void setupAd() {
		String adID = getAdmobPublishID();
		// With no publisher ID in the manifest meta-data, no AdMob view is created, and the show
		// and hide messages then do nothing.
		if (adID != null)
		{
			LinearLayout linearLayout = new LinearLayout(this);
			linearLayout.setOrientation(LinearLayout.HORIZONTAL); 
			// The overlay fills the window, so the banner sits in the top-left corner over the
			// game view.
			addContentView(linearLayout, new ViewGroup.LayoutParams(
			ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
			
			
			m_AdView = new AdView(this, AdSize.BANNER, adID);
			linearLayout.addView(m_AdView,
					new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			
			m_AdView.setBackgroundColor(Color.BLACK);
			AdRequest adRequest = new AdRequest();

			// Start loading the ad in the background.
			m_AdView.loadAd(adRequest);
		}
	}
	/**
	 * Reads ADMOB_PUBLISHER_ID from this activity's manifest meta-data and returns null if it
	 * cannot be read.
	 */
	private String getAdmobPublishID() 
	{
		PackageManager pm = getPackageManager(); 
		try 
		{ 
			ActivityInfo ai = pm.getActivityInfo(getComponentName(), PackageManager.GET_META_DATA);
			Bundle bundle = ai.metaData; 
			return bundle.getString("ADMOB_PUBLISHER_ID");
		} 
		catch (PackageManager.NameNotFoundException e) { 
			// no publisher id available
		} 
		catch (NullPointerException e) { 
			// activity has no meta-data
		}
		// Reached when the component is not found or the activity has no meta-data bundle.
		return null;
	}
}
