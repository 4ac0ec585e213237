/*
 * Builds a floating menu in code, anchored at the bottom right: a round toggle button with a
 * column of entries above it, hidden until opened. The view stays gone until setdata, which fills
 * two entries with URLs built from IP's H5 addresses and a key from MD5Utils. setdata also hooks
 * up the optional dimming view and shows the button. setOpen is the only place that shows or hides
 * the entries, changes the button's symbol and shows or hides the dimming view, so all three
 * always change together.
 */
package com.brarinor.fwapp.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brarinor.fwapp.utils.IP;
import com.brarinor.fwapp.utils.MD5Utils;

/**
 * The floating menu of web pages that ask for one: hidden until setdata, then a round button that
 * opens a column of entries for the app's H5 pages (the home page and the house pages) over the
 * given dimming background. A tap on an entry closes the menu and hands the entry's name, URL and
 * index to the listener; a tap on the background just closes it.
 */
public class MyMenu extends LinearLayout {

    /**
     * target is the entry's index: 0 for the first entry, 1 for the second.
     */
    public interface MySetOnItemClickListener {
        void OnItemClickListener(String name, String url, int target);
    }

    private final LinearLayout items;
    private final TextView toggle;
    /**
     * Optional; when null, the menu opens with no dimming and there is nothing to tap outside to
     * close it.
     */
    private ImageView background;
    private MySetOnItemClickListener listener;
    private final float dp;

    public MyMenu(Context context) {
        this(context, null);
    }

    public MyMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        dp = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics());
        setOrientation(VERTICAL);
        setGravity(Gravity.END | Gravity.BOTTOM);
        items = new LinearLayout(context);
        items.setOrientation(VERTICAL);
        items.setGravity(Gravity.END);
        items.setVisibility(GONE);
        addView(items, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // A corner radius of 24 dp on a 48 dp square makes the button a circle.
        toggle = round(context, "≡", Color.parseColor("#ff6600"));
        toggle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
        toggle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap flips the menu based on the entries' current visibility.
                setOpen(items.getVisibility() != VISIBLE);
            }
        });
        LayoutParams toggleParams = new LayoutParams((int) (48 * dp), (int) (48 * dp));
        toggleParams.topMargin = (int) (8 * dp);
        addView(toggle, toggleParams);
        // Gone until setdata, so a page that never asks for the menu shows nothing.
        setVisibility(GONE);
    }

    private TextView round(Context context, String text, int color) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(Color.WHITE);
        view.setGravity(Gravity.CENTER);
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(color);
        shape.setCornerRadius(24 * dp);
        view.setBackground(shape);
        return view;
    }

    /** Builds the menu and shows its button; background dims the page while the menu is open. */
    public void setdata(ImageView background) {
        this.background = background;
        // The click listener set here replaces any listener the background already had.
        if (background != null) {
            background.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setOpen(false);
                }
            });
        }
        // The same key ends both URLs; for example, the first URL is IP.H5_FIRST_WEB followed by
        // the key.
        String ukey = MD5Utils.md5("fwapp");
        String[] names = {"首页", "楼盘"};
        String[] urls = {IP.H5_FIRST_WEB + ukey, IP.H5_HOUSE_WEB + ukey};
        // Cleared first so that calling setdata again replaces the entries instead of adding two
        // more.
        items.removeAllViews();
        for (int i = 0; i < names.length; i++) {
            final String name = names[i];
            final String url = urls[i];
            // Copied into finals because the click listener below still needs them after the loop
            // has moved on.
            final int target = i;
            TextView entry = round(getContext(), name, Color.parseColor("#cc333333"));
            entry.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            entry.setPadding((int) (16 * dp), (int) (8 * dp), (int) (16 * dp), (int) (8 * dp));
            entry.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closed before the listener runs, so the listener can load a page with the
                    // menu already shut.
                    setOpen(false);
                    if (listener != null) {
                        listener.OnItemClickListener(name, url, target);
                    }
                }
            });
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.topMargin = (int) (8 * dp);
            items.addView(entry, params);
        }
        // Starts closed, which also hides the background.
        setOpen(false);
        setVisibility(VISIBLE);
    }

    public void MySetOnItemClickListener(MySetOnItemClickListener listener) {
        this.listener = listener;
    }

    private void setOpen(boolean open) {
        items.setVisibility(open ? VISIBLE : GONE);
        toggle.setText(open ? "×" : "≡");
        if (background != null) {
            background.setVisibility(open ? VISIBLE : GONE);
        }
    }
}
