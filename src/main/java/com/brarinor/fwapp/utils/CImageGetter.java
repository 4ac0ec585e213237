/*
 * Html.fromHtml calls getDrawable for each img tag and gets an empty UrlDrawable back at once,
 * while a pool task downloads the picture. When a bitmap arrives, show runs on the UI thread
 * through the TextView's post. It sizes the picture, places it inside the placeholder and sets the
 * text again so the layout picks up the new bounds. A failed download leaves the placeholder empty
 * and zero-sized.
 */
package com.brarinor.fwapp.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.widget.TextView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Loads the pictures of HTML shown in a TextView: each &lt;img&gt; first takes no room, and once
 * its bitmap has loaded it is drawn at most as wide as the TextView and the text is laid out again.
 */
public class CImageGetter implements Html.ImageGetter {

    private final Context context;
    private final TextView textView;

    public CImageGetter(Context context, TextView textView) {
        this.context = context;
        this.textView = textView;
    }

    @Override
    public Drawable getDrawable(final String source) {
        // The same object returned to Html here is filled in later by show, so the update reaches
        // the span already placed in the text.
        final UrlDrawable drawable = new UrlDrawable();
        ThreadManager.getPoolProxy().execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = load(source);
                if (bitmap == null) {
                    return;
                }
                // Views may only be touched on the UI thread; post queues the update there.
                textView.post(new Runnable() {
                    @Override
                    public void run() {
                        show(drawable, bitmap);
                    }
                });
            }
        });
        return drawable;
    }

    private static Bitmap load(String source) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(source).openConnection();
            // 15 seconds each for connecting and for reading.
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            InputStream in = conn.getInputStream();
            try {
                // decodeStream gives null for data that is not an image, which ends the task
                // without an update.
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            // Every failure, including a bad URL or a timeout, ends here and gives null.
            LogUtils.e("CImageGetter", source + ": " + e);
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private void show(UrlDrawable drawable, Bitmap bitmap) {
        // Before the TextView has been laid out its width is 0, so the screen width is used
        // instead.
        int maxWidth = textView.getWidth() - textView.getPaddingLeft() - textView.getPaddingRight();
        if (maxWidth <= 0) {
            maxWidth = ScreenUtils.getScreenWidth(context);
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        if (width > maxWidth) {
            // Scales the height in proportion: 1200x800 into 600 px gives 800*600/1200 = 400, so
            // 600x400. Multiplying before dividing loses less to integer division.
            height = height * maxWidth / width;
            width = maxWidth;
        }
        BitmapDrawable inner = new BitmapDrawable(context.getResources(), bitmap);
        // Both drawables need bounds. The inner one draws at this size, and the placeholder's
        // bounds decide the room the image takes in the text.
        inner.setBounds(0, 0, width, height);
        drawable.inner = inner;
        drawable.setBounds(0, 0, width, height);
        // Setting the same text again makes the TextView measure the new picture size.
        textView.setText(textView.getText());
    }

    /** The drawable Html places for an image; it draws the picture once loaded. */
    private static class UrlDrawable extends Drawable {
        Drawable inner;

        @Override
        public void draw(Canvas canvas) {
            // Draws nothing until the picture has loaded.
            if (inner != null) {
                inner.draw(canvas);
            }
        }

        @Override
        public void setAlpha(int alpha) {
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
        }

        @Override
        public int getOpacity() {
            // Reported as translucent, since the placeholder may draw nothing at all.
            return PixelFormat.TRANSLUCENT;
        }
    }
}
