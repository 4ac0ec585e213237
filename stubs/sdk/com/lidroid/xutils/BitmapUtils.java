/*
 * Stand-in for xUtils 2's BitmapUtils (com.lidroid.xutils), which no registry serves: written from the
 * app's callers, handing the work on to Universal Image Loader (served). display loads an http(s) URL or
 * a local file path off the main thread, with UIL's memory and disk caches shared by all instances, into
 * an ImageView (or, for any other View, its background). The loading image is shown first, the failure
 * image on error or for an empty URI; a view rebound to another URI meanwhile does not get the old image.
 * A BitmapLoadCallBack is called on the main thread.
 */
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.core.imageaware.ViewAware;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

public class BitmapUtils {
    private final Context context;
    private final BitmapDisplayConfig displayConfig = new BitmapDisplayConfig();
    private int loadingImageId;
    private Drawable loadingDrawable;
    private int loadFailedImageId;
    private Drawable loadFailedDrawable;

    public BitmapUtils(Context context) {
        this.context = context;
        ImageLoader loader = ImageLoader.getInstance();
        synchronized (ImageLoader.class) {
            if (!loader.isInited()) {
                loader.init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
            }
        }
    }

    public BitmapUtils configDefaultLoadingImage(int resId) {
        loadingImageId = resId;
        loadingDrawable = null;
        return this;
    }

    public BitmapUtils configDefaultLoadingImage(Drawable drawable) {
        loadingDrawable = drawable;
        loadingImageId = 0;
        return this;
    }

    public BitmapUtils configDefaultLoadFailedImage(int resId) {
        loadFailedImageId = resId;
        loadFailedDrawable = null;
        return this;
    }

    public BitmapUtils configDefaultLoadFailedImage(Drawable drawable) {
        loadFailedDrawable = drawable;
        loadFailedImageId = 0;
        return this;
    }

    public <T extends View> void display(T container, String uri) {
        display(container, uri, null);
    }

    public <T extends View> void display(final T container, final String uri, final BitmapLoadCallBack<T> callBack) {
        final ImageAware target = container instanceof ImageView
                ? new ImageViewAware((ImageView) container) : new BackgroundAware(container);
        if (TextUtils.isEmpty(uri)) {
            ImageLoader.getInstance().cancelDisplayTask(target);
            Drawable failed = failedDrawable();
            target.setImageDrawable(failed);
            if (callBack != null) {
                callBack.onLoadFailed(container, uri, failed);
            }
            return;
        }
        final LoadedFrom[] from = new LoadedFrom[1];
        DisplayImageOptions.Builder options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .handler(new Handler(Looper.getMainLooper()))
                .displayer(new BitmapDisplayer() {
                    public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
                        from[0] = loadedFrom;
                        // The bitmap goes into the view here even when a callBack is given, while
                        // in xUtils the callBack's onLoadCompleted is what shows it, so a callBack
                        // that sets nothing still leaves the image shown here.
                        imageAware.setImageBitmap(bitmap);
                    }
                });
        if (loadingDrawable != null) {
            options.showImageOnLoading(loadingDrawable);
        } else if (loadingImageId != 0) {
            options.showImageOnLoading(loadingImageId);
        }
        if (loadFailedDrawable != null) {
            options.showImageOnFail(loadFailedDrawable);
        } else if (loadFailedImageId != 0) {
            options.showImageOnFail(loadFailedImageId);
        }
        String loadUri = uri.startsWith("/") ? ImageDownloader.Scheme.FILE.wrap(uri) : uri;
        ImageLoader.getInstance().displayImage(loadUri, target, options.build(), callBack == null ? null : new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                callBack.onLoadCompleted(container, uri, bitmap, displayConfig, loadFrom(from[0]));
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                // The failure image has already been put in place by Universal Image Loader's
                // showImageOnFail, while in xUtils it is the callBack's onLoadFailed that sets it.
                callBack.onLoadFailed(container, uri, failedDrawable());
            }
        });
    }

    /** Frees the images held in memory. */
    public void clearMemoryCache() {
        ImageLoader.getInstance().clearMemoryCache();
    }

    /** Frees the images held in memory and on disk. */
    public void clearCache() {
        ImageLoader.getInstance().clearMemoryCache();
        ImageLoader.getInstance().clearDiskCache();
    }

    private Drawable failedDrawable() {
        if (loadFailedDrawable != null) {
            return loadFailedDrawable;
        }
        return loadFailedImageId != 0 ? context.getResources().getDrawable(loadFailedImageId) : null;
    }

    private static BitmapLoadFrom loadFrom(LoadedFrom from) {
        if (from == LoadedFrom.MEMORY_CACHE) {
            return BitmapLoadFrom.MEMORY_CACHE;
        }
        return from == LoadedFrom.DISC_CACHE ? BitmapLoadFrom.DISK_CACHE : BitmapLoadFrom.URI;
    }

    /** A non-ImageView container shows the image as its background. */
    private static class BackgroundAware extends ViewAware {
        BackgroundAware(View view) {
            super(view);
        }

        @Override
        protected void setImageDrawableInto(Drawable drawable, View view) {
            view.setBackgroundDrawable(drawable);
        }

        @Override
        protected void setImageBitmapInto(Bitmap bitmap, View view) {
            view.setBackgroundDrawable(new BitmapDrawable(view.getResources(), bitmap));
        }
    }
}
