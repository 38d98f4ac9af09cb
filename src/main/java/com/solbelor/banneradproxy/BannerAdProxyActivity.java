/*
 * Shows a full-screen splash page that may display a cached game ad image, offers two social-link
 * buttons and a download button, and after a four-second delay hands control to the subclass's
 * game activity. onCreate sets up the window and layout and initialises BannerAd. It then lets the
 * subclass set _isPortrait through setScreenProtrait, and only then builds the ad view and
 * schedules the delayed start, because GameADShow reads _isPortrait when it is created. The
 * delayed start is removed in onStop and posted again in onRestart, so hiding the page restarts
 * the countdown from four seconds.
 */
package com.solbelor.banneradproxy;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import com.solbelor.banneradproxy.load.GameADContacts;
import com.solbelor.banneradproxy.load.GameADShow;
import com.solbelor.banneradproxy.util.BannerAd;
import com.solbelor.banneradproxy.util.StringUtil;
import com.evmenex.cn.R;

public abstract class BannerAdProxyActivity extends Activity {
    /**
     * Set by the subclass in setScreenProtrait; it decides which orientation's ad set is fetched
     * and which cached image file is shown.
     */
    protected boolean _isPortrait;

    private Handler _handler = new Handler();
    /**
     * Kept in a field so onStop can remove exactly the callback that startAnimation and onRestart
     * post.
     */
    private Runnable _runnable = new Runnable() {
        public void run() {
            startToGameActivity();
        }
    };

    private GameADShow _gameShow;
    private Button _gameDownload;
    private ImageView _image;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestWindowFeature has to come before setContentView, which is why the window setup
        // precedes loading the layout.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.banner_first_page);

        BannerAd.init(getApplicationContext());

        // Must run before startAnimation, since GameADShow is built there with the value of
        // _isPortrait.
        setScreenProtrait();
        startAnimation();
    }

    public abstract void setScreenProtrait();

    public abstract void startToGameActivity();

    private void startAnimation() {

        _gameShow = new GameADShow(this, _isPortrait);
        _gameDownload = (Button) findViewById(R.id.game_download);
        _image = (ImageView) findViewById(R.id.first_page_image);
        // getImageDrawable is null when no cached image exists, when the ad was already clicked,
        // or when its link names this app, so the download button is only made visible when there
        // is an image to back it.
        if (_gameShow.getImageDrawable() != null) {
            _gameDownload.setVisibility(View.VISIBLE);
            _image.setBackgroundDrawable(_gameShow.getImageDrawable());
        }

        Button facebook = (Button) findViewById(R.id.facebook);
        facebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Uri uri = Uri
                        .parse("http://www.facebook.com/pages/Example-Studio/100000000000000");
                Intent it = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(it);

                // Finishing leads to onStop, which removes the pending runnable, so the game
                // activity is not started after leaving for the link.
                finish();
            }
        });

        Button twitter = (Button) findViewById(R.id.twitter);
        twitter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Uri uri = Uri.parse("http://twitter.com/examplestudio");
                Intent it = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(it);

                finish();
            }
        });

        _gameDownload.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String link = _gameShow.getMarketLink();
                if (StringUtil.isNotEmpty(link)) {
                    Uri uri = Uri.parse("market://details?id=" + link);
                    // startActivity throws when no app handles the market scheme, which sends
                    // control to the web download fallback.
                    try {
                        Intent it = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(it);
                        finish();
                    } catch (Exception e) {
                        // no market app: fall back to a direct apk download
                        Uri uri2 = Uri.parse("http://www.studio.example/fgames/" + link + ".apk");
                        Intent it = new Intent(Intent.ACTION_VIEW, uri2);
                        startActivity(it);
                        finish();
                    }
                    // Marks the ad as clicked so getImageDrawable hides it on later launches,
                    // until GameADLoader stores a newer version and clears the flag.
                    getSharedPreferences(GameADContacts.GAME_AD_VERSION_PREFERENCE,
                            MODE_PRIVATE).edit().putBoolean(GameADContacts.GAME_AD_ISCLICKED,
                            true).commit();
                    BannerAd.submitClickFeature(getApplicationContext(), link);
                }
            }
        });

        // Four seconds after the page is built, the subclass's startToGameActivity runs unless
        // onStop removed the callback first.
        _handler.postDelayed(_runnable, 4000);
    }

    public void onStop() {
        // Without this, the game activity could be started while the splash page is hidden or
        // already finished.
        _handler.removeCallbacks(_runnable);
        super.onStop();
    }

    public void onRestart() {
        super.onRestart();
        // Posts the full 4000 ms delay again, not the time that was left when the page stopped.
        _handler.postDelayed(_runnable, 4000);
    }

    public void onDestroy() {
        super.onDestroy();
    }
}
