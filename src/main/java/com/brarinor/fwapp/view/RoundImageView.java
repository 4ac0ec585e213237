/*
 * The mask is kept in clipPath and rebuilt whenever the size, type or radius changes. onDraw lets
 * ImageView draw the picture into a saved layer, paints the inverse path over it with DST_OUT to
 * erase the outside, and merges the layer back. buildClip is the only shape hook, so a subclass
 * changes the shape by overriding it and calling rebuildClip after changing its own values.
 */
package com.brarinor.fwapp.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;

/**
 * An ImageView whose picture is clipped to a circle (type 0) or to a rectangle with rounded
 * corners (type 1, radius set by setBorderRadius in dp). The edge is anti-aliased: everything
 * outside the shape is cleared from an offscreen layer after the picture is drawn.
 */
public class RoundImageView extends ImageView {
    private static final int TYPE_CIRCLE = 0;
    private static final int TYPE_ROUND = 1;

    private int type = TYPE_CIRCLE;
    private float borderRadius;
    private final Path clipPath = new Path();
    private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RoundImageView(Context context) {
        this(context, null);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        borderRadius = dp(10);
        // DST_OUT erases the destination wherever this paint draws, whatever the paint's colour.
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
    }

    /**
     * @param type 0 circle, 1 rounded rectangle
     */
    public void setType(int type) {
        // Rebuilds only when the type actually changes; any value other than 1 draws the circle.
        if (this.type != type) {
            this.type = type;
            rebuildClip();
        }
    }

    /**
     * @param borderRadius corner radius in dp, used by type 1
     */
    public void setBorderRadius(int borderRadius) {
        // Rebuilds even when the value is unchanged; the radius is stored in pixels, e.g. 10 on a
        // density 3 display gives 30.
        this.borderRadius = dp(borderRadius);
        rebuildClip();
    }

    protected float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    /**
     * Fills path with the shape the picture keeps, for a view of w x h pixels.
     */
    protected void buildClip(Path path, int w, int h) {
        if (type == TYPE_ROUND) {
            path.addRoundRect(new RectF(0, 0, w, h), borderRadius, borderRadius, Path.Direction.CW);
        } else {
            // The circle fits the shorter side and is centred, e.g. a 200 x 100 view gets radius
            // 50 at (100, 50), a centred disc.
            path.addCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, Path.Direction.CW);
        }
    }

    protected void rebuildClip() {
        clipPath.reset();
        // Before the first layout the size is 0, so the path stays empty and onDraw draws the
        // picture unmasked until onSizeChanged builds it.
        if (getWidth() > 0 && getHeight() > 0) {
            buildClip(clipPath, getWidth(), getHeight());
            // The inverse fill covers everything outside the shape, which DST_OUT then clears.
            clipPath.setFillType(Path.FillType.INVERSE_WINDING);
        }
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        rebuildClip();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (clipPath.isEmpty()) {
            super.onDraw(canvas);
            return;
        }
        // The offscreen layer is needed so that DST_OUT erases only the picture, not what the
        // parent drew beneath this view.
        int layer = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
        super.onDraw(canvas);
        canvas.drawPath(clipPath, maskPaint);
        canvas.restoreToCount(layer);
    }
}
