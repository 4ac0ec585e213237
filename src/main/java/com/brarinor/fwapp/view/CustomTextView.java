/*
 * Sets up the marquee in init from both constructors, so views built in code and views inflated
 * from XML behave the same.
 */
package com.brarinor.fwapp.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A single-line title TextView whose text scrolls as a marquee when it is too long to fit. It
 * reports itself focused, because a marquee only runs on a focused view.
 */
public class CustomTextView extends TextView {
    public CustomTextView(Context context) {
        super(context);
        init();
    }

    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        // A limit of -1 repeats the marquee forever.
        setMarqueeRepeatLimit(-1);
    }

    /**
     * Returns true for every instance, whatever its real focus, so anything else that checks
     * isFocused also sees it as focused.
     */
    @Override
    public boolean isFocused() {
        return true;
    }
}
