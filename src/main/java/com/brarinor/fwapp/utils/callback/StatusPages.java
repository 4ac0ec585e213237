/*
 * A package-private factory shared by the three status callbacks. Each call builds a new view tree
 * in code, with no layout file, so every callback gets its own instance.
 */
package com.brarinor.fwapp.utils.callback;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Builds the status page views: a message centred on white, with a spinner above it when loading.
 */
final class StatusPages {

    /**
     * Not instantiable; only the static page is used.
     */
    private StatusPages() {
    }

    static View page(Context context, String message, boolean spinner) {
        LinearLayout page = new LinearLayout(context);
        page.setOrientation(LinearLayout.VERTICAL);
        // Stacks the optional spinner and the text vertically in the middle of the page.
        page.setGravity(Gravity.CENTER);
        page.setBackgroundColor(Color.WHITE);
        if (spinner) {
            page.addView(new ProgressBar(context));
        }
        TextView text = new TextView(context);
        text.setText(message);
        // SP units, so the text follows the user's font scale.
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        text.setTextColor(Color.parseColor("#999999"));
        text.setGravity(Gravity.CENTER);
        page.addView(text);
        return page;
    }
}
