/*
 * Draws everything in onDraw from one stored value: a full grey ring, then an orange arc over it,
 * then the percentage text. setValue clamps the value and invalidates so the view redraws.
 */
package com.brarinor.fwapp.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * A round progress indicator: a grey ring that fills clockwise from the top as setValue goes from
 * 0 to 100, with the percentage written in the middle.
 */
public class CircleProgress extends View {
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    /**
     * Always within 0 to 100. It starts at 0, so a new view shows an empty ring and 0%.
     */
    private int value;

    public CircleProgress(Context context) {
        this(context, null);
    }

    public CircleProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        float dp = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1,
                getResources().getDisplayMetrics());
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(2 * dp);
        textPaint.setColor(Color.parseColor("#ff6600"));
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(9 * dp);
    }

    /**
     * @param value progress in percent; values outside 0..100 are clamped
     */
    public void setValue(int value) {
        this.value = Math.max(0, Math.min(100, value));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float stroke = ringPaint.getStrokeWidth();
        // Half the stroke lies on each side of the path, so the diameter is the shorter side minus
        // one stroke width; for example, 40x40 px with a 4 px stroke gives a 36 px oval inset 2
        // px.
        float size = Math.min(getWidth(), getHeight()) - stroke;
        float left = (getWidth() - size) / 2f;
        float top = (getHeight() - size) / 2f;
        oval.set(left, top, left + size, top + size);
        ringPaint.setColor(Color.parseColor("#dddddd"));
        canvas.drawArc(oval, 0, 360, false, ringPaint);
        ringPaint.setColor(Color.parseColor("#ff6600"));
        // Starts at -90 degrees (12 o'clock) and sweeps clockwise; for example, value 25 sweeps 90
        // degrees, to 3 o'clock.
        canvas.drawArc(oval, -90, 360f * value / 100f, false, ringPaint);
        // ascent is negative, so subtracting half of descent plus ascent centres the glyphs
        // vertically on the view's middle.
        float baseline = getHeight() / 2f - (textPaint.descent() + textPaint.ascent()) / 2f;
        canvas.drawText(value + "%", getWidth() / 2f, baseline, textPaint);
    }
}
