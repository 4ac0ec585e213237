/*
 * Stand-in for xUtils 2's BitmapDisplayConfig (com.lidroid.xutils), which no registry serves: the setters
 * the app calls. The app builds these but passes none to BitmapUtils.display, so they hold the values
 * only; BitmapUtils hands its own one to BitmapLoadCallBack.onLoadCompleted.
 */
package com.lidroid.xutils.bitmap;

import com.lidroid.xutils.bitmap.core.BitmapSize;

public class BitmapDisplayConfig {
    private boolean showOriginal;
    private BitmapSize bitmapMaxSize;

    /**
     * No getters here, unlike xUtils 2's config, which also reads back its settings.
     */
    public void setShowOriginal(boolean showOriginal) {
        this.showOriginal = showOriginal;
    }

    public void setBitmapMaxSize(BitmapSize bitmapMaxSize) {
        this.bitmapMaxSize = bitmapMaxSize;
    }
}
