/*
 * Reuses RoundImageView's mask and replaces only the shape. buildClip always adds a rounded
 * rectangle here, so setType never changes the drawn shape.
 */
package com.brarinor.fwapp.view;

import android.content.Context;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

/**
 * A chat avatar ImageView with rounded corners whose horizontal and vertical radii are set by
 * setRadius, in dp. Until then the corners are 4dp.
 */
public class SideCircleImageView extends RoundImageView {
    private float radiusX;
    private float radiusY;

    public SideCircleImageView(Context context) {
        this(context, null);
    }

    public SideCircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        radiusX = radiusY = dp(4);
    }

    public void setRadius(int rx, int ry) {
        // Both radii are stored in pixels, e.g. setRadius(4, 8) on density 2 gives corners of 8 by
        // 16px.
        radiusX = dp(rx);
        radiusY = dp(ry);
        rebuildClip();
    }

    @Override
    protected void buildClip(Path path, int w, int h) {
        path.addRoundRect(new RectF(0, 0, w, h), radiusX, radiusY, Path.Direction.CW);
    }
}
