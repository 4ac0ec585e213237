/*
 * Holds one boolean that both the click path and setChecked change. Each change calls invalidate
 * so that onDraw repaints from that flag, and onMeasure asks for a default size the parent may
 * override.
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
 * A sliding on/off switch: a rounded track (green when on, grey when off) with a white knob at
 * the matching end. A tap flips it and tells the OnChangedListener; setChecked sets the state
 * without telling the listener.
 */
public class WiperSwitch extends View implements View.OnClickListener {

    public interface OnChangedListener {
        void OnChanged(WiperSwitch wiperSwitch, boolean checked);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF track = new RectF();
    private boolean checked;
    private OnChangedListener listener;

    public WiperSwitch(Context context) {
        this(context, null);
    }

    public WiperSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Registers itself as its own click listener, so calling setOnClickListener elsewhere
        // replaces the toggling.
        setOnClickListener(this);
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
        invalidate();
    }

    public void setOnChangedListener(OnChangedListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        checked = !checked;
        invalidate();
        // The listener runs after the flag has flipped, so it receives the new state.
        if (listener != null) {
            listener.OnChanged(this, checked);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float dp = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1,
                getResources().getDisplayMetrics());
        // Default size is 50x30 dp, e.g. 100x60 px at a density of 2; resolveSize lets an exact
        // spec replace it and an at-most spec cap it.
        setMeasuredDimension(resolveSize((int) (50 * dp), widthMeasureSpec),
                resolveSize((int) (30 * dp), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = getHeight();
        float w = getWidth();
        float r = h / 2f;
        track.set(0, 0, w, h);
        paint.setColor(checked ? Color.parseColor("#4cd964") : Color.parseColor("#d8d8d8"));
        canvas.drawRoundRect(track, r, r, paint);
        paint.setColor(Color.WHITE);
        // Knob radius is half the height less a fifteenth, so at h = 60 it is 26, leaving a 4 px
        // rim of track around it.
        float knob = r - h / 15f;
        canvas.drawCircle(checked ? w - r : r, r, knob, paint);
    }
}
