/*
 * Replaces ImageView's drawing whenever a drawable is set. onDraw centres a w x h box in the view
 * and insets it by the shadow radius on every side. It then paints a white rectangle with a shadow
 * there and draws the drawable stretched over that same rectangle, ignoring the scale type.
 */
package com.brarinor.fwapp.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;

/**
 * The radio album cover: the picture is drawn inside a margin on a soft drop shadow. setWH sets
 * the size the cover is drawn in (callers pass the width twice so it stays square); until then
 * the view's own size is used.
 */
public class ShadowImageView extends ImageView {
    private final Paint shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float shadowRadius;
    private int drawWidth;
    private int drawHeight;

    public ShadowImageView(Context context) {
        this(context, null);
    }

    public ShadowImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        shadowRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6,
                getResources().getDisplayMetrics());
        shadowPaint.setColor(Color.WHITE);
        // The shadow is offset downwards by a third of its radius and drawn in translucent black.
        shadowPaint.setShadowLayer(shadowRadius, 0, shadowRadius / 3, 0x66000000);
        // Shadow layers are drawn by the software pipeline only.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    public void setWH(int width, int height) {
        drawWidth = width;
        drawHeight = height;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            super.onDraw(canvas);
            return;
        }
        // The size from setWH is capped at the view's own size; zero or a negative value leaves
        // the view size in use.
        int w = drawWidth > 0 ? Math.min(drawWidth, getWidth()) : getWidth();
        int h = drawHeight > 0 ? Math.min(drawHeight, getHeight()) : getHeight();
        float left = (getWidth() - w) / 2f + shadowRadius;
        float top = (getHeight() - h) / 2f + shadowRadius;
        // Example: a 300 x 300 view at density 2 (radius 12px) with setWH(200, 200) gives left and
        // top 50 + 12 = 62 and a 176 x 176 picture, leaving 12px on each side for the shadow.
        RectF content = new RectF(left, top, left + w - 2 * shadowRadius, top + h - 2 * shadowRadius);
        // A box no larger than twice the radius leaves nothing to draw, so the view stays blank.
        if (content.width() <= 0 || content.height() <= 0) {
            return;
        }
        canvas.drawRect(content, shadowPaint);
        drawable.setBounds((int) content.left, (int) content.top, (int) content.right, (int) content.bottom);
        drawable.draw(canvas);
    }
}
