/*
 * Builds the whole pop-up in code, inside the constructor, from one ElevenActivit entry. It adds
 * the picture with an optional caption, a round close button, a transparent window background and
 * the click handlers. Nothing appears until the caller calls show(). A tap on the picture hands
 * toType and toUrl to MyCallBack.set.
 */
package com.brarinor.fwapp.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brarinor.fwapp.bean.Frist_Info_New;
import com.brarinor.fwapp.utils.MyCallBack;
import com.bumptech.glide.Glide;

/**
 * The home page's activity pop-up: the activity's picture over a dimmed screen, with a close
 * button below it. A tap on the picture closes the pop-up and opens the activity's link the way
 * the home page opens its banners.
 */
public class Dialog_Flow_activity extends Dialog {

    public Dialog_Flow_activity(final Context context, final Frist_Info_New.Data.ElevenActivit activit) {
        super(context);
        // This must come before setContentView; after that the title can no longer be removed.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The number of pixels in one dp, used to scale every size below; on a density-2 screen
        // the 280 dp frame becomes 560 px wide.
        float dp = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1,
                context.getResources().getDisplayMetrics());

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);

        FrameLayout frame = new FrameLayout(context);
        ImageView picture = new ImageView(context);
        // With adjustViewBounds, the picture's height follows its aspect ratio inside the fixed
        // width, so the frame grows to fit the loaded picture.
        picture.setAdjustViewBounds(true);
        picture.setScaleType(ImageView.ScaleType.FIT_CENTER);
        frame.addView(picture, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // The caption is laid over the bottom of the picture in the same frame, and only when the
        // activity has content text.
        if (!TextUtils.isEmpty(activit.content)) {
            TextView content = new TextView(context);
            content.setText(activit.content);
            content.setTextColor(Color.WHITE);
            content.setGravity(Gravity.CENTER);
            content.setPadding((int) (8 * dp), (int) (8 * dp), (int) (8 * dp), (int) (8 * dp));
            frame.addView(content, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        }
        root.addView(frame, new LinearLayout.LayoutParams((int) (280 * dp), ViewGroup.LayoutParams.WRAP_CONTENT));

        TextView close = new TextView(context);
        close.setText("×");
        close.setTextColor(Color.WHITE);
        close.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
        close.setGravity(Gravity.CENTER);
        // The ring is a white 2 dp oval stroke drawn as the background of the 36 dp square close
        // button.
        GradientDrawable ring = new GradientDrawable();
        ring.setShape(GradientDrawable.OVAL);
        ring.setStroke((int) (2 * dp), Color.WHITE);
        close.setBackground(ring);
        LinearLayout.LayoutParams closeParams = new LinearLayout.LayoutParams((int) (36 * dp), (int) (36 * dp));
        closeParams.topMargin = (int) (20 * dp);
        root.addView(close, closeParams);

        setContentView(root);
        Window window = getWindow();
        if (window != null) {
            // Clears the dialog's default window background, so only the picture and the button
            // show over the dimmed screen.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        setCanceledOnTouchOutside(true);

        // Without an image URL, the picture stays empty but is still clickable.
        if (!TextUtils.isEmpty(activit.imageUrl)) {
            Glide.with(context).load(activit.imageUrl).into(picture);
        }
        picture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The pop-up closes before the link is opened. A missing toType falls back to
                // "H5_LINK", and the other arguments to set are always empty strings and 0.
                dismiss();
                String type = TextUtils.isEmpty(activit.toType) ? "H5_LINK" : activit.toType;
                new MyCallBack(context).set(type, activit.toUrl, "", "", "", "", 0);
            }
        });
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
