/*
 * Turns cached ad image paths under a fixed external-storage folder into drawables, creating the
 * folder if missing; GameADShow reads these paths and GameADLoader writes the same ones.
 */
package com.solbelor.banneradproxy.load;

import android.graphics.drawable.Drawable;

import java.io.File;

public class GameADCache {

    public static final String CACHE_ROOT = "/sdcard/.gameAd/";

    /**
     * Returns null when the file is absent; the parent directory is created as a side effect even
     * on this read.
     */
    public static final Drawable getCachedImage(String fileName) {
        File imageFile = new File(fileName);

        ensureDirExists(imageFile);

        if (imageFile.exists()) {
            return Drawable.createFromPath(fileName);
        } else {
            return null;
        }
    }

    public static void ensureDirExists(File localFile) {
        File parentFile = localFile.getAbsoluteFile().getParentFile();
        if (!parentFile.exists()) {
            parentFile.mkdirs();
        }
    }
}
