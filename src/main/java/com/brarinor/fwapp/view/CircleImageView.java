/*
 * Adds nothing to RoundImageView beyond two constructors that pass straight through, so all
 * drawing behaviour comes from RoundImageView.
 */
package com.brarinor.fwapp.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * An avatar ImageView whose picture, however it is set (loaders call setImageDrawable or
 * setImageBitmap), is drawn clipped to the largest centred circle.
 */
public class CircleImageView extends RoundImageView {
    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
