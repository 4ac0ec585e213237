/*
 * Replaces the view's background with one GradientDrawable held for the view's lifetime.
 * setBackgoundcolor changes that drawable's fill, and onSizeChanged keeps its corner radius at
 * half the shorter side, which turns both ends into semicircles.
 */
package com.brarinor.fwapp.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A pill-shaped label or button: a TextView on a fill whose ends are fully rounded. The fill starts
 * as the colour of a plain colour background from the layout, and setBackgoundcolor changes it.
 */
public class ShapeView extends TextView {
    private final GradientDrawable shape = new GradientDrawable();

    public ShapeView(Context context) {
        this(context, null);
    }

    public ShapeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Drawable background = getBackground();
        // Any other background from the layout, such as a picture or a shape, is dropped, and the
        // fill starts transparent.
        shape.setColor(background instanceof ColorDrawable
                ? ((ColorDrawable) background).getColor() : Color.TRANSPARENT);
        setBackground(shape);
    }

    public void setBackgoundcolor(int color) {
        shape.setColor(color);
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // E.g. a 120 x 40 view gets a radius of 20, rounding each end fully.
        shape.setCornerRadius(Math.min(w, h) / 2f);
    }
}
