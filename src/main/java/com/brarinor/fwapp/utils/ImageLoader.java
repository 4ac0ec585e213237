/*
 * Wraps a context for the screens that keep an image loader, storing it once in the constructor.
 */
package com.brarinor.fwapp.utils;

import android.content.Context;

/**
 * The screens' image loader handle. Its holders keep it but load through other means, so it holds
 * only the application context.
 */
public class ImageLoader {

    private final Context context;

    public ImageLoader(Context context) {
        // Holders that keep this object across screens therefore keep no Activity reachable
        // through it.
        this.context = context.getApplicationContext();
    }
}
