/*
 * Stand-in for MPAndroidChart's LineChart (v2 API), which no registry serves: a small working
 * replacement. A View that draws the LineDataSets of its LineData as lines (with dots, and values
 * where asked) over its axes: the x labels under the plot, the left and right value axes with
 * evenly spaced labels from 0 (or the lowest value below it) to the highest value, grid lines,
 * a grid background unless turned off, a legend of the set labels and the description. animateX
 * draws the lines from left to right over the given time. It takes no touch gestures.
 */
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

import java.util.List;
import java.util.Locale;

public class LineChart extends View {

    private static final int GRID_COLOR = Color.rgb(200, 200, 200);
    private static final int GRID_BACKGROUND = Color.rgb(240, 240, 240);
    private static final int TEXT_COLOR = Color.DKGRAY;

    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float dp;
    private LineData data;
    private String description = "";
    private boolean drawGridBackground = true;
    private float phaseX = 1f;

    public LineChart(Context context) {
        this(context, null);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        dp = getResources().getDisplayMetrics().density;
        text.setTextSize(10 * getResources().getDisplayMetrics().scaledDensity);
        text.setColor(TEXT_COLOR);
    }

    public void setDescription(String description) {
        this.description = description == null ? "" : description;
        invalidate();
    }

    public void setDrawGridBackground(boolean enabled) {
        drawGridBackground = enabled;
        invalidate();
    }

    /** This view takes no touch gestures, so there is no scaling to turn on or off. */
    public void setScaleEnabled(boolean enabled) {
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public void setData(LineData data) {
        this.data = data;
        invalidate();
    }

    /** Draws the lines from left to right over durationMillis. */
    public void animateX(int durationMillis) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(durationMillis);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                phaseX = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With no data this stub draws nothing, where the library's chart writes its no-data text
        // in the view.
        if (data == null) {
            return;
        }
        List<String> xVals = data.getXVals();
        List<LineDataSet> sets = data.getDataSets();

        // The value range here runs exactly from yMin to the highest value, whereas the library's
        // YAxis adds space above the data (10% by default) and rounds the label step, so its
        // labels and line heights differ from these.
        float yMin = 0f;
        float yMax = 0f;
        boolean any = false;
        for (LineDataSet set : sets) {
            for (Entry e : set.getEntries()) {
                yMin = Math.min(yMin, e.getVal());
                yMax = any ? Math.max(yMax, e.getVal()) : Math.max(0f, e.getVal());
                any = true;
            }
        }
        if (yMax <= yMin) {
            yMax = yMin + 1f;
        }

        float pad = 8 * dp;
        float textHeight = text.getFontSpacing();
        float leftWidth = labelsWidth(axisLeft, yMin, yMax);
        float rightWidth = labelsWidth(axisRight, yMin, yMax);
        float xLabelHeight = xAxis.isDrawLabelsEnabled() ? textHeight + 4 * dp : 0;
        float legendHeight = textHeight + 6 * dp;
        RectF plot = new RectF(pad + leftWidth, pad + textHeight / 2,
                getWidth() - pad - rightWidth, getHeight() - pad - xLabelHeight - legendHeight);
        if (plot.width() <= 0 || plot.height() <= 0) {
            return;
        }

        if (drawGridBackground) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(GRID_BACKGROUND);
            canvas.drawRect(plot, paint);
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(dp);

        drawValueAxis(canvas, plot, axisLeft, yMin, yMax, true);
        drawValueAxis(canvas, plot, axisRight, yMin, yMax, false);

        int count = xVals.size();
        float lastLabelRight = -Float.MAX_VALUE;
        for (int i = 0; i < count; i++) {
            float x = xPosition(plot, i, count);
            if (xAxis.isDrawGridLinesEnabled()) {
                paint.setColor(GRID_COLOR);
                canvas.drawLine(x, plot.top, x, plot.bottom, paint);
            }
            if (xAxis.isDrawLabelsEnabled()) {
                String label = xVals.get(i) == null ? "" : xVals.get(i);
                float w = text.measureText(label);
                float left = Math.max(0, Math.min(getWidth() - w, x - w / 2));
                if (!xAxis.isAdjustXLabelsEnabled() || left >= lastLabelRight) {
                    canvas.drawText(label, left, plot.bottom + 2 * dp + textHeight - text.descent(), text);
                    lastLabelRight = left + w + 2 * dp;
                }
            }
        }
        if (xAxis.isDrawAxisLineEnabled()) {
            paint.setColor(TEXT_COLOR);
            canvas.drawLine(plot.left, plot.bottom, plot.right, plot.bottom, paint);
        }

        for (LineDataSet set : sets) {
            drawLine(canvas, plot, set, count, yMin, yMax);
        }

        float legendBaseline = getHeight() - pad - text.descent();
        float legendX = pad;
        float box = 8 * dp;
        for (LineDataSet set : sets) {
            String label = set.getLabel() == null ? "" : set.getLabel();
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(set.getColor());
            canvas.drawRect(legendX, legendBaseline - box, legendX + box, legendBaseline, paint);
            legendX += box + 4 * dp;
            canvas.drawText(label, legendX, legendBaseline, text);
            legendX += text.measureText(label) + 12 * dp;
        }
        if (description.length() > 0) {
            canvas.drawText(description, getWidth() - pad - text.measureText(description), legendBaseline, text);
        }
    }

