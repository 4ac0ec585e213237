/*
 * Stand-in for xUtils 2's BitmapLoadCallBack (com.lidroid.xutils), which no registry serves: written from
 * the app's two callers. Both methods are called on the main thread; the app puts the bitmap into the
 * container itself in onLoadCompleted.
 */
package com.lidroid.xutils.bitmap.callback;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;

/**
 * Only the two abstract methods exist here; xUtils 2 also has overridable onPreLoad, onLoadStarted
 * and onLoading.
 */
public abstract class BitmapLoadCallBack<T extends View> {

    public abstract void onLoadCompleted(T container, String uri, Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from);

    /** drawable is the failure image the BitmapUtils was configured with (it is already shown). */
    public abstract void onLoadFailed(T container, String uri, Drawable drawable);
}
