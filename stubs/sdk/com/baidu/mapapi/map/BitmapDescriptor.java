/*
 * Stand-in for Baidu's marker image, which no registry serves: either a drawable resource (drawn
 * into an image when first needed, with the map view's resources; 24 dp a side where it has no
 * size of its own) or an image already drawn from a view. recycle() lets go of the image;
 * markers and info windows made before hold their own reference.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

public final class BitmapDescriptor {

    private final int mResId;
    private volatile Bitmap mBitmap;

    BitmapDescriptor(int resId, Bitmap bitmap) {
        mResId = resId;
        mBitmap = bitmap;
    }

    public void recycle() {
        mBitmap = null;
    }

    BitmapDescriptor copy() {
        return new BitmapDescriptor(mResId, mBitmap);
    }

    Bitmap bitmap(Context context) {
        Bitmap b = mBitmap;
        if (b == null && mResId != 0) {
            Drawable d = context.getResources().getDrawable(mResId, context.getTheme());
            int side = (int) (24 * context.getResources().getDisplayMetrics().density);
            int w = d.getIntrinsicWidth() > 0 ? d.getIntrinsicWidth() : side;
            int h = d.getIntrinsicHeight() > 0 ? d.getIntrinsicHeight() : side;
            b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            d.setBounds(0, 0, w, h);
            d.draw(new Canvas(b));
            mBitmap = b;
        }
        return b;
    }
}
