/*
 * Fetches the current game ad description on a background thread and compares its version with the
 * one stored in preferences. When they differ, it downloads the images to the cache and then
 * records the new version, market link and a cleared clicked flag. The constructor starts the
 * thread at once, so the fetch runs while GameADShow reads whatever is already cached. Images are
 * written before the version is saved, so a failed download leaves the old version stored and the
 * fetch is repeated on the next launch.
 */
package com.solbelor.banneradproxy.load;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.solbelor.rpc.exception.RpcException;
import com.solbelor.rpc.gamebox.GameBoxTransport;
import com.solbelor.rpc.gamebox.model.GameAd;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

public class GameADLoader {
    private Context _ctx;
    /**
     * Assigned on the loader thread and read by match, updateVersion and loadImages on that same
     * thread.
     */
    private GameAd _gameAd;

    private SharedPreferences _preference;
    private boolean _isPortrait;

    public GameADLoader(Context ctx, boolean isPortrait) {
        _ctx = ctx;
        _isPortrait = isPortrait;
        _preference = _ctx.getSharedPreferences(GameADContacts.GAME_AD_VERSION_PREFERENCE,
                Context.MODE_PRIVATE);
        ADLoaderThread adloader = new ADLoaderThread();
        adloader.start();
    }

    class ADLoaderThread extends Thread {
        @Override
        public void run() {

            try {
                // An RpcException or IOException from the fetch or the downloads is only printed,
                // leaving the stored preferences unchanged.
                _gameAd = GameBoxTransport.INSTANCE.getGameAds(_isPortrait);

                if(!match()){
                    loadImages();
                    updateVersion();
                }
                
            } catch (RpcException e1) {
                e1.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
    }

    private boolean match() {
        // -1 is returned when nothing has been stored yet, so the first fetch is treated as new
        // unless the server's version is also -1.
        int version = _preference.getInt(GameADContacts.GAME_AD_VERSION, -1);
        return version == _gameAd.version;
    }

    private void updateVersion() {
        _preference.edit().putInt(GameADContacts.GAME_AD_VERSION, _gameAd.version).commit();
        _preference.edit().putString(GameADContacts.GAME_AD_MARKETLINK, _gameAd.marketlink)
                .commit();
        // Clearing the clicked flag makes a newly fetched ad visible again even if the previous
        // one was clicked.
        _preference.edit().putBoolean(GameADContacts.GAME_AD_ISCLICKED, false).commit();
    }

    private void loadImages() throws IOException {
        int number = _gameAd.numberofimages;
        String fileName = GameADCache.CACHE_ROOT;
        List<String> link = _gameAd.imagelinks;
        // All images of one orientation go to the same file name, e.g. with numberofimages 3 in
        // portrait mode all three write AD_PORTRAIT.jpg and the third one is what remains.
        for (int i = 0; i < number; i++) {
            String url = link.get(i);
            String name;
            if (_isPortrait) {
                name = fileName + "AD_PORTRAIT.jpg";
            } else {
                name = fileName + "AD_LANDSCAPE.jpg";
            }
            
            downloadFile(url, name, true);
        }

    }

    public static final int BUFFER_LENGTH = 1024 * 5;
    /**
     * Used only as the connect timeout, in milliseconds.
     */
    public static final int TIMEOUT_PER_KB = 5000;

    /**
     * When cover is false, an existing file whose size equals the server's content length is kept;
     * otherwise it is deleted and rewritten. loadImages always passes true.
     */
    private static void downloadFile(String remoteURL, String localPath, boolean cover)
            throws IOException {
        Log.i("logo", "download start");
        DataInputStream dis = null;
        OutputStream output = null;
        HttpURLConnection connection = null;
        int remoteFileLength = 0;

        try {
            URL url = new URL(remoteURL);
            connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(TIMEOUT_PER_KB);
            try {
                dis = new DataInputStream(new BufferedInputStream(connection.getInputStream()));
            } catch (FileNotFoundException e) {
                throw new IOException();
            }
            // getContentLength gives -1 when the server sends no length, so such a download never
            // matches an existing file.
            remoteFileLength = connection.getContentLength();

            File localFile = new File(localPath);
            ensureDirExists(localFile);
            if (localFile.exists()) {
                // keep an existing file of the same size unless overwriting is requested
                if (!cover && localFile.length() == remoteFileLength) {
                    return;
                } else {
                    localFile.delete();
                }
            }

            localFile.createNewFile();
            output = new FileOutputStream(localFile);
            byte[] filebyte = new byte[BUFFER_LENGTH];
            // Copies in chunks of up to 5120 bytes until read returns -1 at the end of the stream.
            for (;;) {
                int nbyte = dis.read(filebyte, 0, BUFFER_LENGTH);
                if (nbyte < 0) {
                    break;
                }

                output.write(filebyte, 0, nbyte);
            }
            Log.i("logo", "download finish");
        } finally {
            if (output != null) {
                output.close();
            }
            if (dis != null) {
                dis.close();
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static void ensureDirExists(File localFile) {
        File parentFile = localFile.getAbsoluteFile().getParentFile();
        if (!parentFile.exists()) {
            parentFile.mkdirs();
        }
    }
}
