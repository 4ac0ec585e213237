/*
 * Uses the right compound-drawable slot for the clear icon, putting the icon in or taking it out
 * whenever the text or the focus changes. onTouchEvent treats an ACTION_UP inside that slot as a
 * tap on the icon. The focus flag from onFocusChanged and the text length are the only inputs to
 * visibility. The left, top and bottom drawables from the layout are passed through unchanged
 * every time.
 */
package com.brarinor.fwapp.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * An EditText with a clear icon at its right end, shown while it has focus and text. Tapping the
 * icon empties the field. The icon is the layout's drawableRight, or a grey round cross.
 */
public class ClearEditText extends EditText {
    /**
     * Kept so it can be reused; set once in the constructor, then shown or removed by
     * setClearIconVisible.
     */
    private Drawable clearDrawable;
    /**
     * The last value from onFocusChanged, read by the TextWatcher, which gets no focus information
     * of its own.
     */
    private boolean focused;

    public ClearEditText(Context context) {
        this(context, null);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        // Passes the platform EditText style so a plain XML use looks like a normal EditText.
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Index 2 is the right drawable from the layout, which becomes the icon.
        clearDrawable = getCompoundDrawables()[2];
        if (clearDrawable == null) {
            // The default icon is 18 dp, converted to px.
            clearDrawable = new CrossDrawable((int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 18, getResources().getDisplayMetrics()));
        }
        // setCompoundDrawables draws with the bounds as given, so they are set first, here to the
        // intrinsic size.
        clearDrawable.setBounds(0, 0, clearDrawable.getIntrinsicWidth(), clearDrawable.getIntrinsicHeight());
        // Starts hidden, which also clears the layout's right drawable from view until there is
        // text while the field has focus.
        setClearIconVisible(false);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A text change without focus, such as a setText from code, keeps the icon hidden.
                setClearIconVisible(focused && s.length() > 0);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    private void setClearIconVisible(boolean visible) {
        if (clearDrawable == null) {
            return;
        }
        Drawable[] d = getCompoundDrawables();
        // Rewrites only the right slot and keeps the other three current drawables.
        setCompoundDrawables(d[0], d[1], visible ? clearDrawable : null, d[3]);
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        // Stored before the check so that the TextWatcher also sees the current focus.
        this.focused = focused;
        setClearIconVisible(focused && getText().length() > 0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Acts only while the icon is shown, and on the finger's release rather than its press.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null) {
            // The total right padding includes the drawable and its spacing, so the icon area runs
            // between these two x values; for example, width 300, total right padding 50 and
            // padding 10 give x from 250 to 290.
            int iconLeft = getWidth() - getTotalPaddingRight();
            int iconRight = getWidth() - getPaddingRight();
            if (event.getX() >= iconLeft && event.getX() <= iconRight) {
                // Emptying the text calls onTextChanged with length 0, which hides the icon.
                // Returning true consumes the event, so EditText does not handle this release.
                setText("");
                return true;
            }
        }
        return super.onTouchEvent(event);
    }

    /** A grey disc with a white cross, drawn in code. */
    private static class CrossDrawable extends Drawable {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final int size;

        CrossDrawable(int size) {
            this.size = size;
        }

        @Override
        public void draw(Canvas canvas) {
            Rect b = getBounds();
            float cx = b.exactCenterX();
            float cy = b.exactCenterY();
            // The radius fits the shorter side of the bounds, so the disc stays round when the
            // bounds are not square.
            float r = Math.min(b.width(), b.height()) / 2f;
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.parseColor("#bbbbbb"));
            canvas.drawCircle(cx, cy, r, paint);
            paint.setColor(Color.WHITE);
            // The stroke width scales with the radius, and each arm of the cross reaches 0.45 of
            // the radius from the centre along both axes.
            paint.setStrokeWidth(r / 4f);
            float a = r * 0.45f;
            canvas.drawLine(cx - a, cy - a, cx + a, cy + a, paint);
            canvas.drawLine(cx - a, cy + a, cx + a, cy - a, paint);
        }

        @Override
        public int getIntrinsicWidth() {
            return size;
        }

        @Override
        public int getIntrinsicHeight() {
            return size;
        }

        @Override
        public void setAlpha(int alpha) {
            paint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            paint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            // Translucent because the corners outside the disc are left transparent.
            return PixelFormat.TRANSLUCENT;
        }
    }
}
