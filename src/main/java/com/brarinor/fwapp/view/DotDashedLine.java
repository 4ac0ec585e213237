/*
 * Draws a 1 dp light-grey dashed stroke down the horizontal centre of the view, from top to
 * bottom, on every onDraw. The height comes from the layout params, which setmHeight replaces.
 */
package com.brarinor.fwapp.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

/**
 * A vertical dotted line down the middle of the view. setmHeight sets its height, for example to
 * the height of the block it runs beside.
 */
public class DotDashedLine extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();

    public DotDashedLine(Context context) {
        this(context, null);
    }

    public DotDashedLine(Context context, AttributeSet attrs) {
        super(context, attrs);
        float dp = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1,
                getResources().getDisplayMetrics());
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.parseColor("#cccccc"));
        paint.setStrokeWidth(dp);
        // Dashes and gaps are 2 dp each, so on a density-3 screen the line runs 6 px on and 6 px
        // off.
        paint.setPathEffect(new DashPathEffect(new float[]{2 * dp, 2 * dp}, 0));
        // Dash effects on paths are drawn by the software pipeline only.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    /**
     * @param height the line's height in pixels
     */
    public void setmHeight(int height) {
        ViewGroup.LayoutParams params = getLayoutParams();
        // Before the view has layout params (that is, before it is added to a parent), the height
        // stays unchanged and only a redraw is requested.
        if (params != null) {
            params.height = height;
            setLayoutParams(params);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The path is rebuilt on every draw, so it follows size changes and never collects old
        // segments.
        path.reset();
        path.moveTo(getWidth() / 2f, 0);
        path.lineTo(getWidth() / 2f, getHeight());
        canvas.drawPath(path, paint);
    }
}
