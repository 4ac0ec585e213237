/*
 * Recomputes one scale-and-shift matrix whenever either input changes: setFrame covers a new size
 * and setImageDrawable a new picture. Both lead to updateMatrix, which reads the current size and
 * drawable each time.
 */
package com.brarinor.fwapp.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that fills its bounds with the picture, cropping from the bottom: the picture is
 * scaled to cover the view and kept centred horizontally and aligned to the top.
 */
public class TopCenterImageView extends ImageView {
    public TopCenterImageView(Context context) {
        super(context);
        setScaleType(ScaleType.MATRIX);
    }

    public TopCenterImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
    }

    @Override
    protected boolean setFrame(int l, int t, int r, int b) {
        boolean changed = super.setFrame(l, t, r, b);
        updateMatrix();
        return changed;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        updateMatrix();
    }

    /**
     * Scale is the larger of the two ratios so that the picture covers both sides of the view. For
     * a 200x100 view and a 100x100 picture, scale is max(2, 1) = 2 and the picture becomes
     * 200x200; the x shift is 0 and the bottom 100 pixels fall outside.
     */
    private void updateMatrix() {
        Drawable d = getDrawable();
        int vw = getWidth() - getPaddingLeft() - getPaddingRight();
        int vh = getHeight() - getPaddingTop() - getPaddingBottom();
        if (d == null || vw <= 0 || vh <= 0 || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
            return;
        }
        int dw = d.getIntrinsicWidth();
        int dh = d.getIntrinsicHeight();
        float scale = Math.max((float) vw / dw, (float) vh / dh);
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        matrix.postTranslate((vw - dw * scale) / 2f, 0);
        setImageMatrix(matrix);
    }
}
