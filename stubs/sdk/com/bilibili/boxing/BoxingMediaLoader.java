/*
 * Stand-in for boxing's BoxingMediaLoader, which no registry serves: holds the image loader the
 * app supplies; the picker screen draws its thumbnails through it.
 */
package com.bilibili.boxing;

import android.widget.ImageView;

import com.bilibili.boxing.loader.IBoxingMediaLoader;

public class BoxingMediaLoader {

    private static final BoxingMediaLoader INSTANCE = new BoxingMediaLoader();

    private IBoxingMediaLoader loader;

    private BoxingMediaLoader() {
    }

    public static BoxingMediaLoader getInstance() {
        return INSTANCE;
    }

    public void init(IBoxingMediaLoader loader) {
        this.loader = loader;
    }

    /** False when the app set no loader, so the caller must draw the thumbnail itself. */
    public boolean displayThumbnail(ImageView img, String absPath, int width, int height) {
        if (loader == null) {
            return false;
        }
        loader.displayThumbnail(img, absPath, width, height);
        return true;
    }
}
