/*
 * Builds a vertical panel in code whose sliders and style switch all edit one shared BeautyParams
 * object, then pass that same object to the listener with a key for what changed. Each slider's
 * level goes straight into its field except exposure, which is rescaled. Fields with no control
 * keep their defaults.
 */
package com.brarinor.fwapp.view.TXVideoLiveView.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * The anchor's beauty panel: a slider each for smoothing, whitening, ruddiness, face slimming,
 * eye enlarging (levels 0 to 9) and exposure (-1 to 1), and a switch between the smooth and the
 * natural beauty style. Each change goes to the listener with the panel's parameters and the key
 * of what changed (0 exposure, 1 beauty, 2 whitening, 3 face slim, 4 big eye, 9 style, 10 ruddy).
 */
public class BeautySettingPannel extends LinearLayout {

    public interface IOnBeautyParamsChangeListener {
        void onBeautyParamsChange(BeautyParams params, int key);
    }

    /** The panel's current settings. */
    public static class BeautyParams {
        public float mExposure;
        /**
         * These defaults match the starting slider positions. The other levels start at 0, and
         * exposure's middle slider position stands for its starting value of 0.
         */
        public int mBeautyLevel = 5;
        public int mWhiteLevel = 3;
        public int mRuddyLevel = 2;
        public int mBeautyStyle;
        public int mFaceSlimLevel;
        public int mBigEyeLevel;
        public Bitmap mFilterBmp;
        public int mFilterMixLevel;
        public String mMotionTmplPath;
        public String mGreenFile;
        public int mNoseScaleLevel;
        public int mChinSlimLevel;
        public int mFaceVLevel;
        public int mFaceShortLevel;
    }

    /**
     * The listener receives this object itself, so it reflects every later change too.
     */
    private final BeautyParams params = new BeautyParams();
    private IOnBeautyParamsChangeListener listener;
    private final float dp;

    public BeautySettingPannel(Context context) {
        this(context, null);
    }

    public BeautySettingPannel(Context context, AttributeSet attrs) {
        super(context, attrs);
        dp = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics());
        setOrientation(VERTICAL);
        setBackgroundColor(Color.parseColor("#cc000000"));
        setPadding((int) (12 * dp), (int) (8 * dp), (int) (12 * dp), (int) (8 * dp));

        final TextView style = label("风格：光滑");
        style.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles between 0 and 1 and sets the label to match.
                params.mBeautyStyle = params.mBeautyStyle == 0 ? 1 : 0;
                style.setText(params.mBeautyStyle == 0 ? "风格：光滑" : "风格：自然");
                notifyChange(9);
            }
        });
        addView(style);
        slider("美颜", 9, params.mBeautyLevel, 1);
        slider("美白", 9, params.mWhiteLevel, 2);
        slider("红润", 9, params.mRuddyLevel, 10);
        slider("瘦脸", 9, params.mFaceSlimLevel, 3);
        slider("大眼", 9, params.mBigEyeLevel, 4);
        // Exposure runs 0..20 and starts at 10, the middle.
        slider("曝光", 20, 10, 0);
    }

    public void setBeautyParamsChangeListener(IOnBeautyParamsChangeListener listener) {
        this.listener = listener;
    }

    private TextView label(String text) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setTextColor(Color.WHITE);
        view.setGravity(Gravity.CENTER_VERTICAL);
        view.setPadding(0, (int) (6 * dp), (int) (10 * dp), (int) (6 * dp));
        return view;
    }

    /**
     * Adds a labelled slider row. key names both the field the slider writes and the key sent with
     * the change.
     */
    private void slider(String name, int max, int value, final int key) {
        LinearLayout row = new LinearLayout(getContext());
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.addView(label(name));
        SeekBar bar = new SeekBar(getContext());
        bar.setMax(max);
        bar.setProgress(value);
        bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only the user's drags count; progress set in code sends nothing.
                if (!fromUser) {
                    return;
                }
                switch (key) {
                    case 0:
                        // Example: progress 15 gives (15 - 10) / 10 = 0.5, and progress 0 gives
                        // -1.0.
                        params.mExposure = (progress - 10) / 10f;
                        break;
                    case 1:
                        params.mBeautyLevel = progress;
                        break;
                    case 2:
                        params.mWhiteLevel = progress;
                        break;
                    case 3:
                        params.mFaceSlimLevel = progress;
                        break;
                    case 4:
                        params.mBigEyeLevel = progress;
                        break;
                    // The default branch handles key 10, ruddiness, the only other key passed to
                    // slider.
                    default:
                        params.mRuddyLevel = progress;
                        break;
                }
                notifyChange(key);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        row.addView(bar, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Does nothing until a listener is set.
     */
    private void notifyChange(int key) {
        if (listener != null) {
            listener.onBeautyParamsChange(params, key);
        }
    }
}