    private float xPosition(RectF plot, int index, int count) {
        return count <= 1 ? plot.centerX() : plot.left + plot.width() * index / (count - 1);
    }

    private float yPosition(RectF plot, float value, float yMin, float yMax) {
        return plot.bottom - plot.height() * (value - yMin) / (yMax - yMin);
    }

    private float labelValue(YAxis axis, int i, float yMin, float yMax) {
        int n = axis.getLabelCount();
        return n <= 1 ? yMin : yMin + (yMax - yMin) * i / (n - 1);
    }

    private String format(YAxis axis, float value, float yMin, float yMax) {
        int steps = Math.max(1, axis.getLabelCount() - 1);
        return (yMax - yMin) / steps >= 1f ? String.valueOf(Math.round(value))
                : String.format(Locale.US, "%.1f", value);
    }

    private float labelsWidth(YAxis axis, float yMin, float yMax) {
        if (!axis.isDrawLabelsEnabled()) {
            return 0;
        }
        float width = 0;
        for (int i = 0; i < axis.getLabelCount(); i++) {
            width = Math.max(width, text.measureText(format(axis, labelValue(axis, i, yMin, yMax), yMin, yMax)));
        }
        return width == 0 ? 0 : width + 4 * dp;
    }

    private void drawValueAxis(Canvas canvas, RectF plot, YAxis axis, float yMin, float yMax, boolean left) {
        for (int i = 0; i < axis.getLabelCount(); i++) {
            float value = labelValue(axis, i, yMin, yMax);
            float y = yPosition(plot, value, yMin, yMax);
            if (axis.isDrawGridLinesEnabled()) {
                paint.setColor(GRID_COLOR);
                canvas.drawLine(plot.left, y, plot.right, y, paint);
            }
            if (axis.isDrawLabelsEnabled()) {
                String label = format(axis, value, yMin, yMax);
                float x = left ? plot.left - 4 * dp - text.measureText(label) : plot.right + 4 * dp;
                canvas.drawText(label, x, y + (text.descent() - text.ascent()) / 2 - text.descent(), text);
            }
        }
        if (axis.isDrawAxisLineEnabled()) {
            paint.setColor(TEXT_COLOR);
            float x = left ? plot.left : plot.right;
            canvas.drawLine(x, plot.top, x, plot.bottom, paint);
        }
    }

    private void drawLine(Canvas canvas, RectF plot, LineDataSet set, int count, float yMin, float yMax) {
        List<Entry> entries = set.getEntries();
        int shown = (int) Math.ceil(entries.size() * phaseX);
        Path path = new Path();
        for (int i = 0; i < shown; i++) {
            Entry e = entries.get(i);
            float x = xPosition(plot, e.getXIndex(), count);
            float y = yPosition(plot, e.getVal(), yMin, yMax);
            if (i == 0) {
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(set.getLineWidth() * dp);
        paint.setColor(set.getColor());
        canvas.drawPath(path, paint);
        paint.setStrokeWidth(dp);

        float radius = set.getCircleSize() * dp;
        for (int i = 0; i < shown; i++) {
            Entry e = entries.get(i);
            float x = xPosition(plot, e.getXIndex(), count);
            float y = yPosition(plot, e.getVal(), yMin, yMax);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(set.getCircleColor());
            canvas.drawCircle(x, y, radius, paint);
            if (set.isDrawCircleHoleEnabled()) {
                paint.setColor(Color.WHITE);
                canvas.drawCircle(x, y, radius / 2, paint);
            }
            if (set.isDrawValuesEnabled()) {
                String value = format(axisLeft, e.getVal(), yMin, yMax);
                canvas.drawText(value, x - text.measureText(value) / 2, y - radius - 2 * dp, text);
            }
        }
    }
}
