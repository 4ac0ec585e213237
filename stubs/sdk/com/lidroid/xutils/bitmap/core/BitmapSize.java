/*
 * Stand-in for xUtils 2's BitmapSize (com.lidroid.xutils), which no registry serves: a width and height
 * in pixels, as the app builds one for BitmapDisplayConfig.setBitmapMaxSize.
 */
package com.lidroid.xutils.bitmap.core;

/**
 * There is no getWidth or getHeight here, unlike xUtils 2.
 */
public class BitmapSize {
    final int width;
    final int height;

    public BitmapSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
